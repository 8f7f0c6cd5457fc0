/*
 * Sphere pass that uploads a fixed centre, radius and refractive index plus the current aspect
 * ratio on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;

/**
 * The frame seen through a glass ball in the middle (upside down inside it); outside the ball is
 * black.
 */
public class GlSphereRefractionFilter extends GlFilter {
    /**
     * Centre and radius are in texture units, so 0.5, 0.5 is the middle of the frame.
     */
    private final float centerX = 0.5f;
    private final float centerY = 0.5f;
    private final float radius = 0.5f;
    private final float refractiveIndex = 0.71f;

    public GlSphereRefractionFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageSphereRefractionFilter.SPHERE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(getHandle("center"), centerX, centerY);
        GLES20.glUniform1f(getHandle("radius"), radius);
        // The aspect ratio is 1 until setFrameSize has run; a 1080 x 1920 frame gives about 1.78.
        GLES20.glUniform1f(getHandle("aspectRatio"), aspectRatio());
        GLES20.glUniform1f(getHandle("refractiveIndex"), refractiveIndex);
    }
}
