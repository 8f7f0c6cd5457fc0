/*
 * Builds a colour-grading lookup texture from a Photoshop-style curves stream and applies it on
 * the GPU. The constructor reads the stream as big-endian 16-bit values: a version, a curve count,
 * and then for each curve its point count and point pairs. interpolate turns each curve into a
 * 256-entry table, and the tables are combined into the RGBA bytes of lookup. setup needs a
 * current GL context and uploads lookup as a 256 x 1 texture. onDraw binds that texture on every
 * frame, and release deletes it.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Colour grading by a Photoshop curves file (.acv), read in the constructor. The curves become a
 * 256 x 1 lookup texture: each output channel is the composite curve applied to that channel's own
 * curve.
 */
public class GlToneCurveFilter extends GlFilter {
    private static final String TAG = "GlToneCurveFilter";
    /**
     * onDraw binds the curve texture on this unit, so the frame's own texture on unit 0 is left in
     * place.
     */
    private static final int CURVE_TEXTURE_UNIT = 3;

    /**
     * Holds four bytes (R, G, B, A) for each of the 256 input levels, 1024 bytes in all, filled
     * once in the constructor.
     */
    private final byte[] lookup = new byte[256 * 4];
    /**
     * Stays 0 until setup creates the texture, and is reset to 0 by release.
     */
    private int curveTexture;

    /**
     * Reads the whole curve file and closes the stream. A file that cannot be read leaves the
     * identity curves (the frame passes unchanged).
     */
    public GlToneCurveFilter(InputStream input) {
        super(DEFAULT_VERTEX_SHADER, GPUImageToneCurveFilter.TONE_CURVE_FRAGMENT_SHADER);
        // Slots in order composite, red, green, blue; a slot still null after reading means that
        // curve was absent or unreadable.
        int[][] curves = new int[4][];
        try {
            DataInputStream in = new DataInputStream(input);
            // The version is read only to move past it; its value is never checked.
            in.readShort(); // version
            // A count of zero or below skips the loop, and all four curves become identity.
            int count = in.readShort();
            for (int c = 0; c < count; c++) {
                int pointCount = in.readShort();
                float[] xs = new float[pointCount];
                float[] ys = new float[pointCount];
                for (int p = 0; p < pointCount; p++) {
                    // Points are stored output first, then input.
                    ys[p] = in.readShort();
                    xs[p] = in.readShort();
                }
                // Composite, red, green, blue; any further curve is not used.
                if (c < curves.length) {
                    // Curves past the fourth are still read in full, so the stream position stays
                    // correct for any curve that follows.
                    curves[c] = interpolate(xs, ys);
                }
            }
        } catch (IOException e) {
            // An early end of stream also lands here; curves finished before the error are kept,
            // and the rest fall back to identity below.
            Log.e(TAG, "Could not read curve file", e);
        } finally {
            try {
                // The stream is closed on both success and failure; an error while closing is
                // ignored.
                input.close();
            } catch (IOException ignored) {
            }
        }
        // After this loop every slot holds a 256-entry table with values 0..255, so the indexing
        // below stays in range.
        for (int c = 0; c < curves.length; c++) {
            if (curves[c] == null) {
                curves[c] = identity();
            }
        }
        for (int i = 0; i < 256; i++) {
            // Each channel's curve is applied first and the composite second. Example: red[100] =
            // 120 and composite[120] = 130 give lookup[400] = (byte) 130. The stored byte is -126,
            // but GL reads it as unsigned 130.
            lookup[i * 4] = (byte) curves[0][curves[1][i]];
            lookup[i * 4 + 1] = (byte) curves[0][curves[2][i]];
            lookup[i * 4 + 2] = (byte) curves[0][curves[3][i]];
            // Alpha is always 255; the texture's alpha channel does not vary.
            lookup[i * 4 + 3] = (byte) 255;
        }
    }

    @Override
    public void setup() {
        // The base setup runs first; the curve texture is then created alongside it.
        super.setup();
        int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        curveTexture = names[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        // Linear filtering blends neighbouring entries when the shader samples between texel
        // centres.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps samples at 0.0 and 1.0 on the end entries instead of wrapping to the
        // other end of the curve.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(lookup));
        // Unbinding stops later texture calls from changing the curve texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void onDraw() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + CURVE_TEXTURE_UNIT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        // The sampler uniform takes the unit number (3), not the texture name.
        GLES20.glUniform1i(getHandle("toneCurveTexture"), CURVE_TEXTURE_UNIT);
        // Unit 0 is made active again, so later texture binds in the draw go to the frame's unit
        // and not to the curve texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        // The guard makes a second release, or a release before setup, do nothing.
        if (curveTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{curveTexture}, 0);
            curveTexture = 0;
        }
        super.release();
    }

    /**
     * Maps each level to itself; it is used for missing curves and for curves with no points.
     */
    private static int[] identity() {
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = i;
        }
        return curve;
    }

    /**
     * 256-entry curve through the control points (0..255 each) by a natural cubic spline; flat
     * before the first point and after the last, clamped to 0..255.
     */
    static int[] interpolate(float[] xs, float[] ys) {
        // With no points the curve passes values through unchanged.
        int n = xs.length;
        if (n == 0) {
            return identity();
        }
        // Sort the points by input value.
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
        }
        // Arrays.sort on an object array is stable, so points with equal inputs keep their file
        // order.
        Arrays.sort(order, (a, b) -> Float.compare(xs[a], xs[b]));
        // Points with the same input keep only the last one.
        float[] x = new float[n];
        float[] y = new float[n];
        int count = 0;
        for (int i = 0; i < n; i++) {
            // An input equal to the previous one overwrites it, so the last point for that input
            // wins. Example: (128,100) then (128,140) keeps only (128,140).
            if (count > 0 && x[count - 1] == xs[order[i]]) {
                count--;
            }
            x[count] = xs[order[i]];
            y[count] = ys[order[i]];
            count++;
        }
        // From here n counts the distinct, ascending inputs, so every gap x[i+1] - x[i] is greater
        // than zero.
        n = count;

        // Second derivatives of the natural spline (tridiagonal solve).
        float[] m = new float[n];
        // With one or two points m stays all zero, and the curve below reduces to a straight line
        // between the points.
        if (n > 2) {
            float[] u = new float[n];
            for (int i = 1; i < n - 1; i++) {
                float sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
                float p = sig * m[i - 1] + 2f;
                // In the forward sweep m[i] holds the elimination factor; the back substitution
                // below replaces it with the second derivative. m[0] and u[0] stay 0, which is the
                // natural end condition.
                m[i] = (sig - 1f) / p;
                float slope = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
                u[i] = (6f * slope / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
            }
            // Natural spline: zero second derivative at the last point, as at the first.
            m[n - 1] = 0f;
            for (int i = n - 2; i >= 0; i--) {
                m[i] = m[i] * m[i + 1] + u[i];
            }
        }

        int[] curve = new int[256];
        // The segment index only moves forward, because v increases, so the whole table is filled
        // in one pass over the segments.
        int k = 0;
        for (int v = 0; v < 256; v++) {
            float value;
            // A single point gives a flat curve at its output; inputs at or left of the first
            // point also take its output.
            if (n == 1 || v <= x[0]) {
                value = y[0];
            } else if (v >= x[n - 1]) {
                value = y[n - 1];
            } else {
                // Moves k to the segment with x[k] < v <= x[k+1]; the bound n - 2 keeps k + 1 a
                // valid index.
                while (k < n - 2 && v > x[k + 1]) {
                    k++;
                }
                float h = x[k + 1] - x[k];
                float a = (x[k + 1] - v) / h;
                float b = (v - x[k]) / h;
                // Linear blend plus the cubic correction from the second derivatives. Example: the
                // points (0,0) and (255,255) with m = 0 give value = b * 255 = v, the identity.
                value = a * y[k] + b * y[k + 1]
                        + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6f;
            }
            // Rounds to the nearest level and clamps, since the spline can overshoot outside
            // 0..255 between points.
            curve[v] = Math.max(0, Math.min(255, Math.round(value)));
        }
        return curve;
    }
}
