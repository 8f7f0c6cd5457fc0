/*
 * Tests Post_Video_A, the screen that posts or saves a recorded clip, and Post_V_Friend_A, which
 * picks friends to tag. open builds the post screen on a clip given as draft_file, and rowShowing
 * waits for a list row with a given label. The tests drive typing, switches and buttons, then read
 * the result from the server through Clips.newestVideo or Backend.msg, or from toasts and started
 * intents. UnreadableReplies shadows two APICaller calls, only in the tests whose @Config names
 * it, so that an upload answer and a friend list cannot be parsed.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static com.tortarex.crazyBaba.Video_Recording.Clips.newestVideo;
import static com.tortarex.crazyBaba.Video_Recording.Clips.signIn;
import static com.tortarex.crazyBaba.Video_Recording.Clips.userName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.UploadVideoRequestData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The post screen (Post_Video_A) and its friend picker (Post_V_Friend_A). */
public class PostVideoTest extends AppTest {

    /**
     * Idling the main looper after setup lets work the screen posts during start-up run before the
     * test reads its views.
     */
    private static Post_Video_A open(String clip) {
        Post_Video_A post = Robolectric.buildActivity(Post_Video_A.class, new Intent().putExtra("draft_file", clip))
                .setup().get();
        ShadowLooper.idleMainLooper();
        return post;
    }

    /** The row of a list whose text view shows text, once it shows (an earlier query's answer may come first). */
    private static View rowShowing(RecyclerView list, String text) {
        // The lambda cannot assign a local variable, so the match is kept in a one-element array.
        // The loop keeps the last matching child, and the row is found only if its text equals the
        // label exactly.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.txt_hashtagname);
                if (text.equals(name.getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void captionTagsAFriend() throws Exception {
        signIn();
        String friend = userName(Backend.signUp(Backend.newPhone(), "secret1"));
        Post_Video_A post = open(Clips.recorded());
        EditText caption = post.findViewById(R.id.description_edit);

        // "@" is appended on its own: typing it is what starts the friend picker for a result.
        caption.append("Hi ");
        caption.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Post_V_Friend_A.class.getName(), pick.intent.getComponent().getClassName());

        Post_V_Friend_A picker = Robolectric.buildActivity(Post_V_Friend_A.class, pick.intent).setup().get();
        ((EditText) picker.findViewById(R.id.search_frnd_edit)).setText(friend);
        rowShowing(picker.findViewById(R.id.recyclerview_friend), "@" + friend).performClick();
        picker.findViewById(R.id.btnsend).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Passing the picker's result back to the post screen puts the friend's name after the
        // typed "@", giving "Hi @" plus the name.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Hi @" + friend, caption.getText().toString());
    }

    @Test
    public void friendTaggingRules() throws Exception {
        // Signed out, "@" leads to the login screen.
        Post_Video_A guest = open(Clips.recorded());
        ((EditText) guest.findViewById(R.id.description_edit)).append("@");
        // When nobody is signed in, "@" starts Login_A instead of the picker.
        assertEquals(Login_A.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A friend ticked and then unticked is not sent; a search that finds nobody says so.
        signIn();
        String friend = userName(Backend.signUp(Backend.newPhone(), "secret1"));
        Post_V_Friend_A picker = Robolectric.buildActivity(Post_V_Friend_A.class).setup().get();
        EditText search = picker.findViewById(R.id.search_frnd_edit);
        search.setText(friend);
        // The row is looked up again before the second click, because the list may have been
        // rebound after the first; two clicks tick the friend and then untick them.
        View row = rowShowing(picker.findViewById(R.id.recyclerview_friend), "@" + friend);
        row.performClick();
        row = rowShowing(picker.findViewById(R.id.recyclerview_friend), "@" + friend);
        row.performClick();
        picker.findViewById(R.id.btnsend).performClick();
        // With nobody ticked, send leaves the picker open.
        assertFalse(picker.isFinishing());

        // A unique search term matches nobody, so the empty-list layout must appear.
        search.setText("nobody-" + System.nanoTime());
        waitUntil(() -> picker.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void hashtagIsSuggested() throws Exception {
        // A base-36 nanoTime suffix gives a tag that is new to the server; uploading "dance #tag"
        // makes it exist before the search.
        String tag = "tag" + Long.toString(System.nanoTime(), 36);
        Backend.upload(Backend.signUp(Backend.newPhone(), "secret1"), "dance #" + tag);
        Post_Video_A post = open(Clips.recorded());
        EditText caption = post.findViewById(R.id.description_edit);

        caption.append("Nice ");
        // The hashtag button starts a "#" in the caption; the first answer must arrive before more
        // is typed, so a later query's answer is not confused with it.
        post.findViewById(R.id.txthashtags).performClick();
        RecyclerView suggestions = post.findViewById(R.id.recyclerview);
        waitUntil(() -> suggestions.getAdapter() != null); // "#" alone has been answered
        // Typing the tag's first six characters narrows the suggestions until the full tag's row
        // shows.
        caption.append(tag.substring(0, 6));
        rowShowing(suggestions, "#" + tag).performClick();
        // Choosing the row completes the caption to the full tag and hides the suggestion list.
        assertEquals("Nice #" + tag, caption.getText().toString());
        assertEquals(View.INVISIBLE, suggestions.getVisibility());
    }

    @Test
    public void flagsGoWithTheVideo() throws Exception {
        String me = signIn();
        Post_Video_A post = open(Clips.recorded());
        TextView visible = post.findViewById(R.id.txtVisible);
        assertEquals(post.getString(R.string.str_public), visible.getText().toString());

        // One click each turns visibility to private and switches comments and duets off.
        post.findViewById(R.id.visibilityView).performClick();
        ((SwitchCompat) post.findViewById(R.id.commentSwitch)).performClick();
        ((SwitchCompat) post.findViewById(R.id.duetSwitch)).performClick();
        assertEquals(post.getString(R.string.str_private), visible.getText().toString());
        assertEquals(post.getString(R.string.comment_off), ((TextView) post.findViewById(R.id.txtCommentStatus)).getText().toString());
        assertEquals(post.getString(R.string.duet_off), ((TextView) post.findViewById(R.id.txtDuetStatus)).getText().toString());

        post.findViewById(R.id.post_btn).performClick();
        waitUntil(() -> newestVideo(me) != null);
        JSONObject video = newestVideo(me);
        // The server stores these as public_private "1", comment_on_off "0" and duet_react "0".
        assertEquals("1", video.getString("public_private"));
        assertEquals("0", video.getString("comment_on_off"));
        assertEquals("0", video.getString("duet_react"));
    }

    @Test
    public void postUploadsTheVideo() throws Exception {
        String me = signIn();
        String tag = "post" + Long.toString(System.nanoTime(), 36);
        String clip = Clips.recorded();
        Post_Video_A post = open(clip);
        ((EditText) post.findViewById(R.id.description_edit)).setText("My clip #" + tag);

        post.findViewById(R.id.post_btn).performClick();
        // Posting goes to MainMenuActivity at once, so the video's arrival on the server is
        // awaited afterwards.
        assertEquals(MainMenuActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> newestVideo(me) != null);
        JSONObject video = newestVideo(me);
        assertEquals("My clip #" + tag, video.getString("description"));
        // Public is stored as "0", and the new tag counts exactly one video.
        assertEquals("0", video.getString("public_private"));
        JSONObject hashtag = Backend.msg("singleHashtag", new JSONObject().put("hashtag_name", tag).put("fb_id", me)).getJSONObject(0);
        assertEquals("1", hashtag.getString("hashtagtotal_videos"));

        waitUntil(() -> post.getString(R.string.video_uploading_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the home feed is told a second later
        assertFalse(new File(clip).exists());   // the editor's temporary file is removed after the upload
    }

    @Test
    public void uploadFailureIsReported() throws Exception {
        // Without a network the screen says so and stays.
        signIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, posting shows the connection error toast and starts no activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Post_Video_A offline = open(Clips.recorded());
        offline.findViewById(R.id.post_btn).performClick();
        assertEquals(offline.getString(R.string.COMMON_ERR_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void draftIsSaved() throws Exception {
        String clip = Clips.recorded();
        // Counting before and after keeps the check right when drafts are already in the folder.
        int before = count(Variables.draft_app_folder);
        Post_Video_A post = open(clip);
        post.findViewById(R.id.save_draft_btn).performClick();
        assertEquals(before + 1, count(Variables.draft_app_folder));
        assertEquals("File saved in Draft", ShadowToast.getTextOfLatestToast());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        // A clip that is gone is not saved.
        Post_Video_A gone = open(Clips.recorded());
        // The clip is deleted after the screen opened, so the save has no file to copy and the
        // draft count does not change.
        new File(gone.getIntent().getStringExtra("draft_file")).delete();
        gone.findViewById(R.id.save_draft_btn).performClick();
        assertEquals("File failed to saved in Draft", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, count(Variables.draft_app_folder));
    }

    private static int count(String folder) {
        // File.list returns null when the folder does not exist, counted as 0.
        String[] names = new File(folder).list();
        return names == null ? 0 : names.length;
    }

    /** Server replies the app cannot read: an upload answer, and friends (for "broken") without user_name. */
    @Implements(value = APICaller.class, isInAndroidSdk = false)
    public static class UnreadableReplies {
        @Implementation
        protected ActionCompletedEventArgs uploadVideo(UploadVideoRequestData data) throws JSONException {
            // Makes every upload answer unreadable, so the post screen must report failure.
            throw new JSONException("msg is not a JSONArray");
        }

        @Implementation
        protected ActionCompletedEventArgs getFriends(JSONObject body) throws Exception {
            ActionCompletedEventArgs reply = new ActionCompletedEventArgs();
            // The keyword "broken" gets one friend object with only fb_id and no user_name; any
            // other keyword is answered by the server through Backend.msg.
            reply.setJsonArray(body.getString("keyword").equals("broken")
                    ? new JSONArray().put(new JSONObject().put("fb_id", "1")) : Backend.msg("getFriends", body));
            return reply;
        }
    }

    @Test
    @Config(shadows = UnreadableReplies.class, instrumentedPackages = "com.tortarex.crazyBaba.apilibrary")
    public void unreadableUploadReplyIsReported() throws Exception {
        signIn();
        Post_Video_A post = open(Clips.recorded());
        post.findViewById(R.id.post_btn).performClick();
        // Waiting for any toast first, then requiring it to be the upload failure message, keeps
        // the test from passing on an empty toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(post.getString(R.string.video_uploading_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A friend list the app cannot read empties the list on screen and says nobody was found. */
    @Test
    @Config(shadows = UnreadableReplies.class, instrumentedPackages = "com.tortarex.crazyBaba.apilibrary")
    public void unreadableFriendListIsCleared() throws Exception {
        signIn();
        String friend = userName(Backend.signUp(Backend.newPhone(), "secret1"));
        Post_V_Friend_A picker = Robolectric.buildActivity(Post_V_Friend_A.class).setup().get();
        EditText search = picker.findViewById(R.id.search_frnd_edit);
        RecyclerView list = picker.findViewById(R.id.recyclerview_friend);
        search.setText(friend);
        // A readable search fills the list first, so the test can see the unreadable reply clear
        // it.
        rowShowing(list, "@" + friend);

        search.setText("broken");
        waitUntil(() -> picker.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        // Idling after the empty layout shows lets the list finish removing its rows before the
        // child count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
    }
}
