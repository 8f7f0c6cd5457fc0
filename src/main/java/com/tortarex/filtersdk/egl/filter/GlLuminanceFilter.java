/*
 * Luminance pass with no uniforms of its own; the base class binds the input texture and draws the
 * quad.
 */
package com.tortarex.filtersdk.egl.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceFilter;

/**
 * Replaces each pixel by its luminance, weighted as the eye sees brightness.
 */
public class GlLuminanceFilter extends GlFilter {

    public GlLuminanceFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageLuminanceFilter.LUMINANCE_FRAGMENT_SHADER);
    }
}
