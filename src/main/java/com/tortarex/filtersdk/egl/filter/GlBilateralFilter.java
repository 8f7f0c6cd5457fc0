/*
 * Sets two uniforms of GPUImage's bilateral shader on each draw. Both values are fixed fields with
 * no setter, so each frame uses the same smoothing strength and sample spacing.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;

/**
 * Edge-preserving smoothing: nine samples along the frame's diagonal, each weighted down the more
 * its colour differs from the centre pixel, so flat areas and skin soften while outlines stay
 * sharp.
 */
public class GlBilateralFilter extends GlFilter {
    private final float distanceNormalizationFactor = 8f;
    private final float blurSize = 2f;

    public GlBilateralFilter() {
        super(GPUImageBilateralBlurFilter.BILATERAL_VERTEX_SHADER,
                GPUImageBilateralBlurFilter.BILATERAL_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("distanceNormalizationFactor"), distanceNormalizationFactor);
        // Both axes get an offset, so the shader steps diagonally, blurSize times texelWidth()
        // across and blurSize times texelHeight() down per sample.
        GLES20.glUniform2f(getHandle("singleStepOffset"),
                blurSize * texelWidth(), blurSize * texelHeight());
    }
}
