/*
 * Drives the segmented recorder through Robolectric. Each test opens ActivityVideoRecording, with
 * a MusicData extra or none, and presses or taps btn_record through the shared press helper. It
 * then checks FakeCamera's count of takes, its last file and time limit, the activity's progress
 * field, and which controls show. Takes build up inside one activity, so the delete, speed and
 * merge tests depend on the presses made earlier in the same test. The merge and the hand-off to
 * Preview_Video_A finish later, so waitForEditor and waitUntil poll for them before the merged
 * file's length, streams and volume are checked.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.filter.Filters;
import com.tortarex.crazyBaba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The segmented recorder, from opening it to handing the merged clip to the editor. */
public class ActivityVideoRecordingTest extends RecordingTest {

    /**
     * setup() takes the activity through create, start and resume. The musicData extra is added
     * only when music is non-null, so open(null) gives a recorder with no sound chosen.
     */
    private static ActivityVideoRecording open(MusicData music) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoRecording.class);
        if (music != null) {
            intent.putExtra("musicData", music);
        }
        return Robolectric.buildActivity(ActivityVideoRecording.class, intent).setup().get();
    }

    /**
     * Clicks the tab's own view instead of calling select(), so the same path a user's tap takes
     * is run. Idling the main looper then runs any work the tab change posted before the test goes
     * on.
     */
    private static void selectTab(ActivityVideoRecording a, int position) {
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls without consuming, then consumes the intent with getNextStartedActivity. The assertion
     * fails the test if the recorder started any screen other than Preview_Video_A.
     */
    private static Intent waitForEditor(ActivityVideoRecording a) {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(Preview_Video_A.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /** The "+" tab's intent (no extras; the tab itself is Main_Menu.RecordEntryTest's). */
    @Test
    public void opensRecorder() {
        ActivityVideoRecording a = open(null);
        assertFalse(a.isFinishing());
        // CameraView applies filters only to a GL_SURFACE preview, and the filter-cycling test
        // below depends on this.
        assertEquals(Preview.GL_SURFACE, ((CameraView) a.findViewById(R.id.layout_camera_preview)).getPreview());
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // The recorder opens on the 15s tab. This matches the 15000 ms limit the first take gets
        // in recordsTwoSegments.
        assertEquals("15s", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_record).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_media).getVisibility());
        // With no takes yet, the next and delete buttons stay hidden and the speed bar is closed.
        assertEquals(View.GONE, a.findViewById(R.id.btn_goto_edit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_record_delete).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.record_speed_bar).getVisibility());
        assertEquals("Add sound", ((TextView) a.findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void recordsTwoSegments() {
        ActivityVideoRecording a = open(null);
        View record = a.findViewById(R.id.btn_record);

        press(record, 1500); // hold to record
        File first = FakeCamera.lastFile;
        assertEquals(1, FakeCamera.takes);
        // A 1500 ms hold gives one take, and its limit is the default tab's full 15 s.
        assertEquals(15000, FakeCamera.lastLimit);
        assertTrue(first.length() > 0);
        // progress counts recorded milliseconds. The 1400 to 1600 window allows for looper timing
        // around the 1500 ms hold.
        assertTrue(a.progress >= 1400 && a.progress <= 1600);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goto_edit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_record_delete).getVisibility());
        // Once a take exists, the media row is hidden and next and delete appear.
        assertEquals(View.GONE, a.findViewById(R.id.layout_media).getVisibility());

        press(record, 50); // tap: starts
        // A running take hides close (INVISIBLE, so it keeps its space) and removes the length
        // tabs (GONE).
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tabLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        press(record, 50); // second tap: stops
        assertEquals(2, FakeCamera.takes);
        // The second take may only use what the first left of the 15 s.
        assertTrue(FakeCamera.lastLimit >= 13400 && FakeCamera.lastLimit <= 13600);
        assertNotEquals(first, FakeCamera.lastFile);
        assertTrue(first.exists() && FakeCamera.lastFile.exists());
        // progress is the sum of both takes: about 1500 + 1000 = 2500.
        assertTrue(a.progress >= 2400 && a.progress <= 2600);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_close).getVisibility());
    }

    /** The tab sets the length all takes share. */
    @Test
    public void tabsSetRecordingLength() {
        ActivityVideoRecording a = open(null);
        View record = a.findViewById(R.id.btn_record);
        // Tab 0 gives a 60000 ms limit. The 16000 ms hold stays under it, so the camera does not
        // cut the take short.
        selectTab(a, 0);
        press(record, 16000);
        assertEquals(60000, FakeCamera.lastLimit);
        // After 16000 ms is recorded, tab 1's limit of about 14000 fits a 30 s length minus what
        // the takes already used. So a new tab's length applies to all the takes together.
        selectTab(a, 1);
        press(record, 700);
        assertTrue(FakeCamera.lastLimit >= 13900 && FakeCamera.lastLimit <= 14100);
    }

    /** Rule: the limit never exceeds the chosen song, on any tab. */
    @Test
    public void lengthClampedToSong() throws Exception {
        // A 3 s song whose MusicData claims 3000 ms. Any tab's longer length is clamped to it.
        String song = song(RuntimeEnvironment.getApplication().getCacheDir() + "/song3.aac", 3, false);
        ActivityVideoRecording a = open(new MusicData(7, "Three Seconds", song, 3000));
        assertEquals("Three Seconds", ((TextView) a.findViewById(R.id.tv_music_name)).getText().toString());
        selectTab(a, 0);
        press(a.findViewById(R.id.btn_record), 50);
        // Tab 0 alone would give 60000, but the song caps the limit at 3000.
        assertEquals(3000, FakeCamera.lastLimit);
        // The camera ends the take at the limit by itself.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        // Idling 3100 ms, just past the 3000 ms limit, lets the camera stop on its own. The take
        // still counts, so next appears.
        assertFalse(((CameraView) a.findViewById(R.id.layout_camera_preview)).isTakingVideo());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goto_edit).getVisibility());
    }

    @Test
    public void slowSpeedAppliedToClip() {
        ActivityVideoRecording a = open(null);
        // btn_speed opens the speed bar and switches its label.
        a.findViewById(R.id.btn_speed).performClick();
        View speedBar = a.findViewById(R.id.record_speed_bar);
        assertEquals(View.VISIBLE, speedBar.getVisibility());
        assertEquals("Speed on", ((TextView) a.findViewById(R.id.tv_speed_text)).getText().toString());
        // Idling lets the bar lay out, so getWidth() is non-zero before the touch position is
        // worked out from it.
        shadowOf(Looper.getMainLooper()).idle();
        // x is width × 1.5 / 5, the centre of the second of five equal parts. For example, on a
        // 500 px bar x = 150, which falls between 100 and 200.
        touch(speedBar, speedBar.getWidth() * 1.5f / 5, 50); // "0.5x"

        press(a.findViewById(R.id.btn_record), 1000);
        // Starting a take closes the speed bar.
        assertEquals(View.GONE, speedBar.getVisibility());
        a.findViewById(R.id.btn_goto_edit).performClick();
        String clip = waitForEditor(a).getStringExtra("draft_file");
        // The 2 s take at half speed lasts 4 s.
        long ms = durationMs(clip);
        // The bounds allow for encoder timing around the nominal 4000 ms.
        assertTrue("length " + ms, ms > 3800 && ms < 4300);
    }

    @Test
    public void filterButtonCyclesCameraFilters() {
        ActivityVideoRecording a = open(null);
        CameraView camera = a.findViewById(R.id.layout_camera_preview);
        // Each btn_effect click moves the camera to the next entry of Filters.values().
        Filters[] all = Filters.values();
        a.findViewById(R.id.btn_effect).performClick();
        // The classes are compared rather than the objects, because newInstance() builds a new
        // filter each time.
        assertEquals(all[1].newInstance().getClass(), camera.getFilter().getClass());
        a.findViewById(R.id.btn_effect).performClick();
        assertEquals(all[2].newInstance().getClass(), camera.getFilter().getClass());
        // From all[2], all.length − 2 more clicks step past the last filter and wrap round: 2 +
        // (length − 2) = length, which is index 0.
        for (int i = 2; i < all.length; i++) {
            a.findViewById(R.id.btn_effect).performClick();
        }
        assertEquals(all[0].newInstance().getClass(), camera.getFilter().getClass());
    }

    @Test
    public void switchCameraAndClose() {
        ActivityVideoRecording a = open(null);
        CameraView camera = a.findViewById(R.id.layout_camera_preview);
        // The recorder opens on the back camera, and each btn_switch click flips the facing.
        assertEquals(Facing.BACK, camera.getFacing());
        a.findViewById(R.id.btn_switch).performClick();
        assertEquals(Facing.FRONT, camera.getFacing());
        a.findViewById(R.id.btn_switch).performClick();
        assertEquals(Facing.BACK, camera.getFacing());
        // Not while a take is running.
        press(a.findViewById(R.id.btn_record), 50);
        a.findViewById(R.id.btn_switch).performClick();
        assertEquals(Facing.BACK, camera.getFacing());
        // The second tap stops the take the first tap started.
        press(a.findViewById(R.id.btn_record), 50);

        a.findViewById(R.id.btn_close).performClick();
        // btn_close finishes the recorder.
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteLastSegment() {
        ActivityVideoRecording a = open(null);
        View record = a.findViewById(R.id.btn_record);
        // Two takes of about 1000 and 2000 ms, each in its own file.
        press(record, 1000);
        File first = FakeCamera.lastFile;
        press(record, 2000);
        File second = FakeCamera.lastFile;

        // btn_record_delete only opens a confirmation dialog. Nothing is deleted until its OK
        // button is clicked.
        a.findViewById(R.id.btn_record_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.delete_last_video_tips),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // Idling runs the deletion and the UI updates that OK posted before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(second.exists());
        assertTrue(first.exists());
        // Only the last take goes. progress falls back to about the first take's 1000 ms, and next
        // stays because one take remains.
        assertTrue(a.progress >= 900 && a.progress <= 1100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goto_edit).getVisibility());

        // Cancel keeps it; the last one gone leaves the recorder as it opened.
        a.findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(first.exists());
        a.findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // With no takes left, progress is 0 and the controls return to the state opensRecorder
        // checks.
        assertEquals(0, a.progress);
        assertEquals(View.GONE, a.findViewById(R.id.btn_goto_edit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_record_delete).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_media).getVisibility());
    }

    @Test
    public void nextMergesSegmentsWithSongAndOpensEditor() throws Exception {
        // A 10 s song. Its silence is what the mean-volume check at the end relies on.
        String song = song(RuntimeEnvironment.getApplication().getCacheDir() + "/quiet.aac", 10, true);
        ActivityVideoRecording a = open(new MusicData(3, "Quiet", song, 10000));
        View record = a.findViewById(R.id.btn_record);
        press(record, 1000);
        press(record, 1000);
        a.findViewById(R.id.btn_goto_edit).performClick();
        // Idling shows the loader dialog while the merge is still running.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the loader

        // draft_file names the merged clip that the editor opens.
        Intent editor = waitForEditor(a);
        String merged = editor.getStringExtra("draft_file");
        // The sound goes on with the clip, so the post can name it.
        assertEquals(3, ((MusicData) editor.getParcelableExtra("musicData")).getId());
        // Idling runs the loader's dismissal, which is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both 2 s takes, one after the other, with the (silent) song instead of their own sound.
        long ms = durationMs(merged);
        // Two takes of about 2000 ms each give about 4000 ms.
        assertTrue("length " + ms, ms > 3800 && ms < 4300);
        assertEquals("video", probe(merged, "stream=codec_type", "v"));
        assertEquals("audio", probe(merged, "stream=codec_type", "a"));
        // A mean volume below −60 dB shows the silent song replaced the takes' own audio.
        assertTrue(meanVolume(merged) < -60);
    }

    /** A merge step that fails takes the loader away and leaves the recorder open, its takes kept. */
    @Test
    public void failedMergeHidesLoader() throws Exception {
        // A take ffmpeg cannot read: joining the two fails.
        ActivityVideoRecording a = open(null);
        View record = a.findViewById(R.id.btn_record);
        press(record, 1000);
        File first = FakeCamera.lastFile;
        press(record, 1000);
        // The first take is overwritten after it was recorded, so it becomes unreadable only when
        // the merge runs.
        Files.write(first.toPath(), "not a video".getBytes());
        a.findViewById(R.id.btn_goto_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loader = ShadowDialog.getLatestDialog(); // shown, and gone once the merge has failed
        waitUntil(() -> !loader.isShowing());
        // peek, not get: no editor intent may be queued at all.
        assertNull(shadowOf(a).peekNextStartedActivity());
        // Next stays visible, so the takes are still there for another try.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goto_edit).getVisibility());

        // A song ffmpeg cannot read: cutting it fails.
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.aac");
        Files.write(song.toPath(), "not a song".getBytes());
        // The 10000 ms duration is only what MusicData claims; the file holds text.
        ActivityVideoRecording withSong = open(new MusicData(4, "Broken", song.getPath(), 10000));
        press(withSong.findViewById(R.id.btn_record), 1000);
        withSong.findViewById(R.id.btn_goto_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loader2 = ShadowDialog.getLatestDialog();
        // A new loader belongs to the second activity. Waiting on it cannot be met by the first
        // loader, which is already hidden.
        assertNotEquals(loader, loader2);
        waitUntil(() -> !loader2.isShowing());
        // The failed song cut is reported with this toast, and no editor is started.
        assertEquals("aac transcoding failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(withSong).peekNextStartedActivity());
    }
}
