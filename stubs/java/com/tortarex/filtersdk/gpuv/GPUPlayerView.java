// Stand-in for the GPU video player/composer package (its renderer and encoder are not in the project): shows an ExoPlayer's video, without GL filtering.
package com.tortarex.filtersdk.gpuv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.tortarex.filtersdk.egl.filter.GlFilter;

/**
 * The real view renders every player frame through the current GlFilter with its own GL thread.
 * This stand-in starts no GL thread: the player draws straight onto this view's surface, so the
 * video shows unfiltered; setGlFilter only keeps the filter (getGlFilter). The view keeps the
 * video's aspect ratio as the scale type says (fit width by default).
 */
public class GPUPlayerView extends GLSurfaceView implements VideoListener {

    private SimpleExoPlayer player;
    private GlFilter glFilter;
    private PlayerScaleType playerScaleType = PlayerScaleType.RESIZE_FIT_WIDTH;
    private float videoAspect = 1f;

    public GPUPlayerView(Context context) {
        super(context);
    }

    /**
     * Shows this player's video here (a previously set player is detached, not released).
     */
    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        if (this.player != null && this.player != player) {
            this.player.removeVideoListener(this);
            this.player.clearVideoSurfaceHolder(getHolder());
        }
        this.player = player;
        if (player != null) {
            player.addVideoListener(this);
            player.setVideoSurfaceHolder(getHolder());
        }
        return this;
    }

    public void setGlFilter(GlFilter filter) {
        glFilter = filter;
    }

    public GlFilter getGlFilter() {
        return glFilter;
    }

    public void setPlayerScaleType(PlayerScaleType type) {
        playerScaleType = type;
        requestLayout();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (width > 0 && height > 0) {
            videoAspect = width * pixelWidthHeightRatio / height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (playerScaleType == PlayerScaleType.RESIZE_FIT_WIDTH) {
            height = (int) (width / videoAspect);
        } else {
            width = (int) (height * videoAspect);
        }
        setMeasuredDimension(width, height);
    }

    // GLSurfaceView hands these to its GL thread, which this view never starts.

    @Override
    public void onResume() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    /**
     * finishDrawing runs at once here, whereas GLSurfaceView runs it only after its GL thread has
     * drawn a frame.
     */
    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        finishDrawing.run();
    }
}
