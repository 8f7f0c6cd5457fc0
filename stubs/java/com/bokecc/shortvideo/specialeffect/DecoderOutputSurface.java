// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the decoder side of the renderer, without GL rendering.
package com.bokecc.shortvideo.specialeffect;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;

import java.util.List;

/**
 * In the SDK this owns the SurfaceTexture the decoder writes into and draws each frame through
 * the base effect and the timed effects onto the current EncoderSurface. This stand-in renders
 * nothing: setupAll() takes the Surface of the EncoderSurface made current on this thread (so
 * the decoder draws the video straight onto the output, without effects), or, without one, the
 * Surface of a detached SurfaceTexture. awaitNewImage() paces the caller's loop at about one
 * frame (33 ms) and, once stopRun() was called, throws so that loop ends. The effects, the
 * output resolution and the frame times are not used.
 */
public class DecoderOutputSurface {

    private static final long FRAME_MS = 33;

    private Resolution inputResolution;
    private volatile Surface surface;
    private SurfaceTexture ownTexture;
    private volatile boolean stopped;

    /**
     * @param effects the timed effects (SpecialEffectInfo entries) to draw over the base effect
     */
    public DecoderOutputSurface(BaseEffect baseEffect, List<?> effects) {
    }

    public void setInputResolution(Resolution resolution) {
        inputResolution = resolution;
    }

    public void setOutputResolution(Resolution resolution) {
    }

    public void setupAll() {
        EncoderSurface output = EncoderSurface.current();
        if (output != null) {
            surface = output.getSurface();
        } else {
            ownTexture = new SurfaceTexture(false);
            if (inputResolution != null) {
                ownTexture.setDefaultBufferSize(inputResolution.width(), inputResolution.height());
            }
            surface = new Surface(ownTexture);
        }
    }

    /** The Surface the decoder should render into; null before setupAll(). */
    public Surface getSurface() {
        return surface;
    }

    public void awaitNewImage() {
        if (stopped) {
            throw new RuntimeException("DecoderOutputSurface stopped");
        }
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("interrupted while waiting for a frame", e);
        }
        if (stopped) {
            throw new RuntimeException("DecoderOutputSurface stopped");
        }
    }

    /**
     * @param presentationTimeNs position of the frame in the clip, in nanoseconds
     */
    public void drawImage(long presentationTimeNs) {
    }

    public void stopRun() {
        stopped = true;
        if (ownTexture != null) {
            Surface own = surface;
            surface = null;
            if (own != null) {
                own.release();
            }
            ownTexture.release();
            ownTexture = null;
        }
    }
}
