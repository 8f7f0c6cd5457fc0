/*
 * Negative pass with no uniforms; each channel becomes one minus itself, so 0.2 becomes 0.8.
 */
package com.tortarex.filtersdk.egl.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;

/**
 * Inverts every colour channel, like a photo negative.
 */
public class GlInvertFilter extends GlFilter {

    public GlInvertFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageColorInvertFilter.COLOR_INVERT_FRAGMENT_SHADER);
    }
}
