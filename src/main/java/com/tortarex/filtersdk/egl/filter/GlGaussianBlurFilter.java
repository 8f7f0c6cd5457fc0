/*
 * Blur with its own fragment shader: it takes 25 samples on a grid texelStep apart, each weighted
 * by the product of two binomial weights. onDraw sets texelStep from the frame size, so the
 * spacing stays blurSize pixels at any resolution.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

/**
 * Gaussian blur in one pass: a 5 x 5 binomial kernel (1 4 6 4 1 in each direction) with samples
 * blurSize texels apart.
 */
public class GlGaussianBlurFilter extends GlFilter {
    /**
     * The weights 1, 4, 6, 4, 1 sum to 16 on each axis and 16 * 16 = 256 in total, so dividing by
     * 256 keeps overall brightness; the centre sample carries 36 / 256.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 texelStep;\n" +
            "float weight(int i) {\n" +
            "    int a = i < 0 ? -i : i;\n" +
            "    return a == 0 ? 6.0 : (a == 1 ? 4.0 : 1.0);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += weight(x) * weight(y) * texture2D(inputImageTexture,\n" +
            "                    textureCoordinate + vec2(float(x), float(y)) * texelStep);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 256.0;\n" +
            "}\n";

    /**
     * 1.5 pixels between samples, so the outer samples lie 3 pixels from the centre.
     */
    private final float blurSize = 1.5f;

    public GlGaussianBlurFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw() {
        // For a frame 1080 wide the horizontal step is 1.5 / 1080, about 0.00139. Before
        // setFrameSize it is 1.5, wider than the whole texture.
        GLES20.glUniform2f(getHandle("texelStep"), blurSize * texelWidth(), blurSize * texelHeight());
    }
}
