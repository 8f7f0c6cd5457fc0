/*
 * Tests the drafts flow: the profile's drafts entry appears once Variables.draft_app_folder holds
 * files, opening it starts GalleryVideos_A, and tapping a draft sends it through ActivityVideoCut
 * to Preview_Video_A as a copy. Each step reads the intent the previous screen started and builds
 * the next activity from it.
 */
package com.tortarex.crazyBaba.Video_Recording.GalleryVideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoCut;
import com.tortarex.crazyBaba.Video_Recording.Preview_Video_A;
import com.tortarex.crazyBaba.Video_Recording.RecordingTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The drafts list (files of Variables.draft_app_folder), opened from the own profile, and re-editing a draft. */
public class DraftsTest extends RecordingTest {

    @Test
    public void draftsListedAndReEdited() throws Exception {
        // Emptying the folder makes the entry start hidden and the later count exactly 2;
        // listFiles returns null if the folder is missing, which would fail here.
        for (File old : new File(Variables.draft_app_folder).listFiles()) {
            old.delete();
        }
        // The own profile offers the drafts once there are some, e.g. back from the post screen.
        signIn();
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Tab 4 is the signed-in user's profile, where drafts_txt lives.
        MainMenuFragment.tabLayout.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = menu.get().findViewById(R.id.drafts_txt);
        assertEquals(View.GONE, entry.getVisibility());
        // Each clip written here is 2 s long, which the grid later shows as "00:02".
        clip(Variables.draft_app_folder + "AAAAA11111.mp4");
        clip(Variables.draft_app_folder + "BBBBB22222.mp4");
        // The profile checks the folder again on resume, so the entry becomes visible only after
        // pause and resume.
        menu.pause().resume();
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent toDrafts = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(GalleryVideos_A.class.getName(), toDrafts.getComponent().getClassName());
        // A work file an earlier edit left behind goes when the list opens.
        String leftover = clip(Variables.outputfile);

        // Opening the list deletes the leftover Variables.outputfile before the grid is filled.
        GalleryVideos_A drafts = Robolectric.buildActivity(GalleryVideos_A.class, toDrafts).setup().get();
        assertFalse(new File(leftover).exists());
        RecyclerView grid = drafts.recyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("00:02", ((TextView) row(grid, 0, R.id.video_time)).getText().toString());
        String first = drafts.data_list.get(0).video_path;

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toCut = shadowOf(drafts).getNextStartedActivity();
        assertEquals(ActivityVideoCut.class.getName(), toCut.getComponent().getClassName());
        assertEquals(first, toCut.getStringExtra("video_path"));

        // Kept whole, the draft goes on to the editor as a copy; the draft stays.
        ActivityVideoCut cut = Robolectric.buildActivity(ActivityVideoCut.class, toCut).setup().get();
        // Pressing next without moving any handle keeps the whole 2000 ms, with a 100 ms tolerance
        // on the copy's length.
        cut.findViewById(R.id.btn_cut_next).performClick();
        waitUntil(() -> shadowOf(cut).peekNextStartedActivity() != null);
        Intent editor = shadowOf(cut).getNextStartedActivity();
        assertEquals(Preview_Video_A.class.getName(), editor.getComponent().getClassName());
        String copy = editor.getStringExtra("draft_file");
        assertEquals(2000, durationMs(copy), 100);
        // The editor gets a different file, and the original draft is still on disk.
        assertTrue(new File(first).exists());
        assertFalse(first.equals(copy));
    }
}
