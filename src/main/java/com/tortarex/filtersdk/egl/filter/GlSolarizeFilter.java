/*
 * Solarize pass that uploads a fixed threshold on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;

/**
 * Inverts the colours of every pixel darker than threshold, like an over-exposed print.
 */
public class GlSolarizeFilter extends GlFilter {
    /**
     * On the 0..1 scale: at 0.5 a pixel of luminance 0.3 is inverted and one of 0.7 is kept.
     */
    private final float threshold = 0.5f;

    public GlSolarizeFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageSolarizeFilter.SOLATIZE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("threshold"), threshold);
    }
}
