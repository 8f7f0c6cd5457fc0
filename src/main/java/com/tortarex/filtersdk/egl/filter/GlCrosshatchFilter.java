/*
 * Crosshatch pass that uploads a fixed line spacing and line width on every draw; neither depends
 * on the frame size.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;

/**
 * Pen drawing: white paper with black hatch lines, more layers of them the darker the pixel.
 */
public class GlCrosshatchFilter extends GlFilter {
    /**
     * Both are in texture units, so a spacing of 0.03 gives about 33 lines across the frame, and
     * each line is a tenth of that gap wide.
     */
    private final float crossHatchSpacing = 0.03f;
    private final float lineWidth = 0.003f;

    public GlCrosshatchFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageCrosshatchFilter.CROSSHATCH_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("crossHatchSpacing"), crossHatchSpacing);
        GLES20.glUniform1f(getHandle("lineWidth"), lineWidth);
    }
}
