/*
 * Opens the comments sheet of a feed video through the main menu and checks what it shows and
 * sends. openSheet creates another user's video with one comment and one reply, then opens the
 * sheet from the first feed row. It stores owner and videoId for the later checks. The backend is
 * read back with comments and getNotifications to confirm what the app posted. The guest test
 * calls openSheet without signing in, so nothing it does reaches the server.
 */
package com.tortarex.crazyBaba.Comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Adapter;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.Social;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The comments sheet of a feed video: list, post, reply and likes. */
public class CommentsTest extends AppTest {

    /**
     * The activity, owner and videoId are set by openSheet and used by the checks after it.
     */
    private MainMenuActivity activity;
    private String owner, videoId;

    /** A video of another user with one comment and one reply to it, and its comments sheet opened. */
    private Comment_F openSheet() throws Exception {
        owner = Backend.signUp(Backend.newPhone(), "secret1");
        videoId = Backend.upload(owner, "talk about me");
        String first = Backend.msg("postComment", new JSONObject().put("fb_id", owner).put("video_id", videoId)
                .put("comment", "first!")).getJSONObject(0).getString("comment_id");
        Backend.msg("postComment", new JSONObject().put("fb_id", owner).put("video_id", videoId)
                .put("comment", "my own reply").put("parent_id", first));
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The feed waits for a stored u_id; in the guest test the app stores one without a login.
        waitUntil(() -> !Functions.getInstance().getSharedPref(activity).getString("u_id", "").isEmpty());
        RecyclerView feed = activity.findViewById(R.id.recylerview);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // The first feed row is expected to be the video made above; its comment button opens the
        // sheet.
        Social.<Home_Adapter.CustomViewHolder>row(feed, 0).itemView.findViewById(R.id.comment_layout).performClick();
        Social.idle(100);
        Comment_F sheet = (Comment_F) activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        // data_list holds only top-level comments, so one entry covers the comment and its reply.
        waitUntil(() -> sheet.data_list.size() == 1);
        return sheet;
    }

    private JSONArray comments(String viewer) throws Exception {
        return Backend.msg("showVideoComments", new JSONObject().put("fb_id", viewer).put("video_id", videoId));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void sheetListsCommentsAndPostsANewOne() throws Exception {
        String me = Social.signIn();
        Comment_F sheet = openSheet();
        View view = sheet.getView();
        // The count includes the reply: one comment plus one reply shows "2 comments".
        assertEquals("2 comments", text(view, R.id.comment_count_txt));
        Comments_Adapter.CustomViewHolder row = Social.row(sheet.recyclerView, 0);
        assertEquals("first!", text(row.itemView, R.id.message));
        assertEquals("(1) Reply", text(row.itemView, R.id.reply_count_tv));

        // Nothing is sent for an empty message.
        view.findViewById(R.id.send_btn).performClick();
        Social.idle(500);
        // The backend still holds only the owner's comment.
        assertEquals(1, comments(me).length());

        ((EditText) view.findViewById(R.id.message_edit)).setText("nice one");
        view.findViewById(R.id.send_btn).performClick();
        waitUntil(() -> sheet.data_list.size() == 2);
        // The newest comment is expected first in the backend list.
        JSONObject mine = comments(me).getJSONObject(0);
        assertEquals("nice one", mine.getString("comments"));
        assertEquals(me, mine.getString("fb_id"));
        assertEquals("3 comments", text(view, R.id.comment_count_txt));
        // The input is cleared after a send.
        assertEquals("", text(view, R.id.message_edit));
        // The owner is told, and the feed row shows the new count.
        JSONObject note = Backend.msg("getNotifications", new JSONObject().put("fb_id", owner)).getJSONObject(0);
        assertEquals("nice one", note.getString("message"));
        // A row that showed replies, reused for the comment without any, shows none.
        Comments_Adapter.CustomViewHolder replied = Social.row(sheet.recyclerView, 1);
        assertEquals(1, replied.recycler_inner_comment.getAdapter().getItemCount());
        // Binding position 0 into the holder used for position 1 checks that the old replies are
        // removed when the holder is reused.
        sheet.recyclerView.getAdapter().bindViewHolder(replied, 0);
        assertEquals("nice one", text(replied.itemView, R.id.message));
        assertNull(replied.recycler_inner_comment.getAdapter());
        // Back closes the sheet; the feed row's count is then expected to update to 3.
        activity.onBackPressed();
        Social.idle(100);
        RecyclerView feed = activity.findViewById(R.id.recylerview);
        waitUntil(() -> text(Social.<Home_Adapter.CustomViewHolder>row(feed, 0).itemView, R.id.comment_txt).equals("3"));
    }

    @Test
    public void replyAndLikesOnCommentsAndReplies() throws Exception {
        String me = Social.signIn();
        Comment_F sheet = openSheet();
        Comments_Adapter.CustomViewHolder row = Social.row(sheet.recyclerView, 0);
        // The reply input stays hidden until the reply count is tapped.
        assertEquals(View.GONE, row.sub_comment_send_layout.getVisibility());

        row.reply_count_tv.performClick();
        // The row is fetched again, because tapping redraws the list and may bind a different
        // holder.
        Comments_Adapter.CustomViewHolder open = Social.row(sheet.recyclerView, 0);
        waitUntil(() -> open.sub_comment_send_layout.getVisibility() == View.VISIBLE);
        open.sub_comment_send_et.setText("a reply from me");
        open.sub_comment_send_Rl.performClick();
        Social.until(() -> comments(me).getJSONObject(0).getJSONArray("sub_comments").length() == 2);
        JSONObject reply = comments(me).getJSONObject(0).getJSONArray("sub_comments").getJSONObject(1);
        assertEquals("a reply from me", reply.getString("comments"));
        assertEquals(me, reply.getString("fb_id"));
        // The reply count in the row also goes up, to 2.
        waitUntil(() -> text(Social.<Comments_Adapter.CustomViewHolder>row(sheet.recyclerView, 0).itemView, R.id.reply_count_tv).equals("(2) Reply"));

        // The heart of the top-level comment.
        Social.<Comments_Adapter.CustomViewHolder>row(sheet.recyclerView, 0).like_Count_img.performClick();
        Social.until(() -> comments(me).getJSONObject(0).getString("like").equals("1"));
        // The like is checked both in the backend and in the like count shown.
        waitUntil(() -> text(Social.<Comments_Adapter.CustomViewHolder>row(sheet.recyclerView, 0).itemView, R.id.likeOfcomment).equals("1"));

        // The hearts of the owner's reply and of the reply just posted.
        RecyclerView replies = Social.<Comments_Adapter.CustomViewHolder>row(sheet.recyclerView, 0).recycler_inner_comment;
        Social.<Comment_inner_Adapter.CustomViewHolder>row(replies, 0).like_Count_img.performClick();
        Social.until(() -> comments(me).getJSONObject(0).getJSONArray("sub_comments").getJSONObject(0).getString("total_likes").equals("1"));
        // The replies list is fetched again, because the first like redraws the row.
        RecyclerView replies2 = Social.<Comments_Adapter.CustomViewHolder>row(sheet.recyclerView, 0).recycler_inner_comment;
        Social.<Comment_inner_Adapter.CustomViewHolder>row(replies2, 1).like_Count_img.performClick();
        // The reply just posted is the second sub-comment; a like on it shows on its own
        // total_like.
        Social.until(() -> comments(me).getJSONObject(0).getJSONArray("sub_comments").getJSONObject(1).getString("like").equals("1"));
        waitUntil(() -> text(Social.<Comment_inner_Adapter.CustomViewHolder>row(replies2, 1).itemView, R.id.total_like).equals("1"));
    }

    @Test
    public void guestIsSentToLogInToComment() throws Exception {
        // No sign-in happens here, so the send must lead to the login screen.
        Comment_F sheet = openSheet();
        ((EditText) sheet.getView().findViewById(R.id.message_edit)).setText("let me in");
        sheet.getView().findViewById(R.id.send_btn).performClick();
        assertEquals(Login_A.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Social.idle(500);
        // Only the owner's comment remains, so the guest's text was never sent.
        assertEquals(1, comments(owner).length());
    }
}
