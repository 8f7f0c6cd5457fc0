/*
 * Checks the followers and following lists that open from a profile's counts: their titles, row
 * counts and per-row buttons. follow and follows talk to the backend directly, to set up links and
 * to check what a click changed. overlay finds the fragment pushed into the MainMenuFragment
 * container, and open clicks a count, checks the title and waits for the rows. The test links two
 * accounts both ways, unfollows and follows back from its own lists, then opens the other user's
 * profile, whose list rows have no button.
 */
package com.tortarex.crazyBaba.Following;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Social;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The followers and following lists of a profile; only on one's own lists the rows have a button. */
public class FollowListTest extends AppTest {

    /**
     * It is set by the test before overlay or open runs, because both look fragments up through
     * it.
     */
    private MainMenuActivity activity;

    private static void follow(String who, String whom) throws Exception {
        Backend.msg("follow_users", new JSONObject().put("fb_id", who).put("followed_fb_id", whom).put("status", "1"));
    }

    private static boolean follows(String who, String whom) throws Exception {
        // A linear scan of the followed accounts. It returns false for an empty list.
        JSONArray list = Backend.msg("get_followings", new JSONObject().put("fb_id", who));
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("fb_id").equals(whom)) return true;
        }
        return false;
    }

    private Fragment overlay() {
        // The pause lets the fragment transaction started by the click run before the container is
        // read.
        Social.idle(100);
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    /** The list opened from a profile by one of its counts. */
    private RecyclerView open(Fragment profile, int count, String title, int rows) {
        profile.getView().findViewById(count).performClick();
        View list = overlay().getView();
        assertEquals(title, ((TextView) list.findViewById(R.id.title_txt)).getText().toString());
        // rows_ is a separate, effectively final local, so the lambda can read it and it does not
        // clash with the rows parameter.
        RecyclerView rows_ = list.findViewById(R.id.recylerview);
        // The wait ends only at the exact expected count, so extra or missing rows keep it
        // waiting.
        waitUntil(() -> rows_.getAdapter().getItemCount() == rows);
        return rows_;
    }

    private static View button(RecyclerView list, int position) {
        return Social.row(list, position).itemView.findViewById(R.id.action_txt);
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) button(list, position)).getText().toString();
    }

    @Test
    public void ownListsFollowAndUnfollowOthersListsOnlyShow() throws Exception {
        String a = Backend.signUp(Backend.newPhone(), "secret1");
        String me = Social.signIn();
        // Each account follows the other, so both of the own lists start with one row.
        follow(me, a);
        follow(a, me);
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Tab 4 holds the signed-in user's own profile, and its following count must read 1 before
        // the list opens.
        MainMenuFragment.tabLayout.getTabAt(4).select();
        Social.idle(100);
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.containerChild);
        waitUntil(() -> ((TextView) tab.getView().findViewById(R.id.following_count_txt)).getText().toString().equals("1"));

        RecyclerView following = open(tab, R.id.following_layout, "Following", 1);
        assertEquals("Unfollow", label(following, 0));
        button(following, 0).performClick();
        // The backend check comes first, then the label, so a label change without the server
        // update fails the test.
        Social.until(() -> !follows(me, a));
        waitUntil(() -> label(following, 0).equals("Follow"));
        // Back closes the list overlay, so the profile's follower count can be clicked next.
        activity.onBackPressed();

        RecyclerView fans = open(tab, R.id.fans_layout, "Followers", 1);
        // After the unfollow the other user still follows back, so the one follower row offers
        // "Follow back".
        assertEquals("Follow back", label(fans, 0));
        button(fans, 0).performClick();
        Social.until(() -> follows(me, a));
        waitUntil(() -> label(fans, 0).equals("Unfollow"));

        // A row opens that user's profile; their lists have no buttons.
        Social.row(fans, 0).itemView.findViewById(R.id.mainlayout).performClick();
        // The row click pushes a Profile_F whose user_id argument is the other account.
        Profile_F profile = (Profile_F) overlay();
        assertEquals(a, profile.getArguments().getString("user_id"));
        waitUntil(() -> ((TextView) profile.getView().findViewById(R.id.fans_count_txt)).getText().toString().equals("1"));
        RecyclerView theirFans = open(profile, R.id.fans_layout, "Followers", 1);
        // On someone else's list the row button is GONE rather than just disabled.
        assertEquals(View.GONE, button(theirFans, 0).getVisibility());
    }
}
