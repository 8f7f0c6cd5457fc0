/*
 * Robolectric tests for Duet_Video_A, the screen that records a take next to another account's
 * uploaded video. duetWithNewVideo is the shared setup: it uploads a clip through Backend, signs
 * the test user in, builds the activity and returns only once the video view and progress bar
 * exist and the clip is saved on the device. Each test then drives the screen with clicks, presses
 * and main-looper time steps through idle. It checks FakeCamera counters, view visibility and the
 * intent that leaves for ActivityVideoCut or the sound picker. EmptyDownloadReply replaces
 * APICaller.downloadFile only in the test whose @Config names it.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Duet with someone's video, and the duet's countdown and timed stop. */
public class DuetTest extends RecordingTest {

    /** The duet screen for a new upload (2 s, 96x160), once the clip has been downloaded. */
    private static ActivityController<Duet_Video_A> duetWithNewVideo() throws Exception {
        // The upload belongs to a newly signed-up account, and signIn runs afterwards so the
        // activity is built while the test user is signed in.
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        Home_Get_Set video = new Home_Get_Set();
        // Only video_id is filled in, so the screen must ask the server for the clip's address
        // itself; emptyDownloadReplyClosesDuet covers the case where that reply is empty.
        video.video_id = Backend.upload(owner, "duet with me");
        signIn();
        ActivityController<Duet_Video_A> controller = Robolectric.buildActivity(Duet_Video_A.class,
                new Intent().putExtra("selectedVideo", video)).setup();
        Duet_Video_A duet = controller.get();
        // Tests touch videoView and video_progress right away, so both must be non-null first; the
        // saved file is named by the video id plus ".mp4" under Variables.app_folder.
        waitUntil(() -> duet.videoView != null && duet.video_progress != null);
        assertTrue(new File(Variables.app_folder + video.video_id + ".mp4").exists());
        return controller;
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due in that span, which is
     * how record limits, countdowns and timed stops pass in the tests without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void duetRecordedAndPutSideBySide() throws Exception {
        ActivityController<Duet_Video_A> controller = duetWithNewVideo();
        // The user looks away and comes back: the clip is there now, the screen is built again.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Duet_Video_A duet = controller.get();
        // The take may be as long as the other video.
        assertEquals(2000, duet.duration);
        CameraView camera = duet.findViewById(R.id.layout_camera_preview);
        // Each click moves the flash one step: the first gives TORCH and the second gives OFF
        // again.
        duet.findViewById(R.id.flash_camera).performClick();
        assertEquals(Flash.TORCH, camera.getFlash());
        duet.findViewById(R.id.flash_camera).performClick();
        assertEquals(Flash.OFF, camera.getFlash());
        View record = duet.findViewById(R.id.btn_record);
        // A short press starts a take, capped at the other video's 2000 ms, and hides the camera
        // options while recording.
        press(record, 50);
        assertEquals(2000, FakeCamera.lastLimit);
        assertEquals(View.INVISIBLE, duet.findViewById(R.id.camera_options).getVisibility());
        // After 1000 ms of looper time a second press ends the take, so exactly one take exists
        // and the options and the edit button come back.
        idle(1000);
        press(record, 50);
        assertEquals(1, FakeCamera.takes);
        assertFalse(((CameraView) duet.findViewById(R.id.layout_camera_preview)).isTakingVideo());
        assertEquals(View.VISIBLE, duet.findViewById(R.id.camera_options).getVisibility());
        assertEquals(View.VISIBLE, duet.findViewById(R.id.btn_goto_edit).getVisibility());

        // The next activity is not started inside the click, so the test waits for it before
        // reading the intent.
        duet.findViewById(R.id.btn_goto_edit).performClick();
        waitUntil(() -> shadowOf(duet).peekNextStartedActivity() != null);
        Intent toCut = shadowOf(duet).getNextStartedActivity();
        assertEquals(ActivityVideoCut.class.getName(), toCut.getComponent().getClassName());
        String sideBySide = toCut.getStringExtra("video_path");
        // Two 96x160 pictures, each squeezed to half width, next to each other.
        assertEquals("96", probe(sideBySide, "stream=width", "v:0"));
        assertEquals("160", probe(sideBySide, "stream=height", "v:0"));
        // Width and height come out as 48 + 48 = 96 and 160, and the joined length must lie within
        // 1800–2300 ms of the 2000 ms original.
        long ms = durationMs(sideBySide);
        assertTrue("length " + ms, ms > 1800 && ms < 2300);
    }

    @Test
    public void countdownThenTimedTake() throws Exception {
        // time_btn opens the RecordingTimeRang_F sheet. The loop keeps the last matching fragment,
        // and if none is found the test fails with a NullPointerException at sheet.getView().
        Duet_Video_A duet = duetWithNewVideo().get();
        duet.findViewById(R.id.time_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordingTimeRang_F sheet = null;
        for (Fragment f : duet.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordingTimeRang_F) {
                sheet = (RecordingTimeRang_F) f;
            }
        }
        View panel = sheet.getView();
        // For the 2 s video the sheet offers a 2 s length with the stop point preset at 1 s.
        assertEquals("Length: 2 s", ((TextView) panel.findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals("Stop at 1 s", ((TextView) panel.findViewById(R.id.tv_end_time)).getText().toString());
        panel.findViewById(R.id.btn_start_timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView countdown = duet.findViewById(R.id.countdown_timer_txt);
        // While the countdown shows, the record button does not take clicks.
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertFalse(duet.findViewById(R.id.btn_record).isClickable());
        // With stop at 1 s the countdown lasts 2 s: nothing has started at 1500 ms, and a take has
        // started by 1500 + 600 = 2100 ms.
        idle(1500);
        assertEquals(0, FakeCamera.takes);
        idle(600); // the countdown (end + 1 s) is over: the take starts by itself
        assertEquals(1, FakeCamera.takes);
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(((CameraView) duet.findViewById(R.id.layout_camera_preview)).isTakingVideo());
        idle(1100); // and stops by itself at the chosen second
        assertFalse(((CameraView) duet.findViewById(R.id.layout_camera_preview)).isTakingVideo());
        // The take ran about 1 s (900–1100 ms of progress) before stopping by itself.
        assertTrue("progress " + duet.progress, duet.progress >= 900 && duet.progress <= 1100);
        assertEquals(View.VISIBLE, duet.findViewById(R.id.btn_goto_edit).getVisibility());
    }

    @Test
    public void speedSetsTheOriginalsPace() throws Exception {
        Duet_Video_A duet = duetWithNewVideo().get();
        duet.findViewById(R.id.speed_btn).performClick();
        View speedBar = duet.findViewById(R.id.record_speed_bar);
        assertEquals(View.VISIBLE, speedBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // A touch at 1.5/5 of the bar's width lands in the middle of its second of five segments;
        // on a 500 px bar that is x = 150.
        touch(speedBar, speedBar.getWidth() * 1.5f / 5, 50); // "0.5x"
        // The device's player reports the other video ready (the host has no decoder).
        float[] speed = {0};
        // The one-element array lets the anonymous MediaPlayer record the speed it is given, since
        // the inner class cannot assign a local variable.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public void setPlaybackParams(PlaybackParams params) {
                speed[0] = params.getSpeed();
            }
        };
        // Calls the VideoView's prepared listener directly with the recording player; the screen
        // must apply the chosen 0.5 speed to it and keep it as duet.mediaPlayer.
        shadowOf((android.widget.VideoView) duet.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
        assertEquals(0.5f, speed[0], 0.001f);
        assertTrue(duet.mediaPlayer == player);
    }

    @Test
    public void soundPickedForTheDuet() throws Exception {
        // A 5 s song file is listed as one MediaStore row with _ID 12, so the Local page of the
        // sound screen shows exactly one entry.
        String song = song(Environment.getExternalStorageDirectory() + "/Music/duet.mp3", 5, false);
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Audio.Media._ID, 12L);
        row.put(MediaStore.Audio.Media.TITLE, "Duet Tune");
        row.put(MediaStore.Audio.Media.DATA, song);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, "duet.mp3");
        row.put(MediaStore.Audio.Media.DURATION, 5000L);
        row.put(MediaStore.Audio.Media.ALBUM_ID, 43L);
        FakeMediaStore.songs.add(row);
        Duet_Video_A duet = duetWithNewVideo().get();
        // Choosing music closes the duet and starts the sound screen; the intent it starts is
        // reused below for two separate sound screens.
        duet.findViewById(R.id.btn_select_music).performClick();
        assertTrue(duet.isFinishing());
        Intent toSounds = shadowOf(duet).getNextStartedActivity();
        // Backing out of the sound screen returns to the same duet.
        Video_sound_add_screen leave = Robolectric.buildActivity(Video_sound_add_screen.class, toSounds).setup().get();
        // Going back must start a duet with the same selectedVideo, compared by video_id.
        leave.onBackPressed();
        assertEquals(duet.selectedVideo.video_id, ((Home_Get_Set) shadowOf(leave).getNextStartedActivity()
                .getSerializableExtra("selectedVideo")).video_id);
        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class, toSounds).setup().get();
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = picker.findViewById(R.id.recycleview_Local_sounds);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Tapping the row reveals its use button, and the second click picks the song.
        row(list, 0, R.id.sound_txt_layout).performClick();
        row(list, 0, R.id.use_this_sound_lin).performClick();

        // Back on the duet with the same video (already on the device) and the song.
        Duet_Video_A again = Robolectric.buildActivity(Duet_Video_A.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An equal videoUrl shows the returning duet reused the clip already on the device.
        assertEquals(duet.videoUrl, again.videoUrl);
        assertEquals("Duet Tune", ((TextView) again.findViewById(R.id.tv_music_name)).getText().toString());
        // mp is private and holds the song's player, so reflection reads it to check that it plays
        // during the take and stops with it.
        Field mp = Duet_Video_A.class.getDeclaredField("mp");
        mp.setAccessible(true);
        View record = again.findViewById(R.id.btn_record);
        press(record, 50);
        assertTrue(((MediaPlayer) mp.get(again)).isPlaying()); // the song plays with the take
        idle(1000);
        press(record, 50);
        assertFalse(((MediaPlayer) mp.get(again)).isPlaying());

        // The intent to the trim screen carries the picked song as musicData, with the same file
        // path.
        again.findViewById(R.id.btn_goto_edit).performClick();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent toCut = shadowOf(again).getNextStartedActivity();
        assertEquals(song, ((MusicData) toCut.getParcelableExtra("musicData")).getPath());
    }

    /** The server's answer to downloadFile: an empty list. */
    @Implements(value = APICaller.class, isInAndroidSdk = false)
    public static class EmptyDownloadReply {
        /**
         * Once the shadow is registered, Robolectric runs this in place of APICaller.downloadFile;
         * it answers with an empty array, so no address comes back.
         */
        @Implementation
        protected ActionCompletedEventArgs downloadFile(JSONObject body) {
            ActionCompletedEventArgs reply = new ActionCompletedEventArgs();
            reply.setJsonArray(new JSONArray());
            return reply;
        }
    }

    /** Without an address for the other video the duet closes, as when its download fails. */
    @Test
    @Config(shadows = EmptyDownloadReply.class, instrumentedPackages = "com.tortarex.crazyBaba.apilibrary")
    public void emptyDownloadReplyClosesDuet() throws Exception {
        signIn();
        Home_Get_Set video = new Home_Get_Set();
        // The nanoTime suffix gives an id the server has never seen.
        video.video_id = "gone" + System.nanoTime();
        Duet_Video_A duet = Robolectric.buildActivity(Duet_Video_A.class,
                new Intent().putExtra("selectedVideo", video)).setup().get();
        waitUntil(duet::isFinishing);
        // The duet finishes without saving any file for that id.
        assertFalse(new File(Variables.app_folder + video.video_id + ".mp4").exists());
    }

    /** Takes ffmpeg cannot join: the loader goes and the duet stays open with its takes. */
    @Test
    public void failedJoinHidesLoader() throws Exception {
        // Two 500 ms takes are recorded; FakeCamera.lastFile is read after the first stop, so it
        // holds the first take's file.
        Duet_Video_A duet = duetWithNewVideo().get();
        View record = duet.findViewById(R.id.btn_record);
        press(record, 50);
        idle(500);
        press(record, 50);
        File first = FakeCamera.lastFile;
        press(record, 50);
        idle(500);
        press(record, 50);
        // Overwriting the first take with plain text makes the join fail when the edit button is
        // pressed.
        Files.write(first.toPath(), "not a video".getBytes());
        duet.findViewById(R.id.btn_goto_edit).performClick();
        // The latest dialog is the loader that goto_edit shows; the test waits for it to close,
        // then checks that nothing was started and the edit button is still there.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loader.isShowing());
        assertEquals(null, shadowOf(duet).peekNextStartedActivity());
        assertEquals(View.VISIBLE, duet.findViewById(R.id.btn_goto_edit).getVisibility());
    }
}
