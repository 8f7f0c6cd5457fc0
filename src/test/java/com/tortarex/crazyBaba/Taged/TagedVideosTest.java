package com.tortarex.crazyBaba.Taged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J34 open a hashtag: Taged_Videos_F lists its videos, WatchHashTagVideos_A plays them. */
public class TagedVideosTest extends AppTest {

    @Test
    public void openHashtagFromDiscover() throws Exception {
        String tag = DiscoverTest.newTag("tagged");
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        Set<String> ids = new HashSet<>();
        ids.add(Backend.upload(owner, "one #" + tag));
        ids.add(Backend.upload(owner, "two #" + tag));

        Discover_F discover = DiscoverTest.openDiscover();
        FragmentManager fm = discover.getActivity().getSupportFragmentManager();
        RecyclerView rows = discover.getView().findViewById(R.id.recylerview);
        waitUntil(() -> rows.getAdapter() != null);
        ((EditText) discover.getView().findViewById(R.id.search_edit)).setText(tag);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        DiscoverTest.row(rows, 0).findViewById(R.id.header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Taged_Videos_F tagged = (Taged_Videos_F) fm.findFragmentById(R.id.MainMenuFragment);
        assertEquals(tag, ((TextView) tagged.getView().findViewById(R.id.tag_title_txt)).getText().toString());
        RecyclerView grid = tagged.getView().findViewById(R.id.taggedVideoList);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());

        DiscoverTest.row(grid, 1).performClick();
        Intent watch = shadowOf(tagged.getActivity()).getNextStartedActivity();
        assertEquals(WatchHashTagVideos_A.class.getName(), watch.getComponent().getClassName());
        assertEquals(1, watch.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        ArrayList<HashTagVideoData> videos = (ArrayList<HashTagVideoData>) watch.getSerializableExtra("arraylist");
        Set<String> listed = new HashSet<>();
        for (HashTagVideoData v : videos) listed.add(v.getId());
        assertEquals(ids, listed);

        // The player screen lists the same videos.
        WatchHashTagVideos_A player = Robolectric.buildActivity(WatchHashTagVideos_A.class, watch).setup().get();
        RecyclerView pages = player.findViewById(R.id.listMyVideo);
        waitUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getItemCount());
        player.finish();

        // Back returns to the Discover tab.
        tagged.getView().findViewById(R.id.back_btn).performClick();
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
        fm.beginTransaction().addToBackStack(null).add(R.id.MainMenuFragment, tagged).commit();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowToast.reset();
        RecyclerView grid = tagged.getView().findViewById(R.id.taggedVideoList);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
