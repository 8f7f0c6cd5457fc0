/*
 * Exposure pass that uploads a fixed exposure of one stop as a uniform on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

/**
 * Scales colours by 2^exposure, like opening the lens by that many stops.
 */
public class GlExposureFilter extends GlFilter {
    /**
     * With 1 the colours are scaled by 2^1 = 2, so a mid grey of 0.4 becomes 0.8.
     */
    private final float exposure = 1f;

    public GlExposureFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageExposureFilter.EXPOSURE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("exposure"), exposure);
    }
}
