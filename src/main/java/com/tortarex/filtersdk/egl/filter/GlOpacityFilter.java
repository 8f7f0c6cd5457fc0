/*
 * Alpha pass that uploads a fixed opacity on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;

/**
 * Multiplies the frame's alpha by opacity; the colours stay as they are.
 */
public class GlOpacityFilter extends GlFilter {
    /**
     * Halves alpha, so 1 becomes 0.5; whether this shows depends on blending in the target, which
     * these filters do not enable.
     */
    private final float opacity = 0.5f;

    public GlOpacityFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageOpacityFilter.OPACITY_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("opacity"), opacity);
    }
}
