/*
 * Covers a hashtag's video page and its player. Tests reach Taged_Videos_F in one of two ways: by
 * searching Discover for a tag from DiscoverTest.newTag and tapping the result, or by adding the
 * fragment directly with a "tag" argument. The page takes the MainMenuFragment container, so tests
 * look it up there and idle the main looper after each transaction. The watch Intent that a grid
 * tap starts is fed to a real WatchHashTagVideos_A, so the player is tested with exactly what the
 * page sends. The last test also checks view counting while paging and the comment button after a
 * refused send.
 */
package com.tortarex.crazyBaba.Taged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Discover.DiscoverTest;
import com.tortarex.crazyBaba.Discover.Discover_F;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Social;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Open a hashtag: Taged_Videos_F lists its videos, WatchHashTagVideos_A plays them. */
public class TagedVideosTest extends AppTest {

    @Test
    public void openHashtagFromDiscover() throws Exception {
        String tag = DiscoverTest.newTag("tagged");
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        // A set, because the order in which the page lists the videos is not checked.
        Set<String> ids = new HashSet<>();
        ids.add(Backend.upload(owner, "one #" + tag));
        ids.add(Backend.upload(owner, "two #" + tag));

        Discover_F discover = DiscoverTest.openDiscover();
        FragmentManager fm = discover.getActivity().getSupportFragmentManager();
        RecyclerView rows = discover.getView().findViewById(R.id.recylerview);
        // The adapter must exist before the search text is typed; the search is then expected to
        // yield a single row.
        waitUntil(() -> rows.getAdapter() != null);
        ((EditText) discover.getView().findViewById(R.id.search_edit)).setText(tag);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        DiscoverTest.row(rows, 0).findViewById(R.id.header_layout).performClick();
        // Idling the main looper runs the fragment transaction that the tap started.
        shadowOf(Looper.getMainLooper()).idle();

        // The tag page now occupies the MainMenuFragment container, in place of the main menu.
        Taged_Videos_F tagged = (Taged_Videos_F) fm.findFragmentById(R.id.MainMenuFragment);
        assertEquals(tag, ((TextView) tagged.getView().findViewById(R.id.tag_title_txt)).getText().toString());
        RecyclerView grid = tagged.getView().findViewById(R.id.taggedVideoList);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Taps the second cell, so the player should receive position 1 and the full list as a
        // serializable ArrayList under "arraylist".
        DiscoverTest.row(grid, 1).performClick();
        Intent watch = shadowOf(tagged.getActivity()).getNextStartedActivity();
        assertEquals(WatchHashTagVideos_A.class.getName(), watch.getComponent().getClassName());
        assertEquals(1, watch.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        ArrayList<HashTagVideoData> videos = (ArrayList<HashTagVideoData>) watch.getSerializableExtra("arraylist");
        Set<String> listed = new HashSet<>();
        for (HashTagVideoData v : videos) listed.add(v.getId());
        // Ids are compared as sets, so the check holds whatever order the backend returns.
        assertEquals(ids, listed);

        // The player screen lists the same videos.
        WatchHashTagVideos_A player = Robolectric.buildActivity(WatchHashTagVideos_A.class, watch).setup().get();
        RecyclerView pages = player.findViewById(R.id.listMyVideo);
        waitUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getItemCount());
        // Finished so the player does not stay open while the test goes on with the tag page.
        player.finish();

        // Back returns to the Discover tab.
        tagged.getView().findViewById(R.id.back_btn).performClick();
        // Back pops the tag page off the back stack, leaving the main menu in the container with
        // its static tab layout on the second tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.MainMenuFragment) instanceof MainMenuFragment);
        assertEquals(1, MainMenuFragment.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void hashtagWithoutVideos() throws Exception {
        Discover_F discover = DiscoverTest.openDiscover();
        FragmentManager fm = discover.getActivity().getSupportFragmentManager();
        // As a tap on a hashtag opens it (tag without '#').
        Taged_Videos_F tagged = new Taged_Videos_F();
        Bundle args = new Bundle();
        args.putString("tag", DiscoverTest.newTag("unused"));
        tagged.setArguments(args);
        // Added on the back stack in the same container that a Discover tap uses.
        fm.beginTransaction().addToBackStack(null).add(R.id.MainMenuFragment, tagged).commit();
        shadowOf(Looper.getMainLooper()).idle();

        // Earlier toasts are cleared, so the count below only covers the tag page's load.
        ShadowToast.reset();
        RecyclerView grid = tagged.getView().findViewById(R.id.taggedVideoList);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        // A tag with no videos gives an empty grid and shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void playerCountsWatchedPagesAndARefusedCommentGivesTheButtonBack() throws Exception {
        String tag = DiscoverTest.newTag("paged");
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        for (String caption : new String[]{"one", "two", "three"}) Backend.upload(owner, caption + " #" + tag);
        // The viewer is signed in, so the views the player records are counted for this user and
        // can be read back with Social.count.
        String me = Social.signIn();
        FragmentManager fm = DiscoverTest.openDiscover().getActivity().getSupportFragmentManager();
        Taged_Videos_F tagged = new Taged_Videos_F();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        tagged.setArguments(args);
        fm.beginTransaction().addToBackStack(null).add(R.id.MainMenuFragment, tagged).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = tagged.getView().findViewById(R.id.taggedVideoList);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        DiscoverTest.row(grid, 0).performClick();
        Intent watch = shadowOf(tagged.getActivity()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<HashTagVideoData> videos = (ArrayList<HashTagVideoData>) watch.getSerializableExtra("arraylist");
        WatchHashTagVideos_A player = Robolectric.buildActivity(WatchHashTagVideos_A.class, watch).setup().get();
        RecyclerView pages = player.findViewById(R.id.listMyVideo);
        // Waits for the first page to be laid out, which also gives the list its height.
        Social.row(pages, 0);

        // Half way down to the third page: the second is watched, the third only made ready.
        pages.scrollBy(0, pages.getHeight() * 3 / 2);
        // Polls this user's view counter on the second video until the backend reports 1.
        Social.until(() -> Social.count(me, videos.get(1).getId(), "view").equals("1"));
        // One more second of real time gives a late view request for the third video a chance to
        // arrive before the test asserts that it never came.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("0", Social.count(me, videos.get(2).getId(), "view"));

        // A comment the server turns down gives the send button back.
        Backend.msg("DeleteVideo", new JSONObject().put("id", videos.get(1).getId()));
        ((EditText) player.findViewById(R.id.message_edit)).setText("still there?");
        // The second video was deleted on the backend just before, so the comment request on it is
        // refused.
        player.findViewById(R.id.send_btn).performClick();
        // Checked right after the click: the button is hidden while the send is in flight.
        assertEquals(View.GONE, player.findViewById(R.id.send_btn).getVisibility());
        waitUntil(() -> player.findViewById(R.id.send_btn).getVisibility() == View.VISIBLE);
        // After the refusal the button is back and the progress indicator is gone.
        assertEquals(View.GONE, player.findViewById(R.id.send_progress).getVisibility());
    }
}
