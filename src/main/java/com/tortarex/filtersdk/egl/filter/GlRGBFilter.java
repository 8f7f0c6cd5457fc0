/*
 * Channel gain pass: only red can be set, green and blue stay at 1, and all three are uploaded on
 * every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

/**
 * Multiplies the red, green and blue channels by their own factors (1 keeps a channel).
 */
public class GlRGBFilter extends GlFilter {
    /**
     * setRed(0.5) halves red, so a pixel (0.8, 0.4, 0.2) becomes (0.4, 0.4, 0.2).
     */
    private float red = 1f;
    private final float green = 1f;
    private final float blue = 1f;

    public GlRGBFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageRGBFilter.RGB_FRAGMENT_SHADER);
    }

    public void setRed(float red) {
        this.red = red;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("red"), red);
        GLES20.glUniform1f(getHandle("green"), green);
        GLES20.glUniform1f(getHandle("blue"), blue);
    }
}
