/*
 * Covers Search_Main_F, which Discover's search_layout opens in place of MainMenuFragment. The
 * page's tabs cover videos, users, hashtags and sounds. Videos appear in a grid inside
 * video_container. Users and hashtags share one result_list whose adapter changes with the tab.
 * Each test builds its data on the backend, opens Discover through DiscoverTest.openDiscover, and
 * then waits on adapters, since every search answers asynchronously. The cases cover matches in
 * each tab, a page opened offline, a sound used to start recording, and an empty search followed
 * by Back.
 */
package com.tortarex.crazyBaba.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Discover.DiscoverTest;
import com.tortarex.crazyBaba.Discover.Discover_F;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Taged.WatchHashTagVideos_A;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Search users / videos / hashtags (Search_Main_F, opened from the Discover tab) and use a sound from its Sounds tab. */
public class SearchTest extends AppTest {

    private static Search_Main_F openSearch(Discover_F discover) {
        // The click replaces the MainMenuFragment container, and idling runs that transaction
        // before the lookup.
        discover.getView().findViewById(R.id.search_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (Search_Main_F) discover.getActivity().getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    private static void search(Search_Main_F search, String text) {
        // search_edit is a static field, so the text is set on whichever search page most recently
        // assigned it.
        Search_Main_F.search_edit.setText(text);
        search.getView().findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void searchVideosUsersHashtags() throws Exception {
        String tag = DiscoverTest.newTag("find");
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        // The tag is placed in the user's first name and in the video caption, so one search text
        // can match both the user and the video.
        Backend.msg("edit_profile", new JSONObject().put("fb_id", owner).put("first_name", "Zed" + tag).put("last_name", "Q"));
        String videoId = Backend.upload(owner, "look #" + tag);

        Discover_F discover = DiscoverTest.openDiscover();
        Search_Main_F search = openSearch(discover);
        View page = search.getView();

        // Videos: the grid of the video page holds the matching video; a tap opens it.
        search(search, tag);
        RecyclerView videos = page.findViewById(R.id.video_container).findViewById(R.id.recylerview);
        // The test waits for exactly one video, the one uploaded above.
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        DiscoverTest.row(videos, 0).findViewById(R.id.video_thumb_image).performClick();
        Intent watch = shadowOf(search.getActivity()).getNextStartedActivity();
        assertEquals(WatchVideos_F.class.getName(), watch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Home_Get_Set> list = (ArrayList<Home_Get_Set>) watch.getSerializableExtra("arraylist");
        assertEquals(videoId, list.get(0).video_id);

        // Hashtags: one row for the tag; its video opens the hashtag player.
        RecyclerView results = page.findViewById(R.id.result_list);
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(Search_Main_F.TAB_HASHTAGS).select();
        // result_list now shows hashtag rows, and the test waits for the single row for the tag.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        // Each hashtag row holds a horizontal list of that tag's videos. Tapping its first tile
        // opens WatchHashTagVideos_A.
        RecyclerView tiles = DiscoverTest.row(results, 0).findViewById(R.id.horizontal_recylerview);
        DiscoverTest.row(tiles, 0).performClick();
        assertEquals(WatchHashTagVideos_A.class.getName(),
                shadowOf(search.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Users: one row with the user's name; a tap opens that profile.
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(Search_Main_F.TAB_USERS).select();
        // Right after the tab switch, result_list may still hold the hashtag adapter with one row.
        // Checking the adapter type makes sure the count comes from the users search.
        waitUntil(() -> results.getAdapter() instanceof com.tortarex.crazyBaba.Following.Following_Adapter
                && results.getAdapter().getItemCount() == 1);
        View user = DiscoverTest.row(results, 0);
        // The row shows first name, a space, then last name: "Zed" plus the tag, then " Q".
        assertEquals("Zed" + tag + " Q", ((TextView) user.findViewById(R.id.user_name)).getText().toString());
        user.findViewById(R.id.mainlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = search.getActivity().getSupportFragmentManager();
        Profile_F profile = (Profile_F) fm.findFragmentById(R.id.MainMenuFragment);
        // The opened profile receives the tapped user's id as its "user_id" argument.
        assertEquals(owner, profile.getArguments().getString("user_id"));
    }

    @Test
    public void searchOpenedOffline() throws Exception {
        String tag = DiscoverTest.newTag("late");
        Backend.upload(Backend.signUp(Backend.newPhone(), "secret1"), "later #" + tag);
        Discover_F discover = DiscoverTest.openDiscover();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline part.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network means the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        // No search can run: the loading shimmer does not stay.
        Search_Main_F search = openSearch(discover);
        View videoPage = search.getView().findViewById(R.id.video_container);
        // The shimmer view appears only once the pager has inflated the video page, so the test
        // waits for it to exist.
        waitUntil(() -> videoPage.findViewById(R.id.shimmer_view_container) != null);
        // With no connection the shimmer is hidden rather than left running.
        assertEquals(View.GONE, videoPage.findViewById(R.id.shimmer_view_container).getVisibility());

        // Online again, the search runs.
        shadowOf(cm).setActiveNetworkInfo(network);
        search(search, tag);
        RecyclerView videos = videoPage.findViewById(R.id.recylerview);
        // Once the network is back, the same page finds the tag's video.
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void useSoundFromSoundsTab() throws Exception {
        Search_Main_F search = openSearch(DiscoverTest.openDiscover());
        View page = search.getView();
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(Search_Main_F.TAB_SOUNDS).select();
        // The Discover sounds, once the page's pager has laid it out and its list has loaded.
        View container = page.findViewById(R.id.sound_container);
        // The pager inflates the sounds page lazily, so its list may not exist yet.
        waitUntil(() -> container.findViewById(R.id.recylerview) != null);
        RecyclerView sounds = container.findViewById(R.id.recylerview);
        // The Discover sounds load as five items.
        waitUntil(() -> sounds.getAdapter().getItemCount() == 5);
        DiscoverTest.row(sounds, 0).findViewById(R.id.done).performClick();
        DiscoverTest.row(sounds, 0).findViewById(R.id.use_this_sound_lin).performClick();
        // The recorder is started asynchronously. peekNextStartedActivity waits without taking the
        // intent off the queue, so it can still be read below.
        waitUntil(() -> shadowOf(search.getActivity()).peekNextStartedActivity() != null);

        // The recorder starts with the sound; the main menu is there to come back to.
        Intent record = shadowOf(search.getActivity()).getNextStartedActivity();
        assertEquals(ActivityVideoRecording.class.getName(), record.getComponent().getClassName());
        // The sound picked from row 0 travels as the "musicData" parcelable, named "Sunny Tone".
        assertEquals("Sunny Tone", ((MusicData) record.getParcelableExtra("musicData")).getName());
        // The activity that holds the main menu stays open behind the recorder.
        assertFalse(search.getActivity().isFinishing());
    }

    @Test
    public void searchWithoutResultAndBack() throws Exception {
        String tag = DiscoverTest.newTag("none");
        Discover_F discover = DiscoverTest.openDiscover();
        FragmentManager fm = discover.getActivity().getSupportFragmentManager();
        Search_Main_F search = openSearch(discover);
        View page = search.getView();

        search(search, tag);
        RecyclerView videos = page.findViewById(R.id.video_container).findViewById(R.id.recylerview);
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 0);
        // No match shows no_data_image over the empty video grid.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_image).getVisibility());

        for (int tab : new int[]{Search_Main_F.TAB_USERS, Search_Main_F.TAB_HASHTAGS}) {
            ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(tab).select();
            RecyclerView results = page.findViewById(R.id.result_list);
            // Each tab's adapter is set only once its search runs, so the test waits for it before
            // counting.
            waitUntil(() -> results.getAdapter() != null);
            assertEquals(0, results.getAdapter().getItemCount());
            // Both the users and hashtags tabs come back empty and show no_result_txt.
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_result_txt).getVisibility());
        }

        // Back closes the search and shows the Discover tab again.
        page.findViewById(R.id.Goback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Goback removes the search page and brings MainMenuFragment back to its container.
        assertTrue(fm.findFragmentById(R.id.MainMenuFragment) instanceof MainMenuFragment);
        assertEquals(1, MainMenuFragment.tabLayout.getSelectedTabPosition());
        // The restored menu has tab 1 selected, with Discover_F in the child container.
        assertTrue(fm.findFragmentById(R.id.containerChild) instanceof Discover_F);
    }
}
