/*
 * Shared helpers for the editor and post tests. recorded and copyTo put the bundled 2 s video.mp4
 * on disk and register its duration with Robolectric's MediaMetadataRetriever and MediaPlayer
 * shadows, so the app's length reads return it. hold and touch dispatch MotionEvents and advance
 * the main looper, and surfaceArrives fires the preview's surface callback by hand. The Backend
 * wrappers read users and videos back to check what the app sent, and seconds runs the host's
 * ffprobe, so that tool must be on the path.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The test clip (src/test/resources/video.mp4: 2 s, 96x160, h264+aac) as the editor gets it, and what the editor and post tests share. */
final class Clips {

    /**
     * This must match video.mp4's real length, because describe reports it to the media shadows as
     * the file's duration.
     */
    static final int DURATION_MS = 2000;

    private Clips() {
    }

    /** A copy where the recorder leaves its take (Functions.generateOutputPath), known to the media shadows. */
    static String recorded() throws Exception {
        // The app's folders, as MainMenuActivity makes them at start.
        Functions.getInstance().make_directry(Variables.app_folder);
        Functions.getInstance().make_directry(Variables.draft_app_folder);
        String path = Functions.getInstance().generateOutputPath(RuntimeEnvironment.getApplication());
        copyTo(path);
        return path;
    }

    static void copyTo(String path) throws Exception {
        // Creates any missing parent folders, so the write does not fail on a fresh file system.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), Backend.read(Backend.class.getResourceAsStream("/video.mp4")));
        describe(path, DURATION_MS);
    }

    /** Tells the host's media shadows what a device's decoder reports for this file. */
    static void describe(String path, int durationMs) {
        DataSource source = DataSource.toDataSource(path);
        // Both shadows are keyed by the same DataSource, so a retriever or a player on this path
        // reports durationMs. MediaInfo's second argument, 0, is its preparation delay.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The TextureView of the effect preview gets its surface (on a device: when it is first drawn). */
    static void surfaceArrives(Preview_Video_A editor) {
        TextureView view = editor.findViewById(R.id.tv_video);
        // Calls the listener the editor set with a new SurfaceTexture at the clip's 96x160 size.
        // The editor must already have set that listener.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 96, 160);
    }

    /** Presses the view, keeps the finger on it for ms (while the app runs), lifts it. */
    static void hold(View view, long ms) {
        long down = SystemClock.uptimeMillis();
        // The up event reuses the down time, so the view sees one gesture lasting ms. (5, 5) is
        // the touch point in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper runs the work the app posts during the press, as it would on a
        // device.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** One touch event at screen position x,y; then a frame passes. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // About one frame, 20 ms, passes after each event, so handlers the event posted run before
        // the next event.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** A new phone user, signed in the way the app's login does it; returns its fb_id. */
    static String signIn() throws Exception {
        return Backend.signedInUser();
    }

    static String userName(String id) throws Exception {
        // Takes the username from the first object of the get_user_data reply.
        return Backend.msg("get_user_data", new JSONObject().put("fb_id", id)).getJSONObject(0).getString("username");
    }

    /** The videos the backend holds for a user, newest first. */
    static JSONArray videosOf(String fbId) {
        try {
            JSONArray videos = Backend.msg("showMyAllVideos", new JSONObject().put("fb_id", fbId).put("my_fb_id", fbId))
                    .getJSONObject(0).getJSONArray("user_videos");
            // An empty array, or one whose first element is not an object, gives an empty array.
            // Callers therefore only ever see video objects.
            return videos.length() > 0 && videos.opt(0) instanceof JSONObject ? videos : new JSONArray();
        } catch (Exception e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The user's newest video, or null while the backend holds none. */
    static JSONObject newestVideo(String fbId) {
        JSONArray videos = videosOf(fbId);
        return videos.length() > 0 ? videos.optJSONObject(0) : null;
    }

    /** Length of a media file in seconds, as ffprobe reads it. */
    static double seconds(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        // Waits for ffprobe to exit once its one line has been read.
        p.waitFor();
        return Double.parseDouble(out.trim());
    }

    /** The screen the activity opened last (without consuming it), or null. */
    static Intent started(Activity activity) {
        // peek leaves the intent queued, unlike getNextStartedActivity, so a later wait can still
        // take it.
        return shadowOf(activity).peekNextStartedActivity();
    }
}
