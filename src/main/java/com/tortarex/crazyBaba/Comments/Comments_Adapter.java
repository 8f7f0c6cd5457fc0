/*
 * Shows top-level comments, each of which can expand its replies and send a new reply. Tapping a
 * row's reply count stores that row in lastPositionSelected, so only that row shows its reply list
 * and input box. Each bind nests a Comment_inner_Adapter over the comment's sub_comments and
 * passes like-icon taps to the OnItemClickListener given at construction. The send button calls
 * call_subCommnet_API, which builds the request and starts taskAsync. taskAsync posts the reply
 * off the main thread, appends the returned replies to that comment's sub_comments, and redraws
 * the list. isCommentPress is set before sending and cleared when the task finishes or fails to
 * start.
 */
package com.tortarex.crazyBaba.Comments;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.CrazyBaba;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments_Adapter extends RecyclerView.Adapter<Comments_Adapter.CustomViewHolder> {

    /**
     * The list is kept by reference. Reply lists inside its entries are appended to by taskAsync.
     */
    private ArrayList<Comment_Get_Set> dataList;
    public Activity context;
    OnItemClickListener listener;
    /**
     * The index of the one expanded row, or -1 when none is expanded. For example, after tapping
     * row 3's reply count it is 3, so row 3 binds expanded and every other row binds collapsed.
     */
    private int lastPositionSelected = -1;
    // Blocks a second reply from being sent while one is still in progress
    private boolean isCommentPress = false;
    CrazyBaba mobileContext;

    public Comments_Adapter(CrazyBaba mobileContext, Activity context, ArrayList<Comment_Get_Set> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        this.mobileContext = mobileContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating without a parent leaves the row with no layout params, so full-width,
        // wrap-content params are set next.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_layout, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final Comment_Get_Set comment_getSet = dataList.get(position);

        try {
            // A like of "0" shows the outline icon; any other value shows the filled one.
            if (comment_getSet.like.equals("0")) {
                holder.like_Count_img.setImageDrawable(context.getDrawable(R.drawable.ic_like_new_01));
            } else {
                holder.like_Count_img.setImageDrawable(context.getDrawable(R.drawable.ic_like_fill_new));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both the reply input and the reply list follow the same check. A previously open row
        // therefore collapses when another row is selected.
        if (lastPositionSelected == position) {
            holder.sub_comment_send_layout.setVisibility(View.VISIBLE);
            holder.recycler_inner_comment.setVisibility(View.VISIBLE);
        } else {
            holder.sub_comment_send_layout.setVisibility(View.GONE);
            holder.recycler_inner_comment.setVisibility(View.GONE);
        }

        holder.text_ago_tv.setText(Functions.getInstance().covertTimeToText(comment_getSet.created));

        try {
            // A comment with two replies reads "(2) Reply"; a null list reads "(0) Reply".
            if (comment_getSet.sub_comments != null) {
                int replyCount = comment_getSet.sub_comments.size();
                holder.reply_count_tv.setText("(" + replyCount + ") Reply");
            } else {
                holder.reply_count_tv.setText("(" + "0" + ") Reply");
            }


            // A full redraw is needed because the old expanded row must collapse as well as the
            // new one open. Tapping the open row again keeps it open.
            holder.reply_count_tv.setOnClickListener(view -> {
                lastPositionSelected = position;
                notifyDataSetChanged();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.sub_comment_send_Rl.setOnClickListener(view -> {
            // The typed text is read and trimmed at tap time. The box is cleared right after the
            // request starts, not after the server answers.
            if (!isCommentPress) {
                // The comment's own sub_comments list is passed so the task appends new replies to
                // it directly.
                call_subCommnet_API(context, comment_getSet.video_id, comment_getSet.comment_id, holder.sub_comment_send_et.getText().toString().trim(), comment_getSet.sub_comments);

                holder.sub_comment_send_et.setText("");
                holder.sub_comment_send_et.setHint("Leave a comment...");
            }
        });

        holder.username.setText(comment_getSet.first_name + " " + comment_getSet.last_name);

        holder.total_like.setText(comment_getSet.total_likes);

        try {
            Glide.with(context).load(comment_getSet.profile_pic).apply(new RequestOptions().override(50, 50))
                    .placeholder(R.drawable.profile_image_placeholder).into(holder.user_pic);

        } catch (Exception e) {

        }

        holder.message.setText(comment_getSet.comments);

        // A new inner adapter over the same sub_comments list is built on every bind, so replies
        // appended by taskAsync appear after the next rebind. A comment without replies clears the
        // adapter a recycled holder may still hold.
        holder.recycler_inner_comment.setAdapter(null);
        if (comment_getSet.sub_comments != null)
            if (comment_getSet.sub_comments.size() > 0) {
                Comment_inner_Adapter comment_inner_adapter = new Comment_inner_Adapter(mobileContext, context, comment_getSet.sub_comments);
                holder.recycler_inner_comment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                holder.recycler_inner_comment.setAdapter(comment_inner_adapter);
            }

        // The like icon's tap goes only to the outside listener; this adapter does not change the
        // like itself.
        holder.bind(position, comment_getSet, listener);


    }

    public interface OnItemClickListener {
        void onItemClick(int position, Comment_Get_Set item, View view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView username, message, total_like, reply_count_tv, text_ago_tv;
        ImageView user_pic, like_Count_img;
        RecyclerView recycler_inner_comment;
        EditText sub_comment_send_et;
        RelativeLayout sub_comment_send_Rl, sub_comment_send_layout;


        public CustomViewHolder(View view) {
            super(view);
            username = view.findViewById(R.id.username);
            user_pic = view.findViewById(R.id.user_pic);
            message = view.findViewById(R.id.message);
            total_like = view.findViewById(R.id.likeOfcomment);
            reply_count_tv = view.findViewById(R.id.reply_count_tv);
            text_ago_tv = view.findViewById(R.id.text_ago_tv);
            like_Count_img = view.findViewById(R.id.like_Count_img);
            recycler_inner_comment = view.findViewById(R.id.recycle_inner_comment);
            sub_comment_send_et = view.findViewById(R.id.sub_comment_send_et);
            sub_comment_send_layout = view.findViewById(R.id.sub_comment_send_layout);
            sub_comment_send_Rl = view.findViewById(R.id.sub_comment_send_Rl);

        }

        /**
         * Binds the like icon to the listener with the position and item captured when bind is
         * called.
         */
        public void bind(final int position, final Comment_Get_Set item, final OnItemClickListener listener) {
            like_Count_img.setOnClickListener(v -> listener.onItemClick(position, item, v));
        }
    }

    /**
     * The top-level comment's id is sent as parent_id. fb_id comes from the u_id shared pref, "0"
     * if absent.
     */
    public void call_subCommnet_API(Activity context, String video_id, String parent_id
            , String comment, ArrayList<Comment_Get_Set> comment_getSets) {
        // Set before anything else so taps during the request are ignored. It is cleared here only
        // if the task cannot start; otherwise onPostExecute clears it.
        isCommentPress = true;

        JSONObject object_main = new JSONObject();

        try {
            object_main.put("fb_id", Functions.getInstance().getSharedPref(context).getString("u_id", "0"));
            object_main.put("video_id", video_id);
            object_main.put("comment", comment);
            object_main.put("parent_id", parent_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = this.mobileContext.GetAPICaller(context);
            taskAsync taskAsync = new taskAsync(apiCaller, object_main, comment_getSets);
            taskAsync.execute();
        } catch (InternetNotAvailableException e) {
            isCommentPress = false;
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            isCommentPress = false;
            e.printStackTrace();
        }

    }


    private class taskAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        /**
         * The parent comment's reply list, which receives the new replies.
         */
        ArrayList<Comment_Get_Set> commentGetSetList;

        public taskAsync(APICaller apiCaller, JSONObject jsonObject, ArrayList<Comment_Get_Set> commentGetSetList) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.commentGetSetList = commentGetSetList;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The loader opened here is closed in onPostExecute.
            Functions.getInstance().Show_loader(context, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String error_description = "";
            try {
                ActionCompletedEventArgs args = this.apiCaller.postComment(this.jsonObject);
                JSONArray jsonArray = args.getJsonArray();
                if (jsonArray != null) {
                    // Each object in the response becomes one reply entry, using the user_info
                    // fields for the name, picture and verified flag.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment_Get_Set getSet = new Comment_Get_Set();
                        JSONObject reply = jsonArray.optJSONObject(i);
                        getSet.fb_id = reply.optString("fb_id");
                        getSet.comment_id = reply.optString("comment_id");
                        getSet.video_id = reply.optString("video_id");
                        getSet.parent_id = reply.optString("parent_id");
                        getSet.comments = reply.optString("comments");

                        JSONObject user_info = reply.optJSONObject("user_info");
                        getSet.first_name = user_info.optString("first_name");
                        getSet.last_name = user_info.optString("last_name");
                        getSet.profile_pic = user_info.optString("profile_pic");
                        getSet.verified = user_info.optString("verified");
                        // A new reply starts unliked.
                        getSet.like = "0";

                        // The creation time is the device's current time in "yyyy-MM-dd HH:mm:ss",
                        // not a time from the response.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        getSet.created = dateFormat.format(new Date());

                        // The new replies show up after onPostExecute's redraw, when the rebind
                        // creates a fresh inner adapter over this list.
                        commentGetSetList.add(getSet);
                    }
                } else if (args.getErrorDescription() != null && !args.getErrorDescription().isEmpty()) {
                    error_description = args.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return error_description;
        }

        protected void onPostExecute(String error_description) {
            super.onPostExecute(error_description);
            Functions.getInstance().cancel_loader();
            // Cleared before the error check so a failed reply can be sent again.
            isCommentPress = false;
            // An empty string is the success signal and leads to a full redraw.
            if (!error_description.isEmpty()) {
                Toast.makeText(context, error_description, Toast.LENGTH_SHORT).show();
            } else {
                notifyDataSetChanged();
            }
        }
    }

}
