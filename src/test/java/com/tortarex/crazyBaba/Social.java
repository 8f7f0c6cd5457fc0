/*
 * Helpers shared by the social tests. They sign a user in, read a video and its counters back from
 * the backend, and wait on checks that query the backend. They also drive views with synthetic
 * touches timed on the main looper's clock. Each gesture builds its MotionEvents with explicit
 * down and event times, then idles the looper so the timeouts the views rely on have passed. row
 * waits for pending adapter changes to settle before it hands out a view holder.
 */
package com.tortarex.crazyBaba;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.time.Duration;

/** Set-up shared by the social tests: a signed-in user and what the backend says about a video. */
public final class Social {

    private Social() {
    }

    /** Signs up a new phone user and writes the preferences the app's login writes; returns its fb_id. */
    public static String signIn() throws Exception {
        return Backend.signedInUser();
    }

    /** The video as the viewer sees it (showAllVideos with a video_id); null when hidden from the viewer. */
    public static JSONObject video(String viewer, String videoId) throws Exception {
        JSONArray list = Backend.msg("showAllVideos", new JSONObject().put("fb_id", viewer).put("video_id", videoId));
        // An empty list means the backend did not return the video to this viewer; count
        // dereferences the result without a null check.
        return list.length() == 0 ? null : list.getJSONObject(0);
    }

    public static String count(String viewer, String videoId, String key) throws Exception {
        // Counters come back as strings from the video's count object, for example under the keys
        // "view" or "video_share_count".
        return video(viewer, videoId).getJSONObject("count").getString(key);
    }

    /**
     * Works like a boolean supplier but may throw the checked exceptions that backend calls
     * declare.
     */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** waitUntil for checks that ask the backend. */
    public static void until(Check check) {
        AppTest.waitUntil(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                // Wrapping the exception in AssertionError fails the test at once with the cause,
                // instead of treating an error as "not yet".
                throw new AssertionError(e);
            }
        });
    }

    /** The row at a position once the list has laid it out (a changed list is laid out again first). */
    @SuppressWarnings("unchecked")
    public static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        // All three conditions are needed: pending updates mean positions may still shift, and a
        // holder whose adapter position differs is left over from an earlier layout.
        AppTest.waitUntil(() -> !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).getAdapterPosition() == position);
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    private static void touch(View view, long down, long at, int action) {
        // Touches land at the view's centre; the last argument, 0, is the meta state.
        MotionEvent event = MotionEvent.obtain(down, at, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger tap, left alone long enough to count as a single tap. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        // The UP comes 20 ms after the DOWN, so it counts as a short tap. Idling 400 ms afterwards
        // outlasts the standard 300 ms double-tap timeout, so a gesture detector reports a single
        // tap.
        touch(view, t, t + 20, MotionEvent.ACTION_UP);
        idle(400);
    }

    public static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        touch(view, t, t + 20, MotionEvent.ACTION_UP);
        // The second tap starts 100 ms after the first, inside the double-tap window.
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN);
        touch(view, t + 100, t + 120, MotionEvent.ACTION_UP);
        idle(400);
    }

    public static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        // Holding for 1 s on the looper clock passes the long-press timeout; the UP is then
        // stamped with the advanced clock.
        idle(1000);
        touch(view, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP);
    }

    public static void idle(long ms) {
        // Advances the main looper's clock and runs every task that falls due in that time, which
        // is how the delayed callbacks above fire.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
