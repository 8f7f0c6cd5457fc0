/*
 * Gamma pass that uploads the current gamma as a uniform on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;

/**
 * Raises each channel to the power gamma: above 1 darkens mid tones, below 1 lightens them.
 */
public class GlGammaFilter extends GlFilter {
    /**
     * The default of 1.2 darkens mid tones: 0.5^1.2 is about 0.435.
     */
    private float gamma = 1.2f;

    public GlGammaFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageGammaFilter.GAMMA_FRAGMENT_SHADER);
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("gamma"), gamma);
    }
}
