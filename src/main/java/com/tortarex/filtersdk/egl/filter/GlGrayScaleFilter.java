/*
 * Greyscale pass with no uniforms of its own; the base class's draw supplies everything the shader
 * reads.
 */
package com.tortarex.filtersdk.egl.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * Shows the frame in shades of grey (its luminance).
 */
public class GlGrayScaleFilter extends GlFilter {

    public GlGrayScaleFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageGrayscaleFilter.GRAYSCALE_FRAGMENT_SHADER);
    }
}
