/*
 * Adapter that binds FollowingData items into item_following_layout rows. onBindViewHolder fills
 * the names and picture, then sets the follow button's visibility, label and colours from
 * isCanShowFollowBtn, getFollow and following_or_fan. bind sends both the row click and the button
 * click to the single OnItemClickListener together with the item. The caller tells the two apart
 * by view id and must change the shared list before calling a notify method.
 */
package com.tortarex.crazyBaba.Following;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.apilibrary.data.FollowingData;

import java.util.ArrayList;

/**
 * Rows of a followers or followings list: picture, name, user name and a follow button. The list
 * is shared with the owner, so its changes show after a notify call.
 */
public class Following_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Compared only with "following", which labels the button "follow"; any other value labels it
     * "follow back".
     */
    String following_or_fan;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder always read its current
     * contents.
     */
    ArrayList<FollowingData> datalist;
    Following_Adapter.OnItemClickListener listener;

    public Following_Adapter(Context context, String following_or_fan, ArrayList<FollowingData> dataList, Following_Adapter.OnItemClickListener listener) {
        this.context = context;
        this.following_or_fan = following_or_fan;
        this.datalist = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_following_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;
        FollowingData item = datalist.get(position);

        holder.user_name.setText(item.getFirst_name() + " " + item.getLast_name());
        // The view named user_id shows the user's username.
        holder.user_id.setText(item.getUsername());

        // An empty picture url leaves the placeholder.
        Glide.with(context)
                .load(item.getProfile_pic())
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .centerCrop()
                .into(holder.user_image);

        // Only the owner of the list gets the button. "0" means the viewer does not follow this
        // user yet; any other value means he does.
        if (item.isCanShowFollowBtn()) {
            holder.action_txt.setVisibility(View.VISIBLE);
            // getFollow must not be null, or equals throws. Example: "0" in a fans list shows
            // "follow back" on the accent colour; "1" shows "unfollow" on grey.
            if (item.getFollow().equals("0")) {
                holder.action_txt.setText(following_or_fan.equals("following") ? R.string.follow : R.string.follow_back);
                holder.action_txt.setBackgroundColor(ContextCompat.getColor(context, R.color.social_accent));
                holder.action_txt.setTextColor(ContextCompat.getColor(context, R.color.social_text_light));
            } else {
                holder.action_txt.setText(R.string.unfollow);
                holder.action_txt.setBackgroundColor(ContextCompat.getColor(context, R.color.social_button_grey));
                holder.action_txt.setTextColor(ContextCompat.getColor(context, R.color.social_text_dark));
            }
        } else {
            // Hidden explicitly because rows are reused; without this, a reused row would keep the
            // button from an earlier item.
            holder.action_txt.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a reused row always reports the item it now
        // shows.
        holder.bind(item, listener);
    }

    /**
     * view is the row (R.id.mainlayout) or its button (R.id.action_txt).
     */
    public interface OnItemClickListener {
        /**
         * position comes from getAdapterPosition and is RecyclerView.NO_POSITION (-1) if the row
         * is being removed at click time.
         */
        void onItemClick(View view, int position, FollowingData item);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        View mainlayout;
        ImageView user_image;
        TextView user_name, user_id, action_txt;

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        public CustomViewHolder(View view) {
            super(view);
            mainlayout = view.findViewById(R.id.mainlayout);
            user_image = view.findViewById(R.id.user_image);
            user_name = view.findViewById(R.id.user_name);
            user_id = view.findViewById(R.id.user_id);
            action_txt = view.findViewById(R.id.action_txt);
        }

        /**
         * The position is read at click time, so it matches the list as it is then.
         */
        public void bind(final FollowingData item, final Following_Adapter.OnItemClickListener listener) {
            mainlayout.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition(), item));
            action_txt.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition(), item));
        }
    }
}
