/*
 * Checks the saved-sounds page of the sound picker. Each test marks sounds as favourites through
 * the backend's fav_sound call, signs the user in, opens the picker and switches to its third tab.
 * The list lives in a fragment hosted by the picker, so openSaved finds it among the fragment
 * manager's fragments and forces a layout so that its rows have view holders. One test filters the
 * list and uses a sound, following it to the recording screen and the downloaded file. The other
 * unfavourites the only row and checks both the empty image and the backend list.
 */
package com.tortarex.crazyBaba.SoundLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.SoundLists.FavouriteSounds.Favourite_Sound_F;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.Video_Recording.Video_sound_add_screen;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Browse the saved sounds (Favourite_Sound_F, the "Saved" page of the sound picker) and use one. */
public class SoundListsTest extends AppTest {

    /**
     * fav is sent as a string; the tests pass "1" to add a sound.
     */
    private static void fav(String fbId, String soundId, String fav) throws Exception {
        Backend.msg("fav_sound", new JSONObject().put("fb_id", fbId).put("sound_id", soundId).put("fav", fav));
    }

    /** The picker on its "Saved" page, once the list has loaded; returns that page's list. */
    private static RecyclerView openSaved(Video_sound_add_screen picker, int rows) {
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(2).select();
        // Selecting the third tab creates the Saved fragment, which is found by its type; if none
        // is found, saved stays null and getView throws.
        Favourite_Sound_F saved = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof Favourite_Sound_F) saved = (Favourite_Sound_F) f;
        }
        RecyclerView list = saved.getView().findViewById(R.id.recylerview);
        // Waiting for exactly the expected row count means the backend's list has arrived before
        // any row is touched.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        // Layout gives the rows view holders; before it, findViewHolderForAdapterPosition returns
        // null.
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Exact 1080 by 1920 specs give the list a fixed size, so laying it out creates the rows
        // the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the position has no holder, so callers lay the list out
        // again after each change.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void browseSavedSoundsAndUseOne() throws Exception {
        String fan = Backend.signUp(Backend.newPhone(), "secret1");
        fav(fan, "1", "1");   // Sunny Tone
        fav(fan, "3", "1");   // Calm E
        Backend.signIn(fan, "Fan");

        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class).setup().get();
        RecyclerView list = openSaved(picker, 2);

        // The search box keeps the rows whose name holds the text.
        ((EditText) picker.findViewById(R.id.search_edit)).setText("calm");
        // The count is checked right after the click without waiting, so the filter has to apply
        // synchronously on click.
        picker.findViewById(R.id.search).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // The list contents changed, so it is laid out again before the row is read.
        layout(list);
        assertEquals("Calm E", ((TextView) row(list, 0, R.id.sound_name)).getText().toString());

        // Selecting the row shows its "use" button, which downloads the sound and starts recording.
        row(list, 0, R.id.done).performClick();
        // Selecting changes the row, so another layout pass runs before its use button is looked
        // up.
        layout(list);
        View use = row(list, 0, R.id.use_this_sound_lin);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // The picker finishes only after the download, so this wait also covers the file being
        // written.
        waitUntil(picker::isFinishing);

        Intent record = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityVideoRecording.class.getName(), record.getComponent().getClassName());
        MusicData music = record.getParcelableExtra("musicData");
        assertEquals(3, music.getId());
        assertEquals("Calm E", music.getName());
        assertEquals(3000, music.getDuration());
        File file = new File(music.getPath());
        // The same fixed SelectedAudio.aac path as the sound page; a non-empty file shows the
        // download wrote data.
        assertEquals(new File(Variables.app_folder, "SelectedAudio.aac"), file);
        assertTrue(file.length() > 0);
    }

    @Test
    public void removeSavedSound() throws Exception {
        String fan = Backend.signUp(Backend.newPhone(), "secret1");
        fav(fan, "2", "1");
        Backend.signIn(fan, "Fan");

        Video_sound_add_screen picker = Robolectric.buildActivity(Video_sound_add_screen.class).setup().get();
        RecyclerView list = openSaved(picker, 1);
        // The empty-state image sits beside the list and is found through the list's parent.
        View empty = ((View) list.getParent()).findViewById(R.id.no_data_image);
        assertEquals(View.GONE, empty.getVisibility());

        // Tapping the row's favourite button on the Saved page unfavourites the sound, so the row
        // leaves the list and the empty image shows.
        row(list, 0, R.id.fav_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The backend's my_FavSound list confirms the removal was stored, not only shown.
        JSONArray saved = Backend.msg("my_FavSound", new JSONObject().put("fb_id", fan));
        assertEquals(0, saved.length());
    }
}
