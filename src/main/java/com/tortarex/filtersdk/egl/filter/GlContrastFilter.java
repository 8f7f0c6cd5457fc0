/*
 * Contrast pass that uploads the current contrast factor as a uniform on every draw, so
 * setContrast takes effect on the next frame.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * Stretches colours away from mid grey by the factor contrast (1 keeps the frame).
 */
public class GlContrastFilter extends GlFilter {
    /**
     * Defaults to 1.2, a mild boost, so a new filter already alters the frame; set 1 to pass it
     * through.
     */
    private float contrast = 1.2f;

    public GlContrastFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageContrastFilter.CONTRAST_FRAGMENT_SHADER);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("contrast"), contrast);
    }
}
