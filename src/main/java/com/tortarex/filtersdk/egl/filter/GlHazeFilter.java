/*
 * Haze pass that uploads a fixed distance and a settable slope on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;

/**
 * Haze: d = distance + slope * y, from the bottom of the frame (y = 0) to the top (y = 1). Where
 * d is positive a white haze is taken out, where it is negative one is added.
 */
public class GlHazeFilter extends GlFilter {
    /**
     * With slope 0 the haze is a constant 0.2 everywhere; slope -0.4 gives 0.2 at the bottom and
     * -0.2 at the top, so the top gets haze added.
     */
    private final float distance = 0.2f;
    private float slope = 0f;

    public GlHazeFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageHazeFilter.HAZE_FRAGMENT_SHADER);
    }

    public void setSlope(float slope) {
        this.slope = slope;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("distance"), distance);
        GLES20.glUniform1f(getHandle("slope"), slope);
    }
}
