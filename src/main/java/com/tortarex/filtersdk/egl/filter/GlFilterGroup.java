/*
 * Runs a chain of filters: setFrameSize allocates one offscreen buffer for every filter but the
 * last, and draw feeds each filter the texture the previous one wrote into, then restores the
 * caller's framebuffer and viewport for the last filter. Setup, size changes and release are
 * passed on to every member, so the group can be used like a single filter.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs several filters one after another, in the order given: each draws into an offscreen
 * buffer that the next one reads, and the last draws into the caller's target.
 */
public class GlFilterGroup extends GlFilter {
    /**
     * Fixed-size view over the array passed in; list order is drawing order.
     */
    private final List<GlFilter> filters;
    private final ArrayList<GlFramebufferObject> buffers = new ArrayList<>();

    public GlFilterGroup(GlFilter... filters) {
        this.filters = Arrays.asList(filters);
    }

    @Override
    public void setup() {
        // The group's own program only serves an empty group, as a plain copy.
        super.setup();
        for (GlFilter filter : filters) {
            filter.setup();
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        for (GlFilter filter : filters) {
            filter.setFrameSize(width, height);
        }
        releaseBuffers();
        // n filters need n - 1 buffers, because the last filter draws straight into the caller's
        // target. For an empty group size() - 1 is -1, so no buffers are made.
        for (int i = 0; i < filters.size() - 1; i++) {
            GlFramebufferObject buffer = new GlFramebufferObject();
            buffer.setup(width, height);
            buffers.add(buffer);
        }
    }

    @Override
    public void draw(int texName, GlFramebufferObject fbo) {
        if (filters.isEmpty()) {
            super.draw(texName, fbo);
            return;
        }
        // Remember the caller's target, so the last filter lands where a single filter would.
        int[] target = new int[1];
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

        int input = texName;
        // If setFrameSize has not run, no buffers exist and the loop is skipped, so only the last
        // filter draws, reading texName directly.
        for (int i = 0; i < buffers.size() && i < filters.size() - 1; i++) {
            GlFramebufferObject buffer = buffers.get(i);
            buffer.enable();
            // The buffers are reused every frame, so each is cleared before it is drawn into.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filters.get(i).draw(input, buffer);
            input = buffer.getTextureName();
        }

        // enable() changed both the binding and the viewport, so both are restored before the last
        // filter draws.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        filters.get(filters.size() - 1).draw(input, fbo);
    }

    @Override
    public void release() {
        // Members and buffers are freed before the group's own program; each release only touches
        // its own objects.
        for (GlFilter filter : filters) {
            filter.release();
        }
        releaseBuffers();
        super.release();
    }

    private void releaseBuffers() {
        for (GlFramebufferObject buffer : buffers) {
            buffer.release();
        }
        buffers.clear();
    }
}
