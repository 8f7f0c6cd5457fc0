/*
 * Tests picking a device video from ActivityVideoRecording and trimming it in ActivityVideoCut.
 * onDevice adds a video row to the fake MediaStore, pickFirst opens the recorder's media dialog
 * and taps its only entry, and drag sends a three-event finger drag to the trim range view. One
 * test trims a 2 s clip to the 1.5 s minimum and checks the file and music passed to
 * Preview_Video_A. The other checks the refusal of a 0.5 s clip and of a path with no file.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cgfay.uitls.bean.MusicData;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.VideoTrimmerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Pick a video of the device from the recorder and trim it (ActivityVideoCut) for the editor. */
public class PickAndTrimTest extends RecordingTest {

    /**
     * The duration column is in milliseconds and is what the picker's length rules read.
     */
    private static void onDevice(String path, long ms) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.VideoColumns.DURATION, ms);
        FakeMediaStore.videos.add(row);
    }

    /** Opens the picker from the recorder and taps its first video. */
    private static void pickFirst(ActivityVideoRecording recorder) {
        recorder.findViewById(R.id.layout_media).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The media button shows an AlertDialog whose first child is the ListView of device
        // videos.
        ListView videos = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        waitUntil(() -> videos.getAdapter().getCount() == 1);
        shadowOf(videos).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags from x to x2 on a view. */
    private static void drag(View view, float x, float x2) {
        // All three events share one down time t and are 100 ms apart, with the move at the
        // midpoint, at half the view's height; idling afterwards lets the screen update its label.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x + x2) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickDeviceVideoAndTrimIt() throws Exception {
        String movie = clip(Environment.getExternalStorageDirectory() + "/DCIM/holiday.mp4");
        onDevice(movie, 2000);
        // The 10 s song is passed in as musicData so the test can check it is carried on through
        // to the editor.
        MusicData beat = new MusicData(5, "Beat G", song(RuntimeEnvironment.getApplication().getCacheDir() + "/beat.aac", 10, false), 10000);
        ActivityVideoRecording recorder = Robolectric.buildActivity(ActivityVideoRecording.class,
                new Intent().putExtra("musicData", beat)).setup().get();

        pickFirst(recorder);
        Intent toCut = shadowOf(recorder).getNextStartedActivity();
        assertEquals(ActivityVideoCut.class.getName(), toCut.getComponent().getClassName());
        assertEquals(movie, toCut.getStringExtra("video_path"));

        ActivityVideoCut cut = Robolectric.buildActivity(ActivityVideoCut.class, toCut).setup().get();
        TextView selected = cut.findViewById(R.id.tv_selected_duration);
        // With nothing moved, the full 2000 ms clip is selected.
        assertEquals("Selected 2.0 s", selected.getText().toString());
        // The start handle goes right as far as it may: the shortest part is 1.5 s.
        View range = ((ViewGroup) cut.findViewById(R.id.seek_bar_layout)).getChildAt(0);
        // Dragging the start handle from the left padding to 90% of the width would leave less
        // than 1.5 s, so the selection stops at 1.5 s.
        drag(range, VideoTrimmerUtil.RECYCLER_VIEW_PADDING, range.getWidth() * 0.9f);
        assertEquals("Selected 1.5 s", selected.getText().toString());

        cut.findViewById(R.id.btn_cut_next).performClick();
        waitUntil(() -> shadowOf(cut).peekNextStartedActivity() != null);
        Intent editor = shadowOf(cut).getNextStartedActivity();
        assertEquals(Preview_Video_A.class.getName(), editor.getComponent().getClassName());
        String part = editor.getStringExtra("draft_file");
        long ms = durationMs(part);
        // The trimmed file must last about 1500 ms (1350–1650 accepted), and the source clip must
        // stay on disk.
        assertTrue("length " + ms, ms > 1350 && ms < 1650);
        assertEquals("Beat G", ((MusicData) editor.getParcelableExtra("musicData")).getName());
        assertTrue(new File(movie).exists());
    }

    /** Rules: a clip of 1 s or less is refused; the trim screen refuses a file that is gone. */
    @Test
    public void tooShortOrMissingVideoRefused() throws Exception {
        String shortClip = Environment.getExternalStorageDirectory() + "/DCIM/blink.mp4";
        // ffmpeg cuts the first 0.5 s of a generated clip into blink.mp4, and its row reports 500
        // ms.
        run(FFMPEG, "-nostdin", "-v", "error", "-y", "-i", clip(shortClip + ".src.mp4"), "-t", "0.5", shortClip);
        onDevice(shortClip, 500);
        ActivityVideoRecording recorder = Robolectric.buildActivity(ActivityVideoRecording.class).setup().get();
        // Resetting toasts first means the assertion reads the toast from the pick, not an earlier
        // one.
        ShadowToast.reset();
        pickFirst(recorder);
        assertEquals("Minimum 1 sec video required to upload!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recorder).getNextStartedActivity());

        ShadowToast.reset();
        // A path with no file makes the trim screen finish at once with the same minimum-length
        // toast.
        ActivityVideoCut cut = Robolectric.buildActivity(ActivityVideoCut.class, new Intent()
                .putExtra("video_path", Environment.getExternalStorageDirectory() + "/DCIM/deleted.mp4")).setup().get();
        assertTrue(cut.isFinishing());
        assertEquals("Minimum 1 sec video required to upload!!", ShadowToast.getTextOfLatestToast());
    }
}
