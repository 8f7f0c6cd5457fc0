/*
 * Runs the sound picker (Video_sound_add_screen) and its category screen
 * (Discover_sound_List_Screen) against Backend after signIn, then follows the intents they start.
 * The picker either goes back to ActivityVideoRecording with a downloaded MusicData, or on to
 * Duet_Video_A when it was opened with isduet and a selectedVideo. The lists load asynchronously,
 * so each test polls until an adapter holds the two expected sounds before reading rows.
 * Favourites are checked both through the row icon and through Backend's my_FavSound reply. A
 * shadow of APICaller strips audio_path from one sound to check that such a sound is still listed.
 */
package com.tortarex.crazyBaba.Video_Recording.AddSoundFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.Video_Recording.Duet_Video_A;
import com.tortarex.crazyBaba.Video_Recording.RecordingTest;
import com.tortarex.crazyBaba.Video_Recording.Video_sound_add_screen;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** Add a server sound from the recorder, save one as a favourite (Discover page of the sound screen), pick one for a duet. */
public class DiscoverAddSoundTest extends RecordingTest {

    /** The Discover page's sounds, once its first category ("Popular": Sunny Tone, Morning C) has loaded. */
    private static RecyclerView discoverSounds(Video_sound_add_screen picker) {
        RecyclerView list = picker.findViewById(R.id.recycleview_dsicover_items_platlist);
        // Polls until the adapter exists and holds exactly the first category's two sounds.
        // Reading rows earlier would meet an unset or empty adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** The favourite button's picture in a row. */
    private static int icon(RecyclerView list, int position) {
        // Compares the resource id the shadow recorded the drawable was made from. This lets the
        // saved and unsaved pictures be told apart without comparing drawable objects.
        return shadowOf(((ImageButton) row(list, position, R.id.fav_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serverSoundDownloadedIntoRecorder() throws Exception {
        signIn();
        ActivityVideoRecording recorder = Robolectric.buildActivity(ActivityVideoRecording.class).setup().get();
        recorder.findViewById(R.id.btn_select_music).performClick();
        // Choosing a sound finishes the recorder and starts the picker. The picker later starts a
        // new recorder that carries the sound.
        assertTrue(recorder.isFinishing());
        Intent toSounds = shadowOf(recorder).getNextStartedActivity();
        assertEquals(Video_sound_add_screen.class.getName(), toSounds.getComponent().getClassName());

        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class, toSounds).setup().get();
        RecyclerView list = discoverSounds(picker);
        assertEquals("Popular", ((TextView) picker.findViewById(R.id.playList)).getText().toString());
        assertEquals("Sunny Tone", text(list, 0, R.id.sound_name));
        // The duration is shown as m:ss, so 3000 ms reads 0:03.
        assertEquals("0:03", text(list, 0, R.id.sound_time));

        // The "use this sound" row stays hidden until its row is tapped.
        assertEquals(View.GONE, row(list, 0, R.id.use_this_sound_lin).getVisibility());
        row(list, 0, R.id.sound_txt_layout).performClick();
        View use = row(list, 0, R.id.use_this_sound_lin);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // Using a sound downloads it before the picker finishes, so the test polls on isFinishing.
        waitUntil(picker::isFinishing);

        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityVideoRecording.class.getName(), back.getComponent().getClassName());
        MusicData music = back.getParcelableExtra("musicData");
        assertEquals(1, music.getId());
        assertEquals("Sunny Tone", music.getName());
        assertEquals(3000, music.getDuration());
        // The sound is saved under one fixed name in Variables.app_folder, so every pick writes to
        // the same path.
        assertEquals(new File(Variables.app_folder, "SelectedAudio.aac").getPath(), music.getPath());
        long ms = durationMs(music.getPath());
        // 2500 to 3500 allows for decoder rounding around the 3000 ms the server gives.
        assertTrue("song " + ms, ms > 2500 && ms < 3500);

        // Building a recorder from the picker's intent shows the chosen sound's name.
        ActivityVideoRecording withSound = Robolectric.buildActivity(ActivityVideoRecording.class, back).setup().get();
        assertEquals("Sunny Tone", ((TextView) withSound.findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void categorySoundForADuet() throws Exception {
        signIn();
        Home_Get_Set video = new Home_Get_Set();
        // Only video_id is set, and the duet intent must carry it through unchanged.
        video.video_id = "7";
        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class,
                new Intent().putExtra("isduet", true).putExtra("selectedVideo", video)).setup().get();
        discoverSounds(picker);
        // A category's full list ("Chill") is still picking for the duet.
        RecyclerView categories = picker.findViewById(R.id.recycleview_dsicover_add_sound_header);
        // Tapping the icon of header row 1 starts the category screen. Its intent is then built
        // into a real activity here.
        row(categories, 1, R.id.imag_icon).performClick();
        Discover_sound_List_Screen chill = Robolectric.buildActivity(Discover_sound_List_Screen.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        RecyclerView list = chill.findViewById(R.id.recycleview_dsicover_items_platlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, 0, R.id.sound_txt_layout).performClick();
        row(list, 0, R.id.use_this_sound_lin).performClick();
        waitUntil(chill::isFinishing);

        // The duet intent comes from the category screen, yet the picker behind it has finished as
        // well.
        Intent duet = shadowOf(chill).getNextStartedActivity();
        assertEquals(Duet_Video_A.class.getName(), duet.getComponent().getClassName());
        assertEquals("Calm E", ((MusicData) duet.getParcelableExtra("musicData")).getName());
        assertEquals("7", ((Home_Get_Set) duet.getSerializableExtra("selectedVideo")).video_id);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void favouriteServerSound() throws Exception {
        String fan = signIn();
        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class).setup().get();
        RecyclerView list = discoverSounds(picker);
        // Row 1 (Morning C) starts unsaved.
        assertEquals(R.drawable.save_new_icon, icon(list, 1));
        row(list, 1, R.id.fav_btn).performClick();
        JSONObject me = new JSONObject().put("fb_id", fan);
        // The icon changes only after the backend answers, so the test polls for it.
        waitUntil(() -> icon(list, 1) == R.drawable.save_hover_new_icon);
        JSONArray favourites = Backend.msg("my_FavSound", me);
        assertEquals(1, favourites.length());
        // The favourite is stored by the sound's server id, "2".
        assertEquals("2", favourites.getJSONObject(0).getString("id"));

        // The Saved page, loaded when it comes on screen, now holds it.
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView saved = picker.findViewById(R.id.recylerview);
        // Polls because the Saved page's list loads only after the tab change.
        waitUntil(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals("Morning C", text(saved, 0, R.id.sound_name));

        // A second tap on Discover takes it back.
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(0).select();
        // The same Discover list object is reused after switching back. A second tap removes the
        // favourite.
        row(list, 1, R.id.fav_btn).performClick();
        waitUntil(() -> icon(list, 1) == R.drawable.save_new_icon);
        // The removal is checked on the backend too, not only in the icon.
        assertEquals(0, Backend.msg("my_FavSound", me).length());
    }

    /** The server's sounds of a category, the first of them sent without its audio_path. */
    @Implements(value = APICaller.class, isInAndroidSdk = false)
    public static class SoundWithoutAudioPath {
        /**
         * Forwards the body to Backend's showallSoundsbycat, so the reply is real except for the
         * removed key. The test's instrumentedPackages lets Robolectric shadow this non-SDK class.
         */
        @Implementation
        protected ActionCompletedEventArgs showSoundsByCategory(JSONObject body) throws Exception {
            JSONArray sections = Backend.msg("showallSoundsbycat", body);
            // Only the first sound of the first section loses the key; every other sound keeps it.
            sections.getJSONObject(0).getJSONArray("sections_sounds").getJSONObject(0).remove("audio_path");
            ActionCompletedEventArgs reply = new ActionCompletedEventArgs();
            reply.setJsonArray(sections);
            return reply;
        }
    }

    /** A category sound without audio_path is listed with the others, on the Discover page and in a category. */
    @Test
    @Config(shadows = SoundWithoutAudioPath.class, instrumentedPackages = "com.tortarex.crazyBaba.apilibrary")
    public void soundWithoutAudioPathListed() throws Exception {
        signIn();
        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class).setup().get();
        // The Discover page still lists its two sounds, with Sunny Tone first.
        assertEquals("Sunny Tone", text(discoverSounds(picker), 0, R.id.sound_name));

        Discover_sound_List_Screen chill = Robolectric.buildActivity(Discover_sound_List_Screen.class, new Intent()
                .putExtra("Api", "cat").putExtra("section_id", "2").putExtra("header", "Chill")).setup().get();
        RecyclerView list = chill.findViewById(R.id.recycleview_dsicover_items_platlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Both of the category's sounds are listed, with Calm E first.
        assertEquals("Calm E", text(list, 0, R.id.sound_name));
    }
}
