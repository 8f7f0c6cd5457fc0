/*
 * Swirl pass that uploads a fixed centre, radius and angle on every draw; it does not use the
 * frame size.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

/**
 * Twists the middle of the frame round its centre, most strongly at the centre.
 */
public class GlSwirlFilter extends GlFilter {
    private final float centerX = 0.5f;
    private final float centerY = 0.5f;
    private final float radius = 0.5f;
    /**
     * The angle sets the strength of the twist; 0 would leave the frame unchanged.
     */
    private final float angle = 1f;

    public GlSwirlFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageSwirlFilter.SWIRL_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(getHandle("center"), centerX, centerY);
        GLES20.glUniform1f(getHandle("radius"), radius);
        GLES20.glUniform1f(getHandle("angle"), angle);
    }
}
