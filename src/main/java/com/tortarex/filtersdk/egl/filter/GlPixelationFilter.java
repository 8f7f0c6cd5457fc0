/*
 * Mosaic pass that uploads the texel size and a fixed block size on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * Mosaic: the frame in square blocks of pixel x pixel frame pixels.
 */
public class GlPixelationFilter extends GlFilter {
    private final float pixel = 15f;

    public GlPixelationFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImagePixelationFilter.PIXELATION_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // The texel size lets the shader measure blocks in pixels: with pixel 15, a frame 1080
        // wide gets 1080 / 15 = 72 blocks across.
        GLES20.glUniform1f(getHandle("imageWidthFactor"), texelWidth());
        GLES20.glUniform1f(getHandle("imageHeightFactor"), texelHeight());
        GLES20.glUniform1f(getHandle("pixel"), pixel);
    }
}
