/*
 * Setters only store values and raise a dirty flag. setup creates an empty overlay texture, and
 * each onDraw binds it, repaints and uploads it when the flag is set, then points the shader's
 * overlay sampler at it. release deletes the texture, so setup must run again before the next
 * draw. Frame size, bitmap and position all feed one frame-sized upload, and changing any of them
 * causes a full re-upload.
 */
package com.tortarex.filtersdk.egl.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Draws a bitmap (a text or sticker snapshot) over every frame, its top-left corner at the given
 * position in frame pixels from the frame's top-left corner. Transparent parts of the bitmap show
 * the frame.
 */
public class GlAddTextFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D overlayTexture;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            // The overlay was drawn top row first, the frame has its top at t = 1.
            "    vec4 over = texture2D(overlayTexture, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
            // Bitmaps upload with premultiplied alpha.
            "    gl_FragColor = vec4(over.rgb + base.rgb * (1.0 - over.a), base.a);\n" +
            "}\n";
    /**
     * A unit other than 0; onDraw makes unit 0 active again once it has bound the overlay here.
     */
    private static final int OVERLAY_TEXTURE_UNIT = 3;

    private Bitmap bitmap;
    private float x;
    private float y;
    private int overlayTexture;
    /**
     * Volatile so a setter called on another thread is seen by the draw. It starts true so the
     * first draw uploads.
     */
    private volatile boolean overlayDirty = true;

    public GlAddTextFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        overlayDirty = true;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        overlayDirty = true;
    }

    @Override
    public void setup() {
        super.setup();
        int[] names = new int[1];
        // Each setup makes a new texture name. It stays empty until the first upload in onDraw.
        GLES20.glGenTextures(1, names, 0);
        overlayTexture = names[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinding keeps later texture calls from changing these parameters.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // A texture made anew by setup has no pixels, so even after a release and a second setup
        // the next draw must upload.
        overlayDirty = true;
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        // The overlay canvas has the frame's size, so a new size needs a new upload.
        overlayDirty = true;
    }

    @Override
    protected void onDraw() {
        // The texture must be bound on the active unit before uploadOverlay, because texImage2D
        // writes into whatever is bound there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + OVERLAY_TEXTURE_UNIT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        if (overlayDirty) {
            // Cleared before the upload, so a setter that runs during the upload sets it again and
            // the next frame uploads once more.
            overlayDirty = false;
            uploadOverlay();
        }
        GLES20.glUniform1i(getHandle("overlayTexture"), OVERLAY_TEXTURE_UNIT);
        // Leaves unit 0 active for the texture calls that follow.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Paints the bitmap at its position on a transparent frame-sized canvas and uploads that into
     * the bound overlay texture.
     */
    private void uploadOverlay() {
        // With no frame size yet (0 x 0), the canvas becomes 1 x 1, because Bitmap.createBitmap
        // rejects sizes of zero or less.
        int width = frameWidth > 0 ? frameWidth : 1;
        int height = frameHeight > 0 ? frameHeight : 1;
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Read once into a local so a concurrent setBitmap cannot swap it between the check and
        // the draw. A null or recycled bitmap leaves the canvas fully transparent, so over.a is 0
        // and the frame shows unchanged.
        Bitmap source = bitmap;
        if (source != null && !source.isRecycled()) {
            // x and y are canvas pixels from the top-left. The shader's 1.0 - t flip puts that
            // corner at the top of the frame.
            new Canvas(canvasBitmap).drawBitmap(source, x, y, null);
        }
        // glTexImage2D copies the pixels into GL, so the temporary bitmap can be recycled right
        // after.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, canvasBitmap, 0);
        canvasBitmap.recycle();
    }

    @Override
    public void release() {
        // Zero means setup never ran or release already deleted the texture, so release can be
        // called twice.
        if (overlayTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayTexture = 0;
        }
        overlayDirty = true;
        super.release();
    }
}
