/*
 * Splits the colour channels by sampling red and blue from offset copies of the frame. A pixel
 * shift given at construction is turned into texture-coordinate offsets once, and each draw sets
 * them as the shift uniform.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

/**
 * Three-colour split: the red, green and blue channels come from copies of the frame shifted
 * apart (red moved right and down, blue left and up, green in place), so edges show red and blue
 * fringes.
 * The shift is a fixed number of pixels of the given surface size (width x height, in px).
 */
public class GlTriColorFilter extends GlFilter {
    /**
     * Green and alpha come from the unshifted sample; red is read from (-shift.x, +shift.y) and
     * blue from the opposite offset, which moves the two fringes in opposite directions.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 shift;\n" +
            "void main() {\n" +
            "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float r = texture2D(inputImageTexture, textureCoordinate + vec2(-shift.x, shift.y)).r;\n" +
            "    float b = texture2D(inputImageTexture, textureCoordinate + vec2(shift.x, -shift.y)).b;\n" +
            "    gl_FragColor = vec4(r, center.g, b, center.a);\n" +
            "}\n";
    /**
     * The size of the split in pixels; it is the same for every surface size.
     */
    private static final float SHIFT_PX = 12f;

    private final float shiftX;
    private final float shiftY;

    public GlTriColorFilter(int width, int height) {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        // Converts pixels to texture units. Example: a width of 1200 gives 12 / 1200 = 0.01.
        // Math.max keeps a zero or negative size from dividing by zero; such a size gives a
        // 12-unit shift.
        shiftX = SHIFT_PX / Math.max(1, width);
        // The size is fixed at construction, so the offsets do not follow a later change of
        // surface size.
        shiftY = SHIFT_PX / Math.max(1, height);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(getHandle("shift"), shiftX, shiftY);
    }
}
