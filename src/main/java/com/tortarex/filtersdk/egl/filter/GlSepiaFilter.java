/*
 * Sepia pass built on the colour matrix shader: every draw uploads a fixed 4 x 4 matrix and the
 * mix strength.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Old photo: brown sepia tones through a colour matrix.
 */
public class GlSepiaFilter extends GlFilter {
    // Column-major; the shader multiplies the colour as a row vector, so column n makes channel n.
    private static final float[] SEPIA_MATRIX = {
            0.3588f, 0.7044f, 0.1368f, 0f,
            0.2990f, 0.5870f, 0.1140f, 0f,
            0.2392f, 0.4696f, 0.0912f, 0f,
            0f, 0f, 0f, 1f,
    };
    /**
     * Intensity 1 uses the matrix output in full instead of blending it with the input.
     */
    private final float intensity = 1f;

    public GlSepiaFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageColorMatrixFilter.COLOR_MATRIX_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // transpose must be false in GLES 2.0, and the array is already column-major; the last
        // column keeps alpha as it is.
        GLES20.glUniformMatrix4fv(getHandle("colorMatrix"), 1, false, SEPIA_MATRIX, 0);
        GLES20.glUniform1f(getHandle("intensity"), intensity);
    }
}
