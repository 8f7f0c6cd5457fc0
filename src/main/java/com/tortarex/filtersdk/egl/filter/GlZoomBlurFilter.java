/*
 * Sets a zoom blur centred on the frame, with a fixed strength, using the shared zoom-blur shader.
 * The uniforms are set again on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

/**
 * Radial motion blur away from the centre, as if zooming in during the exposure.
 */
public class GlZoomBlurFilter extends GlFilter {
    /**
     * (0.5, 0.5) is the middle of the texture.
     */
    private final float centerX = 0.5f;
    private final float centerY = 0.5f;
    /**
     * Fixed strength 1; there is no setter.
     */
    private final float blurSize = 1f;

    public GlZoomBlurFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageZoomBlurFilter.ZOOM_BLUR_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(getHandle("blurCenter"), centerX, centerY);
        GLES20.glUniform1f(getHandle("blurSize"), blurSize);
    }
}
