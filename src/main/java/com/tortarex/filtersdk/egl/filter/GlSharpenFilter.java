/*
 * Sharpen pass with its own vertex shader, which uses the texel size to place the neighbour
 * samples; the texel size and sharpness are uploaded on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Sharpens edges by subtracting the four neighbours: sharpness 0 keeps the frame, up to 4 is
 * strong.
 */
public class GlSharpenFilter extends GlFilter {
    /**
     * 0 leaves the frame as it is until setSharpness is called.
     */
    private float sharpness = 0f;

    public GlSharpenFilter() {
        super(GPUImageSharpenFilter.SHARPEN_VERTEX_SHADER, GPUImageSharpenFilter.SHARPEN_FRAGMENT_SHADER);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void onDraw() {
        // For a 1080 x 1920 frame these are about 0.000926 and 0.00052, one pixel in each
        // direction.
        GLES20.glUniform1f(getHandle("imageWidthFactor"), texelWidth());
        GLES20.glUniform1f(getHandle("imageHeightFactor"), texelHeight());
        GLES20.glUniform1f(getHandle("sharpness"), sharpness);
    }
}
