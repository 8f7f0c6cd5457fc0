/*
 * Posterize pass that uploads a fixed number of levels on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;

/**
 * Reduces every channel to colorLevels steps, for a flat poster look.
 */
public class GlPosterizeFilter extends GlFilter {
    /**
     * Ten steps per channel allow 10^3 = 1000 colours in total.
     */
    private final float colorLevels = 10f;

    public GlPosterizeFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImagePosterizeFilter.POSTERIZE_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("colorLevels"), colorLevels);
    }
}
