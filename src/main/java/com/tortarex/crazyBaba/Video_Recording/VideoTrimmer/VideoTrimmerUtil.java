/*
 * Computes the strip geometry once, when the class loads, from the whole screen's display metrics.
 * It also provides the background routine that fills the strip. shootVideoThumbInBackground opens
 * the video with MediaMetadataRetriever and reads one frame per slot. Each frame is cropped with
 * centerCrop to the cell size, and the callback is called once per slot, in order, on the
 * background thread.
 */
package com.tortarex.crazyBaba.Video_Recording.VideoTrimmer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

import iknow.android.utils.callback.SingleCallback;
import iknow.android.utils.thread.BackgroundExecutor;

/**
 * Sizes of the trimming strip and the thumbnail extraction behind it.
 *
 * The strip is a horizontal list of thumbnails with RECYCLER_VIEW_PADDING of empty space at both
 * ends; the range bar above it uses the same padding, and the visible window between the paddings
 * holds VISIBLE_THUMBS thumbnails of THUMB_WIDTH each.
 */
public class VideoTrimmerUtil {

    /**
     * Thumbnails that fit in the visible window of the strip.
     */
    public static final int VISIBLE_THUMBS = 3;
    /**
     * Must stay above THUMB_WIDTH: static fields initialise in text order, and THUMB_WIDTH reads
     * this one, which would still be 0 if it came later.
     */
    public static final int RECYCLER_VIEW_PADDING = dpToPx(35);
    /**
     * At density 3 on a 1080 px screen, the padding is 105 px and each thumbnail is (1080 - 210) /
     * 3 = 290 px wide. The floor of 1 keeps the width positive on very narrow screens.
     */
    public static final int THUMB_WIDTH =
            Math.max(1, (Resources.getSystem().getDisplayMetrics().widthPixels - 2 * RECYCLER_VIEW_PADDING) / VISIBLE_THUMBS);
    public static final int THUMB_HEIGHT = dpToPx(50);

    private static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Takes totalThumbsCount frames spread evenly between startPosition and endPosition (ms) on a
     * background thread. Each frame is cropped to THUMB_WIDTH x THUMB_HEIGHT and handed to the
     * callback together with the time step between frames in ms; a frame that cannot be read is
     * reported as null.
     */
    public static void shootVideoThumbInBackground(final Context context, final Uri videoUri, final int totalThumbsCount,
                                                   final long startPosition, final long endPosition,
                                                   final SingleCallback<Bitmap, Integer> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // No slots means nothing to report. Returning here also keeps the step computation
                // from dividing by zero.
                if (totalThumbsCount <= 0) {
                    return;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, videoUri);
                    // With start 0, end 10000 and 10 slots, the step is 1000 ms and frames are
                    // read at 500, 1500, … 9500 ms. CLOSEST_SYNC returns the nearest sync frame,
                    // so the picture can differ from that exact time.
                    long interval = (endPosition - startPosition) / totalThumbsCount;
                    for (int i = 0; i < totalThumbsCount; i++) {
                        // The middle of each step, in microseconds.
                        long frameTimeUs = (startPosition + i * interval + interval / 2) * 1000L;
                        Bitmap frame = null;
                        try {
                            frame = retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        Bitmap thumb = null;
                        if (frame != null) {
                            thumb = centerCrop(frame, THUMB_WIDTH, THUMB_HEIGHT);
                            // centerCrop returns the same bitmap only for a frame with no size.
                            // Otherwise the full frame is freed at once and only the small copy is
                            // kept.
                            if (thumb != frame) {
                                frame.recycle();
                            }
                        }
                        // Called even for a null thumb, so every slot gets a call unless opening
                        // the source fails. The step is passed cast to int.
                        callback.onSingleCallback(thumb, (int) interval);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Scales the frame so it covers width x height and cuts away what sticks out on either side.
     */
    private static Bitmap centerCrop(Bitmap src, int width, int height) {
        if (src.getWidth() <= 0 || src.getHeight() <= 0) {
            return src;
        }
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        float dx = (width - src.getWidth() * scale) / 2f;
        float dy = (height - src.getHeight() * scale) / 2f;
        // The output is RGB_565, two bytes per pixel and no alpha. For a 1280 x 720 frame into a
        // 290 x 150 cell, scale = max(0.227, 0.208) = 0.227. That gives a 290 x 163 image, shifted
        // up by about 6.6 px so its middle is kept.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
