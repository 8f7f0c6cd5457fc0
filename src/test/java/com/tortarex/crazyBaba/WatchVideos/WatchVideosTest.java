/*
 * Checks the full-screen video list against the Backend, opened in one of two ways: from a profile
 * grid reached through the home feed, or from a VIEW intent carrying a share link. The tests cover
 * which page is shown and counted as watched, pausing under an opened profile, and where back
 * leads. They also cover the comment box: an empty send, a posted comment with the owner's
 * notification, a refusal, and a send without a login. list and shown wait until the screen's list
 * has rows and a page lies fully in view before anything is read. openLink sets owner and
 * controller, which later steps use.
 */
package com.tortarex.crazyBaba.WatchVideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Adapter;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Social;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A list watched full screen (from a profile grid or a shared link) and its comment box. */
public class WatchVideosTest extends AppTest {

    /**
     * The user who uploaded the videos shown. Notifications are read for this id.
     */
    private String owner;
    /**
     * Kept so a test can drive the screen's lifecycle, as the keyboard check does.
     */
    private ActivityController<WatchVideos_F> controller;

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(WatchVideos_F screen) {
        RecyclerView list = screen.findViewById(R.id.listMyVideo);
        // The adapter is filled only after the backend replies, so reading the list earlier would
        // find it empty.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The page the screen shows: the one fully in view. */
    private static View shown(RecyclerView list) {
        // The position is -1 until some page lies fully in view. With full-screen pages, at most
        // one does.
        waitUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= 0);
        int position = ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        return Social.<Watch_Videos_Adapter.CustomViewHolder>row(list, position).itemView;
    }

    /** A video of another user opened the way a shared link opens it. */
    private WatchVideos_F openLink() throws Exception {
        owner = Backend.signUp(Backend.newPhone(), "secret1");
        String videoId = Backend.upload(owner, "shared with you");
        String link = Variables.videoShareUrl.substring(Variables.videoShareUrl.indexOf("https://")) + videoId;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainMenuActivity.token = null;   // the app was not running before
        // setup() takes the activity through create, start and resume with the link intent.
        controller = Robolectric.buildActivity(WatchVideos_F.class, view).setup();
        return controller.get();
    }

    @Test
    public void profileGridOpensItsVideosFullScreenAtTheTappedOne() throws Exception {
        owner = Backend.signUp(Backend.newPhone(), "secret1");
        String older = Backend.upload(owner, "older clip");
        Backend.upload(owner, "newer clip");
        // Signs in as a second user, so the view is counted for someone other than the owner.
        String me = Social.signIn();
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recylerview);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        Social.<Home_Adapter.CustomViewHolder>row(feed, 0).itemView.findViewById(R.id.user_pic).performClick();
        Social.idle(100);
        Profile_F profile = (Profile_F) main.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        RecyclerView grid = profile.getView().findViewById(R.id.profile_video_list);
        // Waits until both uploads have reached the grid before tapping.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);

        // Position 1 is the second cell in the grid. The assertion below expects the screen to
        // open at that video, the older clip, while still holding both videos.
        Social.row(grid, 1).itemView.findViewById(R.id.video_thumb_image).performClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        // Robolectric records a started activity without running it, so the recorded intent is
        // used to build the screen here.
        WatchVideos_F screen = Robolectric.buildActivity(WatchVideos_F.class, watch).setup().get();
        RecyclerView list = list(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("older clip", text(shown(list), R.id.desc_txt));
        // The page in view counts as watched.
        Social.until(() -> Social.count(me, older, "view").equals("1"));
    }

    @Test
    public void sharedLinkOpensThatVideoAndBackGoesToTheApp() throws Exception {
        WatchVideos_F screen = openLink();
        RecyclerView list = list(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("shared with you", text(shown(list), R.id.desc_txt));

        // A profile opened over the video pauses it; back closes the profile and plays the video again.
        Player player = ((PlayerView) shown(list).findViewById(R.id.watchVideoPlayerView)).getPlayer();
        // Waits for playback to begin, so that the later pause is caused by opening the profile.
        waitUntil(() -> player.getPlayWhenReady());
        shown(list).findViewById(R.id.user_pic).performClick();
        Social.idle(100);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.WatchVideo_F) instanceof Profile_F);
        assertFalse(player.getPlayWhenReady());
        // The first back only removes the profile fragment over the video. The screen stays open
        // and playback resumes.
        screen.onBackPressed();
        Social.idle(100);
        assertFalse(screen.isFinishing());
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.WatchVideo_F));
        assertTrue(player.getPlayWhenReady());

        // The second back finishes the screen. Because the app was not running before, it starts
        // MainMenuActivity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomInputPostsACommentAndTellsTheOwner() throws Exception {
        String me = Social.signIn();
        WatchVideos_F screen = openLink();
        View page = shown(list(screen));
        EditText input = screen.findViewById(R.id.message_edit);
        String videoId = screen.data_list.get(0).video_id;

        // An empty box sends nothing.
        screen.findViewById(R.id.send_btn).performClick();
        // Waits long enough for a request to have completed, so a count still at "0" shows nothing
        // was sent.
        Social.idle(500);
        assertEquals("0", Social.count(me, videoId, "video_comment_count"));

        input.setText("great clip");
        screen.findViewById(R.id.send_btn).performClick();
        Social.until(() -> Social.count(me, videoId, "video_comment_count").equals("1"));
        // Reads the comment back from the server to check its text and sender.
        JSONObject comment = Backend.msg("showVideoComments", new JSONObject().put("fb_id", me).put("video_id", videoId))
                .getJSONObject(0);
        assertEquals("great clip", comment.getString("comments"));
        // The keyboard's height is followed again after the app was left and brought back.
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        // Stopping the screen dismisses the popup that follows the keyboard's height, and
        // restarting it shows the popup again.
        controller.pause().stop();
        assertFalse(keyboard.isShowing());
        controller.restart().start().resume();
        Social.idle(100);
        assertTrue(keyboard.isShowing());
        assertEquals(me, comment.getString("fb_id"));
        waitUntil(() -> screen.findViewById(R.id.send_btn).getVisibility() == View.VISIBLE);
        // A successful send clears the box.
        assertEquals("", input.getText().toString());
        waitUntil(() -> text(shown(list(screen)), R.id.comment_txt).equals("1"));
        Social.until(() -> Backend.msg("getNotifications", new JSONObject().put("fb_id", owner)).length() == 1);
        JSONObject note = Backend.msg("getNotifications", new JSONObject().put("fb_id", owner)).getJSONObject(0);
        assertEquals("great clip", note.getString("message"));
        assertEquals(me, note.getString("senderid"));

        // A comment the server turns down gives the send button back.
        Backend.msg("DeleteVideo", new JSONObject().put("id", videoId));
        input.setText("still there?");
        screen.findViewById(R.id.send_btn).performClick();
        // The send button hides as soon as a comment is sent, and it must reappear once the
        // refusal arrives, with the progress view hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.send_btn).getVisibility());
        waitUntil(() -> screen.findViewById(R.id.send_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.send_progress).getVisibility());
    }

    @Test
    public void bottomInputNeedsALogin() throws Exception {
        // No user signs in before the link is opened, so sending leads to Login_A instead of
        // posting.
        WatchVideos_F screen = openLink();
        shown(list(screen));
        ((EditText) screen.findViewById(R.id.message_edit)).setText("hello?");
        screen.findViewById(R.id.send_btn).performClick();
        assertEquals(Login_A.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
