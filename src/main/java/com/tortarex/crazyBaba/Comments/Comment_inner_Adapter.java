/*
 * Shows a list of reply comments and lets the user like or unlike each one through the API.
 * onBindViewHolder fills each row from dataList and wires the like icon to
 * Call_Api_Like_Unlike_Comments, which builds a JSON request and starts taskAsync. taskAsync shows
 * a loader and calls commentLikedislike off the main thread. From the server's answer it rewrites
 * the like flag and total_likes of the entry at its stored position. It then hides the loader and
 * either shows the error or redraws the list.
 */
package com.tortarex.crazyBaba.Comments;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.CrazyBaba;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment_inner_Adapter extends RecyclerView.Adapter<Comment_inner_Adapter.CustomViewHolder> {

    /**
     * The list passed in is kept as is, not copied. taskAsync changes its entries in place, so any
     * other holder of the same list sees those changes.
     */
    private final ArrayList<Comment_Get_Set> dataList;
    public Activity context;
    /**
     * Supplies the APICaller for each like request. Getting it can throw
     * InternetNotAvailableException, which Call_Api_Like_Unlike_Comments turns into a toast.
     */
    CrazyBaba mobileContext;

    public Comment_inner_Adapter(CrazyBaba mobileContext, Activity context, ArrayList<Comment_Get_Set> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.mobileContext = mobileContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent leaves the row with no layout params, so full-width,
        // wrap-content params are set next.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_inner_layout, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final Comment_Get_Set comment_getSet = dataList.get(position);

        // A like of "0" shows the outline icon; any other value, such as "1", shows the filled
        // one.
        if (comment_getSet.like.equals("0")) {
            holder.like_Count_img.setImageDrawable(context.getDrawable(R.drawable.ic_like_new_01));
        } else {
            holder.like_Count_img.setImageDrawable(context.getDrawable(R.drawable.ic_like_fill_new));
        }

        // A verified of "0" hides the blue tick; any other value shows it.
        if (comment_getSet.verified.equals("0")) {
            holder.bluetick.setVisibility(View.GONE);
        } else {
            holder.bluetick.setVisibility(View.VISIBLE);
        }


        holder.like_Count_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read from dataList at tap time rather than from the bound entry, so
                // they reflect like changes taskAsync made after this bind.
                String video_id = dataList.get(position).video_id;
                String comment_id = dataList.get(position).comment_id;
                String like = dataList.get(position).like;

                String action = "";

                // The action sent is the opposite of the current flag. For example, like "1" sends
                // action "0", while like "0" sends "1".
                if (like.equals("0")) {
                    action = "1";
                } else {
                    action = "0";
                }
                Call_Api_Like_Unlike_Comments(video_id, comment_id, action, position);
                // This redraw runs before the request returns, so the icon keeps its old state
                // until taskAsync's onPostExecute redraws again.
                notifyDataSetChanged();
            }
        });


        holder.username.setText(comment_getSet.first_name
                + " " + comment_getSet.last_name);

        holder.total_like.setText(comment_getSet.total_likes);

        // The stored created text is turned into relative time for display by covertTimeToText.
        holder.inner_ago_tv.setText(Functions.getInstance().covertTimeToText(comment_getSet.created));

        // The picture is loaded at 50x50 with a placeholder. Any exception thrown while starting
        // the load is ignored and the rest of the row is still bound.
        try {
            Glide.with(context).load(comment_getSet.profile_pic)
                    .apply(new RequestOptions().override(50, 50))
                    .placeholder(R.drawable.profile_image_placeholder).into(holder.user_pic);
        } catch (Exception e) {

        }
        holder.message.setText(comment_getSet.comments);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Comment_Get_Set item, View view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView username, message, total_like, txt_lik_creator, reply, inner_ago_tv;
        ImageView user_pic, like_Count_img, reply_arrow, bluetick;
        RelativeLayout comment_layout, comment_layout2, comment_layout3;
        View viewLine;

        public CustomViewHolder(View view) {
            super(view);
            username = view.findViewById(R.id.username);
            user_pic = view.findViewById(R.id.user_pic);
            message = view.findViewById(R.id.message);
            like_Count_img = view.findViewById(R.id.like_Count_img);
            comment_layout = view.findViewById(R.id.comment_layout);
            comment_layout2 = view.findViewById(R.id.comment_layout2);
            comment_layout3 = view.findViewById(R.id.comment_layout3);
            viewLine = view.findViewById(R.id.view_line2);
            total_like = view.findViewById(R.id.total_like);
            bluetick = view.findViewById(R.id.blue_tick);
            reply_arrow = view.findViewById(R.id.reply_arrow);
            reply = view.findViewById(R.id.reply);
            txt_lik_creator = view.findViewById(R.id.txt_lik_creator);
            inner_ago_tv = view.findViewById(R.id.inner_ago_tv);

        }

        /**
         * Sends whole-row taps to the listener with the position and item captured when bind is
         * called.
         */
        public void bind(final int position, final Comment_Get_Set item, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(position, item, v));
        }
    }


    /**
     * Sends fb_id (the u_id shared pref, "0" if absent), video_id, comment_id and the action. If
     * no connection is available, a toast is shown and no task starts; any other exception is only
     * printed.
     */
    private void Call_Api_Like_Unlike_Comments(String video_id, String comment_id, String action, int position) {

        JSONObject object_main = new JSONObject();

        try {
            object_main.put("fb_id", Functions.getInstance().getSharedPref(context).getString("u_id", "0"));
            object_main.put("video_id", video_id);
            object_main.put("comment_id", comment_id);
            object_main.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = this.mobileContext.GetAPICaller(this.context);
            taskAsync taskAsync = new taskAsync(apiCaller, object_main, position);
            taskAsync.execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class taskAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        /**
         * The index into dataList of the entry whose like state and count this task rewrites.
         */
        int position;

        public taskAsync(APICaller apiCaller, JSONObject jsonObject, int position) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.position = position;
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
                ActionCompletedEventArgs args = this.apiCaller.commentLikedislike(this.jsonObject);
                JSONArray jsonArray = args.getJsonArray();
                if (jsonArray != null) {
                    // Only the first object of the response array is read; its "response" text
                    // decides the new state.
                    JSONObject response = jsonArray.optJSONObject(0);
                    // "comment unlike" clears the like and decrements the count; any other text
                    // counts as a like. For example, with total_likes "5", "comment unlike" gives
                    // like "0" and total_likes "4", and anything else gives "1" and "6".
                    if (response.getString("response").equals("comment unlike")) {
                        dataList.get(position).like = "0";
                        int count = Integer.parseInt(dataList.get(position).total_likes) - 1;
                        dataList.get(position).total_likes = String.valueOf(count);
                    } else {
                        dataList.get(position).like = "1";
                        int count = Integer.parseInt(dataList.get(position).total_likes) + 1;
                        dataList.get(position).total_likes = String.valueOf(count);
                    }
                } else if (args.getErrorDescription() != null && !args.getErrorDescription().isEmpty()) {
                    error_description = args.getErrorDescription();
                }
            } catch (JSONException e) {
                // A JSONException, such as a missing "response" key, is only printed. The empty
                // result then leads onPostExecute to redraw as on success.
                e.printStackTrace();
            }
            return error_description;
        }

        protected void onPostExecute(String error_description) {
            super.onPostExecute(error_description);
            Functions.getInstance().cancel_loader();
            // An empty string is the success signal.
            if (!error_description.isEmpty()) {
                Toast.makeText(context, error_description, Toast.LENGTH_SHORT).show();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
