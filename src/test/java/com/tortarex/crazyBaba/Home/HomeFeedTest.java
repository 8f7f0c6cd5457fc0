/*
 * Drives the home feed in MainMenuActivity against the backend: paging, the For You and Following
 * switch, one view per page shown, tap-to-pause, likes, follows, the owner's picture and the
 * long-press options. openFeed builds the activity through an ActivityController kept in a field,
 * so tests can pause, resume or destroy it. A test that needs a fresh feed destroys the controller
 * first and calls openFeed again, which replaces both fields. nextStarted and options read started
 * activities and popups through these fields and the application, so they always see the latest
 * activity. Owners are new accounts made by owner, and each test signs in through Social before
 * opening the feed.
 */
package com.tortarex.crazyBaba.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.Profile.Profile_Tab_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Social;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

/** The home feed and what a viewer does on one of its videos. */
public class HomeFeedTest extends AppTest {

    /**
     * Both fields are overwritten by every openFeed call, so later lookups refer only to the
     * newest activity.
     */
    private ActivityController<MainMenuActivity> controller;
    private MainMenuActivity activity;

    private RecyclerView openFeed() {
        controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        activity = controller.get();
        RecyclerView feed = activity.findViewById(R.id.recylerview);
        // The adapter is null until the first page arrives, so both checks are needed to avoid a
        // NullPointerException.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    private static String owner() throws Exception {
        return Backend.signUp(Backend.newPhone(), "secret1");
    }

    /**
     * optJSONObject skips entries that are not objects, and optString yields an empty string for a
     * missing key, so such entries never match a non-empty value.
     */
    private static boolean has(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) return true;
        }
        return false;
    }

    private String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // It returns null when nothing was started, so an equality check against a class name
        // fails as an assertion rather than a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void forYouFeedLoadsTheNextPageNearTheEnd() throws Exception {
        String owner = owner();
        // The oldest video goes up first and ten newer ones follow. The first page shows the ten
        // newest, so the oldest lands at index 10 once a second page is appended.
        String oldest = Backend.upload(owner, "page two");
        for (int i = 0; i < 10; i++) Backend.upload(owner, "page one " + i);
        Social.signIn();
        RecyclerView feed = openFeed();
        assertEquals(10, feed.getAdapter().getItemCount());

        // Scrolling to the last item of the first page is what makes the feed ask for the next
        // page.
        feed.scrollToPosition(9);
        Social.until(() -> feed.getAdapter().getItemCount() > 10);
        Home_F home = (Home_F) activity.getSupportFragmentManager().findFragmentById(R.id.containerChild);
        assertEquals(oldest, home.forYouDataList.get(10).video_id);
    }

    @Test
    public void followingFeedShowsFollowedUsersOrSaysNobody() throws Exception {
        String owner = owner();
        Backend.upload(owner, "for my followers");
        String me = Social.signIn();
        RecyclerView feed = openFeed();
        View following = activity.findViewById(R.id.following_rv);

        activity.findViewById(R.id.following_txt).performClick();
        // With nobody followed, a toast appears and the For You list stays on screen while the
        // Following list stays hidden.
        Social.until(() -> "You didn't follow anyone".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(View.GONE, following.getVisibility());

        // The follow is made on the backend, and the Following tab is then clicked again to
        // reload.
        Backend.msg("follow_users", new JSONObject().put("fb_id", me).put("followed_fb_id", owner).put("status", "1"));
        activity.findViewById(R.id.following_txt).performClick();
        waitUntil(() -> following.getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) following).getAdapter().getItemCount());
        assertEquals(View.GONE, feed.getVisibility());
        Home_Adapter.CustomViewHolder row = Social.row((RecyclerView) following, 0);
        assertEquals("for my followers", ((TextView) row.itemView.findViewById(R.id.desc_txt)).getText().toString());

        // Leaving the screen pauses the Following video and coming back plays it again.
        waitUntil(() -> row.playerView.getPlayer() != null);
        // A screen pause stops playback and a resume restarts it, because the user never paused
        // it.
        controller.pause();
        assertFalse(row.playerView.getPlayer().getPlayWhenReady());
        controller.resume();
        assertTrue(row.playerView.getPlayer().getPlayWhenReady());

        // Back to For You: page 1 is asked for again, so a video posted meanwhile comes first.
        String newest = Backend.upload(owner(), "posted meanwhile");
        activity.findViewById(R.id.foryou_txt).performClick();
        Home_F home = (Home_F) activity.getSupportFragmentManager().findFragmentById(R.id.containerChild);
        waitUntil(() -> feed.getVisibility() == View.VISIBLE && home.forYouDataList.size() > 0
                && home.forYouDataList.get(0).video_id.equals(newest));
    }

    /**
     * Three 5-pixel scrolls with pauses move the list 15 pixels in all, which stays on the same
     * page.
     */
    private static void nudge(RecyclerView list) {
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 5);
            Social.idle(50);
        }
    }

    /** Lets requests already sent reach the backend. */
    private static void settle() {
        // The end time is fixed first, and waitUntil keeps the app running for half a second of
        // wall-clock time.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void eachPageShownCountsOneView() throws Exception {
        String owner = owner();
        // The older video is posted first, so the newer one is at position 0 and is counted as
        // soon as the feed opens.
        String older = Backend.upload(owner, "second page");
        String newer = Backend.upload(owner, "first page");
        String me = Social.signIn();
        Backend.msg("follow_users", new JSONObject().put("fb_id", me).put("followed_fb_id", owner).put("status", "1"));
        RecyclerView feed = openFeed();
        Social.until(() -> Social.count(me, newer, "view").equals("1"));

        // Moving a little within a page is not another view; the next page is one.
        nudge(feed);
        feed.scrollToPosition(1);
        Social.until(() -> Social.count(me, older, "view").equals("1"));
        // After settle, the newer video's count must still be 1, which shows the nudge before the
        // scroll counted no extra view.
        settle();
        assertEquals("1", Social.count(me, newer, "view"));

        // The same in the Following feed, which shows the newer video first again.
        activity.findViewById(R.id.following_txt).performClick();
        RecyclerView following = activity.findViewById(R.id.following_rv);
        waitUntil(() -> following.getVisibility() == View.VISIBLE);
        // Opening Following shows the newer video again and counts a second view. The nudge and
        // settle must leave it at 2.
        Social.until(() -> Social.count(me, newer, "view").equals("2"));
        nudge(following);
        settle();
        assertEquals("2", Social.count(me, newer, "view"));
    }

    @Test
    public void tapPausesAndResumesAndAUserPauseOutlivesTheScreenPause() throws Exception {
        Backend.upload(owner(), "tap me");
        Social.signIn();
        RecyclerView feed = openFeed();
        Home_Adapter.CustomViewHolder row = Social.row(feed, 0);
        waitUntil(() -> row.playerView.getPlayer() != null);
        Player player = row.playerView.getPlayer();
        assertTrue(player.getPlayWhenReady());

        // A tap pauses. The screen pause and resume that follow must not undo a pause the user
        // chose.
        Social.tap(row.playerView);
        assertFalse(player.getPlayWhenReady());
        controller.pause().resume();
        assertFalse(player.getPlayWhenReady());

        // A second tap resumes, and the screen pause and resume then behave as usual: paused while
        // away, playing on return.
        Social.tap(row.playerView);
        assertTrue(player.getPlayWhenReady());
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void likeButtonTogglesAndDoubleTapOnlyLikes() throws Exception {
        String videoId = Backend.upload(owner(), "like me");
        String me = Social.signIn();
        RecyclerView feed = openFeed();
        // The row is fetched again on every read, so text is taken from whichever holder is bound
        // after a like rebinds it.
        Supplier<Home_Adapter.CustomViewHolder> row = () -> Social.row(feed, 0);
        Supplier<String> likes = () -> ((TextView) row.get().itemView.findViewById(R.id.like_txt)).getText().toString();

        row.get().itemView.findViewById(R.id.like_layout).performClick();
        Social.until(() -> Social.count(me, videoId, "like_count").equals("1"));
        assertEquals("1", Social.video(me, videoId).getString("liked"));

        // A double tap on a liked video leaves it liked.
        Social.doubleTap(row.get().playerView);
        assertEquals("1", likes.get());

        row.get().itemView.findViewById(R.id.like_layout).performClick();
        Social.until(() -> Social.count(me, videoId, "like_count").equals("0"));
        waitUntil(() -> likes.get().equals("0"));

        // After the button has unliked the video, a double tap likes it again on the backend and
        // on screen.
        Social.doubleTap(row.get().playerView);
        Social.until(() -> Social.count(me, videoId, "like_count").equals("1"));
        waitUntil(() -> likes.get().equals("1"));
    }

    @Test
    public void followButtonFollowsAndUnfollowsButNotOnOwnVideosOrForGuests() throws Exception {
        String owner = owner();
        Backend.upload(owner, "follow me");
        String me = Social.signIn();
        RecyclerView feed = openFeed();
        View follow = Social.row(feed, 0).itemView.findViewById(R.id.follow_button);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        Home_F home = (Home_F) activity.getSupportFragmentManager().findFragmentById(R.id.containerChild);
        // The follow shows up first as the list item's isFollow flag and then in the user's
        // followed accounts on the backend.
        waitUntil(() -> "1".equals(home.forYouDataList.get(0).isFollow));
        assertTrue(has(Backend.msg("get_followings", new JSONObject().put("fb_id", me)), "fb_id", owner));
        Social.row(feed, 0).itemView.findViewById(R.id.follow_button).performClick();
        Social.until(() -> Backend.msg("get_followings", new JSONObject().put("fb_id", me)).length() == 0);

        // A guest is sent to log in, for a follow and for the long-press options.
        controller.pause().stop().destroy();
        // commit writes synchronously, so the new activity reads the guest flags when it starts.
        Functions.getInstance().getSharedPref(RuntimeEnvironment.getApplication())
                .edit().putBoolean("is_login", false).putBoolean("is_guest", true).commit();
        Home_Adapter.CustomViewHolder guestRow = Social.row(openFeed(), 0);
        guestRow.itemView.findViewById(R.id.follow_button).performClick();
        assertEquals(Login_A.class.getName(), nextStarted());
        // A guest's long press starts Login_A, and the null check below shows that no options
        // popup was created.
        Social.longPress(guestRow.playerView);
        assertEquals(Login_A.class.getName(), nextStarted());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // On one's own video there is no follow button.
        Backend.upload(me, "mine");
        controller.pause().stop().destroy();
        Home_Adapter.CustomViewHolder own = Social.row(openFeed(), 0);
        assertEquals(View.GONE, own.itemView.findViewById(R.id.follow_button).getVisibility());
    }

    @Test
    public void userPictureOpensTheOwnersProfileWithTheirVideos() throws Exception {
        String owner = owner();
        Backend.upload(owner, "first");
        Backend.upload(owner, "second");
        String me = Social.signIn();
        RecyclerView feed = openFeed();
        Social.row(feed, 0).itemView.findViewById(R.id.user_pic).performClick();
        Social.idle(100);
        Profile_F profile = (Profile_F) activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        TextView name = profile.getView().findViewById(R.id.username_txt);
        // The owner's profile is pushed into the MainMenuFragment container and shows "@user"
        // followed by the owner id, with both uploads in its grid.
        waitUntil(() -> name.getText().toString().equals("@user" + owner));
        RecyclerView grid = profile.getView().findViewById(R.id.profile_video_list);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);

        // One's own picture goes to the profile tab instead.
        Backend.upload(me, "mine");
        controller.pause().stop().destroy();
        // openFeed has replaced activity, so the tab and fragment checks below read the new
        // activity.
        Social.row(openFeed(), 0).itemView.findViewById(R.id.user_pic).performClick();
        Social.idle(100);
        assertEquals(4, MainMenuFragment.tabLayout.getSelectedTabPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerChild) instanceof Profile_Tab_F);
    }

    /** The options popup a long press shows (the host's clock may already have let its 2 s run out). */
    private PopupWindow options(RecyclerView feed) {
        // The previous popup is kept so that a stale popup from an earlier call cannot pass as the
        // new one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Social.longPress(Social.<Home_Adapter.CustomViewHolder>row(feed, 0).playerView);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup != before);
        return popup;
    }

    @Test
    public void longPressOptionsSaveFavouriteAndNotInterested() throws Exception {
        String videoId = Backend.upload(owner(), "options");
        String me = Social.signIn();
        RecyclerView feed = openFeed();

        options(feed).getContentView().findViewById(R.id.linear_favourite).performClick();
        // The favourite must appear in user_videos of the first entry of the user's favourites
        // list.
        Social.until(() -> has(Backend.msg("myfavVideos", new JSONObject().put("fb_id", me))
                .getJSONObject(0).getJSONArray("user_videos"), "id", videoId));
        waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));

        // The download goes to app_folder plus the video id plus ".mp4". It is complete when its
        // length equals that of the bundled /video.mp4 resource.
        File saved = new File(Variables.app_folder + videoId + ".mp4");
        options(feed).getContentView().findViewById(R.id.linear_savevideo).performClick();
        waitUntil(saved::exists);
        Social.until(() -> saved.length() == Backend.read(getClass().getResourceAsStream("/video.mp4")).length);

        options(feed).getContentView().findViewById(R.id.linear_notinterest).performClick();
        Social.until(() -> RuntimeEnvironment.getApplication().getString(R.string.dislike_success).equals(ShadowToast.getTextOfLatestToast()));
        // After "not interested", the video is missing from showAllVideos for this user.
        assertFalse(has(Backend.msg("showAllVideos", new JSONObject().put("fb_id", me)), "id", videoId));
    }
}
