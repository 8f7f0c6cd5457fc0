/*
 * Saturation pass that uploads a fixed factor on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Mixes between the grey frame (0) and the frame (1); above 1 boosts colour.
 */
public class GlSaturationFilter extends GlFilter {
    /**
     * 1.5 pushes each pixel half again as far from its grey value as it was.
     */
    private final float saturation = 1.5f;

    public GlSaturationFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageSaturationFilter.SATURATION_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("saturation"), saturation);
    }
}
