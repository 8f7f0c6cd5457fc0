// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the output side of the renderer, without EGL.
package com.bokecc.shortvideo.specialeffect;

import android.view.Surface;

/**
 * In the SDK this wraps the given Surface in an EGL window surface that the effects are drawn
 * into. This stand-in does no GL: makeCurrent() only binds it to the calling thread, so that a
 * DecoderOutputSurface set up on the same thread hands the decoder this very Surface and the
 * video appears on it unchanged (no effects). setPresentationTime and swapBuffers have nothing
 * to do.
 */
public class EncoderSurface {

    private static final ThreadLocal<EncoderSurface> CURRENT = new ThreadLocal<>();

    private final Surface surface;

    public EncoderSurface(Surface surface) {
        if (surface == null) {
            throw new NullPointerException("surface == null");
        }
        this.surface = surface;
    }

    public void makeCurrent() {
        CURRENT.set(this);
    }

    public void setPresentationTime(long time) {
    }

    public void swapBuffers() {
    }

    Surface getSurface() {
        return surface;
    }

    /** The encoder surface made current on this thread, or null. */
    static EncoderSurface current() {
        return CURRENT.get();
    }
}
