/*
 * Checks the user's own profile tab, position 4. It shows one uploaded video, under a username
 * built from the account id. The liked tab shows the same video without a delete button. On the
 * videos tab the delete button and the popup's "Yes" remove the video from both the grid and the
 * backend. The videos and liked tabs share one RecyclerView, profile_video_list, so after each tab
 * switch the test waits for row 0 to be bound again.
 */
package com.tortarex.crazyBaba.Profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Own profile tab: shows the user's videos; deleting one removes it from the backend. */
public class ProfileTabTest extends AppTest {

    @Test
    public void profileTabDeletesOwnVideo() throws Exception {
        String me = Backend.signUp(Backend.newPhone(), "secret1");
        String videoId = Backend.upload(me, "mine #profile");
        // The own video is liked with action "1" so that the liked tab also has a row to inspect.
        Backend.msg("likeDislikeVideo", new JSONObject().put("fb_id", me).put("video_id", videoId).put("action", "1"));
        Backend.signIn(me, "Pat");
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        MainMenuFragment.tabLayout.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = ((Profile_Tab_F) activity.getSupportFragmentManager().findFragmentById(R.id.containerChild)).getView();
        RecyclerView grid = tab.findViewById(R.id.profile_video_list);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The name passed to signIn is not shown here. The label is "@user" followed by the
        // account id, so an id like 42 would show "@user42".
        assertEquals("@user" + me, ((TextView) tab.findViewById(R.id.username_txt)).getText().toString());

        // Liked videos can't be deleted from here, even one's own.
        TabLayout tabs = tab.findViewById(R.id.tabs);
        tabs.getTabAt(Profile_F.TAB_LIKED).select();
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // The liked tab shows no delete button, even though the video is the user's own.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).getVisibility());
        tabs.getTabAt(Profile_F.TAB_VIDEOS).select();
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);

        View delete = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_yes).performClick();

        // The delete runs asynchronously, so the test waits for the grid to empty before checking
        // the empty-state text.
        waitUntil(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_video_txt).getVisibility());
        JSONObject profile = Backend.msg("showMyAllVideos", new JSONObject().put("fb_id", me).put("my_fb_id", me))
                .getJSONObject(0);
        // The backend reports total_videos as the string "0", which confirms the delete reached
        // the server.
        assertEquals("0", profile.getString("total_videos"));
    }
}
