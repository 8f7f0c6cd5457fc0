/*
 * Holds one vibrance value and sets it as the shader uniform on every draw of the shared vibrance
 * shader.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;

/**
 * Boosts the less saturated colours more than the already vivid ones (0 keeps the frame).
 */
public class GlVibranceFilter extends GlFilter {
    /**
     * Stays 0 until setVibrance is called; a new value takes effect from the next draw.
     */
    private float vibrance = 0f;

    public GlVibranceFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageVibranceFilter.VIBRANCE_FRAGMENT_SHADER);
    }

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("vibrance"), vibrance);
    }
}
