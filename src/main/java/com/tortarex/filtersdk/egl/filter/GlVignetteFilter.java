/*
 * Sets a fixed black vignette centred on the frame, using the shared vignetting shader. All
 * parameters are constants, so every instance draws the same darkening on every frame.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Darkens the frame towards its corners, from vignetteStart to vignetteEnd (distance from the
 * centre in texture units).
 */
public class GlVignetteFilter extends GlFilter {
    /**
     * The centre (0.5, 0.5) is the middle of the texture.
     */
    private final float centerX = 0.5f;
    private final float centerY = 0.5f;
    /**
     * RGB black; the frame darkens towards this colour.
     */
    private final float[] vignetteColor = {0f, 0f, 0f};
    private final float vignetteStart = 0.2f;
    /**
     * The shader ramps between start (0.2) and end (0.85); nothing here checks that start stays
     * below end.
     */
    private final float vignetteEnd = 0.85f;

    public GlVignetteFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageVignetteFilter.VIGNETTING_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(getHandle("vignetteCenter"), centerX, centerY);
        // Count 1: a single vec3 is read from the array, starting at offset 0.
        GLES20.glUniform3fv(getHandle("vignetteColor"), 1, vignetteColor, 0);
        GLES20.glUniform1f(getHandle("vignetteStart"), vignetteStart);
        GLES20.glUniform1f(getHandle("vignetteEnd"), vignetteEnd);
    }
}
