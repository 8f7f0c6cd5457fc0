/*
 * Owns one texture and one framebuffer: setup reserves an empty RGBA texture of the given size,
 * attaches it as colour attachment 0 and checks that the framebuffer is complete; enable makes it
 * the draw target; getTextureName lets the next pass sample what was drawn. release deletes both
 * objects and zeroes the names, and setup calls it first, so a resize is just another call to
 * setup.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

/**
 * An offscreen RGBA target: a framebuffer with a texture as its colour attachment. Used by
 * GlFilterGroup to pass a frame from one filter to the next. GL thread only.
 */
public class GlFramebufferObject {
    /**
     * Kept for enable(), which sets the viewport to this size.
     */
    private int width;
    private int height;
    /**
     * GL names; 0 means nothing is allocated, which release() checks before deleting.
     */
    private int framebufferName;
    private int textureName;

    public void setup(int width, int height) {
        release();
        this.width = width;
        this.height = height;
        int[] names = new int[1];

        GLES20.glGenTextures(1, names, 0);
        textureName = names[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureName);
        // Passing null data only reserves storage; the contents stay undefined until something is
        // drawn into the texture.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering without mipmaps: a minification filter that expects mipmaps would leave
        // this single-level texture incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 allows sizes that are not powers of two only with clamped wrapping, so clamping
        // is needed for sizes such as 1080 x 1920.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenFramebuffers(1, names, 0);
        framebufferName = names[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferName);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureName, 0);
        // The status is read while this framebuffer is bound; both bindings are then reset to 0
        // before any exception is thrown.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // On failure the half-built objects are deleted, leaving this object unset.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            release();
            throw new RuntimeException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
    }

    /** Binds this framebuffer as the draw target and sets the viewport to its size. */
    public void enable() {
        // Callers that draw elsewhere afterwards must rebind their own framebuffer and viewport,
        // as GlFilterGroup does.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferName);
        GLES20.glViewport(0, 0, width, height);
    }

    public void release() {
        if (framebufferName != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferName}, 0);
        }
        if (textureName != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureName}, 0);
        }
        framebufferName = 0;
        textureName = 0;
        width = 0;
        height = 0;
    }

    /**
     * Returns 0 before setup and after release.
     */
    public int getTextureName() {
        return textureName;
    }
}
