/*
 * Halftone pass that uploads a fixed dot cell size plus the current aspect ratio on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;

/**
 * Newspaper print: black dots on white whose size follows the darkness of each cell.
 */
public class GlHalftoneFilter extends GlFilter {
    /**
     * The cell width is a fraction of the frame width, so 0.01 gives 100 cells across a frame of
     * any size.
     */
    private final float fractionalWidthOfPixel = 0.01f;

    public GlHalftoneFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageHalftoneFilter.HALFTONE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("fractionalWidthOfPixel"), fractionalWidthOfPixel);
        // The aspect ratio is 1 until setFrameSize has run.
        GLES20.glUniform1f(getHandle("aspectRatio"), aspectRatio());
    }
}
