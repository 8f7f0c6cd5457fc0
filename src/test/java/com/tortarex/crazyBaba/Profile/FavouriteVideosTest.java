/*
 * Tests a profile's favourites tab. Favourites are created straight on the backend with
 * addfavVideo and counted with myfavVideos. The favourites helper selects the tab in a Profile_F,
 * looks up Favourite_Video_F in fav_container, and waits for its grid to hold the expected count.
 * The first test opens and removes the user's own favourites through a yes/no popup. The second
 * shows that the eleventh favourite loads only when the last row is fully shown. The third shows
 * that another user's favourites have no delete button, also after the activity is recreated.
 */
package com.tortarex.crazyBaba.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Adapter;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Social;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The favourites tab of a profile; on one's own it removes videos from the favourites. */
public class FavouriteVideosTest extends AppTest {

    private static void fav(String user, String videoId) throws Exception {
        // "fav" "1" marks videoId as a favourite of user on the backend.
        Backend.msg("addfavVideo", new JSONObject().put("fb_id", user).put("video_id", videoId).put("fav", "1"));
    }

    private static int favCount(String user) throws Exception {
        JSONArray videos = Backend.msg("myfavVideos", new JSONObject().put("fb_id", user)).getJSONObject(0)
                .getJSONArray("user_videos");
        // optJSONObject(0) is null both for an empty array and for a first entry that is not an
        // object. Either case counts as zero favourites.
        return videos.optJSONObject(0) == null ? 0 : videos.length();
    }

    /** The favourites grid of a profile screen, once loaded. */
    private static RecyclerView favourites(Profile_F profile, int expected) {
        ((TabLayout) profile.getView().findViewById(R.id.tabs)).getTabAt(Profile_F.TAB_FAVOURITES).select();
        // This lets the tab switch attach the child fragment before it is looked up.
        Social.idle(100);
        Favourite_Video_F favs = (Favourite_Video_F) profile.getChildFragmentManager().findFragmentById(R.id.fav_container);
        RecyclerView grid = favs.getView().findViewById(R.id.recylerview);
        // The wait is for the exact count, so callers pass the size of the first page: 2 in the
        // removal test, 10 in the paging test.
        waitUntil(() -> grid.getAdapter().getItemCount() == expected);
        return grid;
    }

    @Test
    public void ownFavouritesAreListedAndRemoved() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        String first = Backend.upload(owner, "saved one");
        String second = Backend.upload(owner, "saved two");
        // Social.signIn returns the signed-in user's id, and both favourites are recorded under
        // that id.
        String me = Social.signIn();
        fav(me, first);
        fav(me, second);
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Tab 4 holds the user's own Profile_Tab_F. That class is passed where Profile_F is
        // expected, so it is a subclass.
        MainMenuFragment.tabLayout.getTabAt(4).select();
        Social.idle(100);
        Profile_Tab_F tab = (Profile_Tab_F) activity.getSupportFragmentManager().findFragmentById(R.id.containerChild);
        RecyclerView grid = favourites(tab, 2);
        // The grid's parent is the favourites page root. It holds no_data_layout, which is checked
        // once every favourite is gone.
        View favView = (View) grid.getParent();

        // They are other users' videos: the watch screen names their author and may report them.
        Social.row(grid, 0).itemView.findViewById(R.id.video_thumb_image).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        // The first video in the list passed to the watch screen belongs to owner, not to the
        // signed-in user. is_my_profile defaults to true, so a false value must have been set
        // explicitly.
        assertEquals(owner, ((List<Home_Get_Set>) watch.getSerializableExtra("arraylist")).get(0).fb_id);
        assertFalse(watch.getBooleanExtra("is_my_profile", true));

        View delete = Social.row(grid, 0).itemView.findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unfav_title),
                ((TextView) popup.getContentView().findViewById(R.id.txt_title)).getText().toString());
        popup.getContentView().findViewById(R.id.btn_no).performClick();
        // Choosing "No" in the popup leaves both favourites on the backend.
        assertEquals(2, favCount(me));

        Social.row(grid, 0).itemView.findViewById(R.id.img_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_yes).performClick();
        // Choosing "Yes" removes one favourite. The grid shrinks from 2 to 1, and the backend
        // count then follows.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, favCount(me));

        Social.row(grid, 0).itemView.findViewById(R.id.img_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_yes).performClick();
        waitUntil(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(0, favCount(me));
        // With the last favourite removed, the page switches to its empty layout.
        assertEquals(View.VISIBLE, favView.findViewById(R.id.no_data_layout).getVisibility());
    }

    /** Lays the grid out this many pixels high, as a taller screen would. */
    private static void layout(RecyclerView grid, int height) {
        // Both specs are EXACTLY, so the width stays as it was laid out and the height is forced
        // to the given value. The layout call then places the grid at that size.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getWidth(), height);
    }

    @Test
    public void nextPageLoadsAtTheEnd() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        String me = Social.signIn();
        // Eleven favourites are created, and the first page stops at 10 (the favourites call waits
        // for 10). That leaves one for the next page.
        for (int i = 0; i < 11; i++) {
            fav(me, Backend.upload(owner, "saved " + i));
        }
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        MainMenuFragment.tabLayout.getTabAt(4).select();
        Social.idle(100);
        RecyclerView grid = favourites((Profile_Tab_F) activity.getSupportFragmentManager().findFragmentById(R.id.containerChild), 10);

        // Three rows high, the third row ends at the bottom edge: fully shown, but not the last row.
        int rowHeight = Social.row(grid, 0).itemView.getHeight();
        layout(grid, 3 * rowHeight);
        // Idling, sleeping, then idling again gives any early page request time to go out and come
        // back. A count still at 10 proves none was made.
        Social.idle(500);
        Thread.sleep(1500);
        Social.idle(500);
        assertEquals(10, grid.getAdapter().getItemCount());

        // Scrolled one row on, the last video is fully shown: the next page comes.
        layout(grid, 3 * rowHeight);
        // Scrolling by one row brings the last row fully into view. That must fetch the second
        // page and raise the count from 10 to 11.
        grid.scrollBy(0, rowHeight);
        waitUntil(() -> grid.getAdapter().getItemCount() == 11);
    }

    @Test
    public void anotherUsersFavouritesCannotBeRemoved() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        String videoId = Backend.upload(owner, "their pick");
        // owner favourites their own video, and the user signed in next is a different account.
        fav(owner, videoId);
        Social.signIn();
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity activity = controller.get();
        RecyclerView feed = activity.findViewById(R.id.recylerview);
        // The home feed loads asynchronously, so the test waits for the adapter and at least one
        // row.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // Tapping the author picture of the first feed row opens that author's Profile_F in the
        // MainMenuFragment container. The test then expects owner's single favourite there.
        Social.<Home_Adapter.CustomViewHolder>row(feed, 0).itemView.findViewById(R.id.user_pic).performClick();
        Social.idle(100);
        Profile_F profile = (Profile_F) activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        RecyclerView grid = favourites(profile, 1);
        assertEquals(View.GONE, Social.row(grid, 0).itemView.findViewById(R.id.img_delete).getVisibility());

        // Rotated: the system makes the page again, and it still lists that user's favourites.
        controller.recreate();
        Social.idle(100);
        RecyclerView restored = favourites((Profile_F) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.MainMenuFragment), 1);
        assertEquals(View.GONE, Social.row(restored, 0).itemView.findViewById(R.id.img_delete).getVisibility());
    }
}
