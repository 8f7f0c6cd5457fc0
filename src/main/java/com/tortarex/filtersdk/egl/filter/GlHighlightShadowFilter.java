/*
 * Highlight and shadow pass that uploads two fixed amounts on every draw.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

/**
 * Lifts the shadows (shadows 0..1) and pulls down the highlights (highlights 1..0).
 */
public class GlHighlightShadowFilter extends GlFilter {
    /**
     * On the ranges above, shadows 1 is the strongest lift and highlights 0 the strongest
     * pull-down, so both adjustments apply at full strength.
     */
    private final float shadows = 1f;
    private final float highlights = 0f;

    public GlHighlightShadowFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageHighlightShadowFilter.HIGHLIGHT_SHADOW_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("shadows"), shadows);
        GLES20.glUniform1f(getHandle("highlights"), highlights);
    }
}
