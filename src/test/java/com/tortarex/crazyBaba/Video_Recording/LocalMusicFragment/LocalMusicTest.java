/*
 * Tests the Local page of Video_sound_add_screen, which lists device songs from the fake
 * MediaStore. deviceSong registers one 5 s song before each test; picker builds the screen from an
 * intent, localPage switches to the Local tab and waits for that song's row, and use taps the row
 * and then its use button. The tests check where the chosen MusicData goes: to
 * ActivityVideoRecording by default, back as a result when a request code is given, or on to
 * Duet_Video_A for a duet.
 */
package com.tortarex.crazyBaba.Video_Recording.LocalMusicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.Video_Recording.Duet_Video_A;
import com.tortarex.crazyBaba.Video_Recording.RecordingTest;
import com.tortarex.crazyBaba.Video_Recording.Video_sound_add_screen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** Pick a song of the device (Local page of the sound screen, read from MediaStore). */
public class LocalMusicTest extends RecordingTest {

    /**
     * Path of the song file created in deviceSong, compared later with the MusicData path.
     */
    private String song;

    @Before
    public void deviceSong() throws Exception {
        song = song(Environment.getExternalStorageDirectory() + "/Music/evening.mp3", 5, false);
        Map<String, Object> row = new HashMap<>();
        // _ID 11 and ALBUM_ID 42 differ, so a MusicData id of 0 shows that neither value was taken
        // as a server sound id.
        row.put(MediaStore.Audio.Media._ID, 11L);
        row.put(MediaStore.Audio.Media.ARTIST, "Me");
        row.put(MediaStore.Audio.Media.TITLE, "Evening Walk");
        row.put(MediaStore.Audio.Media.DATA, song);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, "evening.mp3");
        row.put(MediaStore.Audio.Media.DURATION, 5000L);
        row.put(MediaStore.Audio.Media.ALBUM_ID, 42L);
        FakeMediaStore.songs.add(row);
    }

    /** The sound screen on its Local page; returns that page's list. */
    private static RecyclerView localPage(Video_sound_add_screen picker) {
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = picker.findViewById(R.id.recycleview_Local_sounds);
        // The wait for exactly one row also covers the MediaStore query finishing after the tab
        // switch.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        return list;
    }

    private static Video_sound_add_screen picker(Intent intent) {
        return Robolectric.buildActivity(Video_sound_add_screen.class, intent).setup().get();
    }

    /**
     * The use button shows only after the row is tapped, so its visibility is asserted before it
     * is clicked.
     */
    private static void use(RecyclerView list) {
        row(list, 0, R.id.sound_txt_layout).performClick();
        View use = row(list, 0, R.id.use_this_sound_lin);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
    }

    @Test
    public void deviceSongIntoRecorder() {
        Video_sound_add_screen picker = picker(new Intent());
        RecyclerView list = localPage(picker);
        assertEquals("Evening Walk", ((TextView) row(list, 0, R.id.sound_name)).getText().toString());
        // 5000 ms shows as "0:5": minutes, then seconds without zero padding.
        assertEquals("0:5", ((TextView) row(list, 0, R.id.sound_time)).getText().toString());

        // Play previews the song.
        row(list, 0, R.id.sound_img_play_layout).performClick();
        // Play is shown to work by the row's pause button becoming visible.
        waitUntil(() -> row(list, 0, R.id.pause_btn).getVisibility() == View.VISIBLE);

        use(list);
        // Without a code or isduet extra, the picker finishes and starts ActivityVideoRecording.
        assertTrue(picker.isFinishing());
        Intent record = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityVideoRecording.class.getName(), record.getComponent().getClassName());
        MusicData music = record.getParcelableExtra("musicData");
        assertEquals("Evening Walk", music.getName());
        assertEquals(song, music.getPath());
        assertEquals(5000, music.getDuration());
        // Not a server sound: the album id (42) is no sound id.
        assertEquals(0, music.getId());
    }

    /** Where the song goes: back to the editor that asked for it, or into a duet. */
    @Test
    public void songRoutes() {
        // With Sounds_list_Request_code, the picker finishes with RESULT_OK and the song in its
        // result intent, and starts no activity.
        Video_sound_add_screen forResult = picker(new Intent().putExtra("code", Video_sound_add_screen.Sounds_list_Request_code));
        use(localPage(forResult));
        ShadowActivity shadow = shadowOf(forResult);
        assertTrue(forResult.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Evening Walk", ((MusicData) shadow.getResultIntent().getParcelableExtra("musicData")).getName());
        assertNull(shadow.getNextStartedActivity());

        // With isduet set, the song goes on to Duet_Video_A instead.
        Video_sound_add_screen duet = picker(new Intent().putExtra("isduet", true));
        use(localPage(duet));
        Intent next = shadowOf(duet).getNextStartedActivity();
        assertEquals(Duet_Video_A.class.getName(), next.getComponent().getClassName());
        assertEquals(song, ((MusicData) next.getParcelableExtra("musicData")).getPath());
    }
}
