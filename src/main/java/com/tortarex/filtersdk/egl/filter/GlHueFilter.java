/*
 * Hue rotation pass that uploads a fixed 90 degree turn on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

/**
 * Turns every hue round the colour wheel by hue degrees.
 */
public class GlHueFilter extends GlFilter {
    /**
     * Taken modulo 360 before conversion, so 450 would act as 90; 90 degrees is about 1.571
     * radians.
     */
    private final float hue = 90f;

    public GlHueFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageHueFilter.HUE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // The shader works in radians.
        GLES20.glUniform1f(getHandle("hueAdjust"), (float) Math.toRadians(hue % 360f));
    }
}
