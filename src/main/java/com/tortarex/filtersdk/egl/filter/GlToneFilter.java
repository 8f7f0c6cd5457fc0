/*
 * Sets the shared toon shader's uniforms on every draw, using a fixed edge threshold and fixed
 * colour levels. The 3 x 3 sampling vertex shader needs the texel size to place the neighbour
 * samples one pixel apart.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

/**
 * Cartoon look: colours reduced to quantizationLevels steps, with black outlines where the edge
 * strength passes threshold.
 */
public class GlToneFilter extends GlFilter {
    /**
     * Fixed: there is no setter, so every instance uses 0.2.
     */
    private final float threshold = 0.2f;
    private final float quantizationLevels = 10f;

    public GlToneFilter() {
        super(GPUImage3x3TextureSamplingFilter.THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER,
                GPUImageToonFilter.TOON_FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // texelWidth and texelHeight come from the base class and follow its surface size, so each
        // draw picks up the current size.
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth());
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight());
        GLES20.glUniform1f(getHandle("threshold"), threshold);
        GLES20.glUniform1f(getHandle("quantizationLevels"), quantizationLevels);
    }
}
