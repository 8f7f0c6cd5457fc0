/*
 * Threshold pass that uploads a fixed cut-off on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;

/**
 * Black and white only: pixels brighter than threshold turn white, the rest black.
 */
public class GlLuminanceThresholdFilter extends GlFilter {
    /**
     * On the 0..1 luminance scale: at 0.5 a pixel of luminance 0.6 turns white and one of 0.4
     * turns black.
     */
    private final float threshold = 0.5f;

    public GlLuminanceThresholdFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageLuminanceThresholdFilter.LUMINANCE_THRESHOLD_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("threshold"), threshold);
    }
}
