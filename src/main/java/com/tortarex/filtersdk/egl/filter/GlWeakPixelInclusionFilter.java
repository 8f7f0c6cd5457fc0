/*
 * Runs the shared weak-pixel-inclusion shader. The 3 x 3 sampling vertex shader is used so that
 * each pixel can read its eight neighbours.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;

/**
 * Black and white mask: a pixel turns white when it has some red and its 3 x 3 neighbourhood is
 * bright enough in sum.
 */
public class GlWeakPixelInclusionFilter extends GlFilter {

    /**
     * The fragment shader reads the neighbour coordinates that this vertex shader computes from
     * texelWidth and texelHeight.
     */
    public GlWeakPixelInclusionFilter() {
        super(GPUImage3x3TextureSamplingFilter.THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER,
                GPUImageWeakPixelInclusionFilter.WEAKPIXEL_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // The texel size comes from the base class on every draw, so the neighbours stay one pixel
        // apart.
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth());
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight());
    }
}
