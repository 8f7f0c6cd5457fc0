/*
 * Tint pass that uploads a fixed intensity and a fixed colour on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;

/**
 * One-colour print: the grey frame overlaid with a warm brown tint.
 */
public class GlMonochromeFilter extends GlFilter {
    private final float intensity = 1f;
    /**
     * RGB in 0..1, uploaded as one vec3 by glUniform3fv reading three floats from offset 0;
     * intensity 1 applies the tint in full.
     */
    private final float[] filterColor = {0.6f, 0.45f, 0.3f};

    public GlMonochromeFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageMonochromeFilter.MONOCHROME_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("intensity"), intensity);
        GLES20.glUniform3fv(getHandle("filterColor"), 1, filterColor, 0);
    }
}
