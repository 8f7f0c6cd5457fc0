/*
 * Drives the Discover tab under Robolectric against the backend: trending hashtag rows, the
 * search-box filter, video tiles that open the hashtag watch screen, and the category header that
 * opens Demo_Activity with its save button. openDiscover, row and newTag are public static helpers
 * that both tests call. openDiscover returns the fragment only after an account id is stored and
 * the tab switch has run. row lays a list out at a fixed size before reading a holder, because
 * holders exist only after layout. newTag gives each run its own hashtag, so the row and video
 * counts see only the uploads of that test.
 */
package com.tortarex.crazyBaba.Discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Demo_Activity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.Taged.WatchHashTagVideos_A;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Discover tab (trending hashtags, search box filter), discover header -> category page. */
public class DiscoverTest extends AppTest {

    /** The main menu on its Discover tab. */
    public static Discover_F openDiscover() {
        // setup() takes the activity through create, start and resume, so the menu's tab layout
        // exists before a tab is selected.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The empty default keeps the wait going until the app has stored a u_id in shared
        // preferences, and only then is the tab changed.
        waitUntil(() -> !Functions.getInstance().getSharedPref(menu).getString("u_id", "").isEmpty());
        MainMenuFragment.tabLayout.getTabAt(1).select();
        // Idling the main looper runs the fragment transaction posted by the tab selection, so
        // findFragmentById can see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if tab 1 holds any other fragment.
        return (Discover_F) menu.getSupportFragmentManager().findFragmentById(R.id.containerChild);
    }

    public static void layout(View view) {
        // Exact measure specs force a full-screen size whatever the default window is, so the
        // RecyclerView creates and binds holders for the positions that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        // A position that does not fit in 1920 pixels has no holder, and this line then throws
        // NullPointerException, so callers ask only for rows near the top.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A hashtag no other test uses (letters only, as the caption parser takes them). */
    public static String newTag(String prefix) {
        StringBuilder tag = new StringBuilder(prefix);
        // Appends the base-26 digits of System.nanoTime as letters, lowest digit first: for n = 27
        // the digits are 1 and 1, so "trend" becomes "trendbb". A non-positive time appends
        // nothing.
        for (long n = System.nanoTime(); n > 0; n /= 26) tag.append((char) ('a' + n % 26));
        return tag.toString();
    }

    @Test
    public void trendingHashtagsAndFilter() throws Exception {
        String tag = newTag("trend");
        // One owner posts two videos: the tag is on both, and "other" plus the tag is on the
        // second only, which gives at least two hashtag rows.
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        Backend.upload(owner, "first #" + tag);
        Backend.upload(owner, "second #" + tag + " #other" + tag);

        Discover_F discover = openDiscover();
        RecyclerView rows = discover.getView().findViewById(R.id.recylerview);
        waitUntil(() -> rows.getAdapter() != null);
        // The unfiltered row count is kept so the last step can check that clearing the box brings
        // back exactly this many.
        int all = rows.getAdapter().getItemCount();
        assertTrue(all >= 2);

        // Typing in the search box keeps the rows whose hashtag holds the text.
        ((EditText) discover.getView().findViewById(R.id.search_edit)).setText("other" + tag);
        // Only the "other" hashtag contains "other" plus the tag, so one row is left. The plain
        // tag is a substring of both hashtags, so the next filter leaves two.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        ((EditText) discover.getView().findViewById(R.id.search_edit)).setText(tag);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        View first = row(rows, 0);
        // The title is the hashtag with its first letter upper-cased, for example "trendbb"
        // becomes "Trendbb", and view_txt counts the two videos that carry it.
        assertEquals(Character.toUpperCase(tag.charAt(0)) + tag.substring(1),
                ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.view_txt)).getText().toString());

        // A video tile opens the hashtag's videos at that video and counts one more view.
        RecyclerView tiles = first.findViewById(R.id.horizontal_recylerview);
        assertEquals(2, tiles.getAdapter().getItemCount());
        // Clicking the second tile must start the watch screen with position 1 and the whole list
        // of two videos.
        row(tiles, 1).performClick();
        Intent watch = shadowOf(discover.getActivity()).getNextStartedActivity();
        assertEquals(WatchHashTagVideos_A.class.getName(), watch.getComponent().getClassName());
        assertEquals(1, watch.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        ArrayList<HashTagVideoData> videos = (ArrayList<HashTagVideoData>) watch.getSerializableExtra("arraylist");
        assertEquals(2, videos.size());
        // The row and its tile are looked up again after the click, so the view count is read from
        // the holder now bound.
        RecyclerView tilesAfter = row(rows, 0).findViewById(R.id.horizontal_recylerview);
        assertEquals("1", ((TextView) row(tilesAfter, 1).findViewById(R.id.total_view)).getText().toString());

        // Clearing the box shows every row again.
        ((EditText) discover.getView().findViewById(R.id.search_edit)).setText("");
        waitUntil(() -> rows.getAdapter().getItemCount() == all);
        ((EditText) discover.getView().findViewById(R.id.search_edit)).setText("nosuchtag" + tag);
        // A text that matches no hashtag empties the list.
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void categoryHeaderOpensCategoryPage() throws Exception {
        // The owner posts a #dance video, and a second account signs in, so the save button acts
        // for a user other than the owner.
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        String videoId = Backend.upload(owner, "moves #dance");
        String fan = Backend.signUp(Backend.newPhone(), "secret1");
        Backend.signIn(fan, "Fan");

        Discover_F discover = openDiscover();
        RecyclerView header = discover.getView().findViewById(R.id.recylerview_header);
        waitUntil(() -> header.getAdapter().getItemCount() > 0);
        // dance stays -1 if no header reads "Dance", and then row(header, -1) fails. If several
        // match, the last one is used.
        int dance = -1;
        for (int i = 0; i < header.getAdapter().getItemCount(); i++) {
            if (((TextView) row(header, i).findViewById(R.id.title_image)).getText().toString().equals("Dance")) dance = i;
        }
        row(header, dance).findViewById(R.id.header_layout).performClick();
        Intent open = shadowOf(discover.getActivity()).getNextStartedActivity();
        assertEquals(Demo_Activity.class.getName(), open.getComponent().getClassName());

        // Building the activity from the captured intent hands it whatever extras the header click
        // put in.
        FragmentActivity page = Robolectric.buildActivity(Demo_Activity.class, open).setup().get();
        RecyclerView grid = page.findViewById(R.id.recycler_sound_video);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals("Dance", ((TextView) page.findViewById(R.id.sound_hshtag)).getText().toString());
        // The newest #dance video is ours; a tap opens the watch screen on the category's videos.
        row(grid, 0).findViewById(R.id.video_thumb_image).performClick();
        Intent watch = shadowOf(page).getNextStartedActivity();
        assertEquals(WatchVideos_F.class.getName(), watch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Home_Get_Set> videos = (ArrayList<Home_Get_Set>) watch.getSerializableExtra("arraylist");
        // The position extra indexes the list of videos sent, and the video at that index must be
        // the one uploaded here.
        assertEquals(videoId, videos.get(watch.getIntExtra("position", -1)).video_id);

        // Saving the category saves it for the user.
        assertEquals("0", danceFav(fan));
        ImageView icon = page.findViewById(R.id.fav_btn);
        page.findViewById(R.id.add_to_fev).performClick();
        // The wait ends only when the save icon has been set from save_hover_new_icon, after which
        // the backend flag is checked.
        waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.save_hover_new_icon);
        assertEquals("1", danceFav(fan));
    }

    /**
     * Sends a discover message for this user and reads hashtag_fav from the first section that
     * comes back.
     */
    private static String danceFav(String fbId) throws Exception {
        JSONArray sections = Backend.msg("discover", new JSONObject().put("fb_id", fbId).put("descover_id", "1"));
        return sections.getJSONObject(0).getString("hashtag_fav");
    }
}
