/*
 * Sets one uniform on each draw. The shader adds 25 samples with equal weight and divides by 25.0,
 * so the result is a plain mean.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

/**
 * Box blur in one pass: the average of a 5 x 5 grid of samples spaced blurSize texels apart.
 */
public class GlBoxBlurFilter extends GlFilter {
    /**
     * Offsets run from -2 to 2 on each axis times texelStep. With blurSize 2 the outer samples sit
     * 4 steps of texelWidth() and texelHeight() from the centre and neighbours sit 2 apart, so the
     * grid covers 9 x 9 step units but reads only every other one.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 texelStep;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += texture2D(inputImageTexture,\n" +
            "                    textureCoordinate + vec2(float(x), float(y)) * texelStep);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 25.0;\n" +
            "}\n";

    private final float blurSize = 2f;

    public GlBoxBlurFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // The step scales with the texel size, so the blur spans the same number of texels
        // whatever the frame size.
        GLES20.glUniform2f(getHandle("texelStep"), blurSize * texelWidth(), blurSize * texelHeight());
    }
}
