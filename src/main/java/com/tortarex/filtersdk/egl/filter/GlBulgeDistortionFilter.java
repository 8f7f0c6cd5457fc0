/*
 * Fixed bulge pass: each draw uploads a constant centre, radius and scale plus the current aspect
 * ratio from the base class, so only setFrameSize changes the result.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;

/**
 * Magnifies a circle in the middle of the frame outward, like a fish-eye bulge.
 */
public class GlBulgeDistortionFilter extends GlFilter {
    /**
     * Centre, radius and scale are in texture units, so 0.5, 0.5 is the middle of the frame.
     */
    private final float centerX = 0.5f;
    private final float centerY = 0.5f;
    private final float radius = 0.25f;
    private final float scale = 0.5f;

    public GlBulgeDistortionFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageBulgeDistortionFilter.BULGE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // aspectRatio() is 1 until setFrameSize has run; a 1080 x 1920 frame gives 1920 / 1080,
        // about 1.78.
        GLES20.glUniform1f(getHandle("aspectRatio"), aspectRatio());
        GLES20.glUniform2f(getHandle("center"), centerX, centerY);
        GLES20.glUniform1f(getHandle("radius"), radius);
        GLES20.glUniform1f(getHandle("scale"), scale);
    }
}
