/*
 * Binds Home_Get_Set items into playlist rows, showing each item's sound name, description and
 * thumbnail, a save icon chosen by its liked flag, and a check that works as a single-choice
 * selector. Tapping a check flips that item's isSelect, clears isSelect on every other item and
 * rebinds all rows. The selected row also shows its use-this-sound button. Clicks on the image
 * area, the text area and that button all reach one Adapter_Click_Listener with the row's position
 * and item.
 */
package com.tortarex.crazyBaba.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Adapter_Click_Listener;

import java.util.ArrayList;

public class VideosList_Adapter extends RecyclerView.Adapter<VideosList_Adapter.CustomViewHolder> {

    public Context context;
    ArrayList<Home_Get_Set> datalist;
    Adapter_Click_Listener adapter_click_listener;

    public VideosList_Adapter(Context context, ArrayList<Home_Get_Set> datalist, Adapter_Click_Listener adapter_click_listener) {
        this.context = context;
        // The caller's list itself is kept, so selection changes made here are seen by the caller,
        // and the caller's changes show after a notify.
        this.datalist = datalist;
        this.adapter_click_listener = adapter_click_listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item_playlist, parent, false);
        // Replaces the inflated layout params, so each row fills the width and wraps its height.
        cardView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // The holder is never reused for another position, so the position captured by the
        // listeners below stays that row's own.
        holder.setIsRecyclable(false);
        Home_Get_Set object = datalist.get(position);

        // liked must not be null; only "1" gives the saved icon, and any other value gives the
        // plain one.
        if (object.liked.equals("1")) {
            holder.fav_btn_img.setImageDrawable(context.getDrawable(R.drawable.save_hover_new_icon));
        }
        else {
            holder.fav_btn_img.setImageDrawable(context.getDrawable(R.drawable.save_new_icon));
        }

        // isSelect picks the check icon and decides whether the use-this-sound button shows.
        if (!object.isSelect) {
            holder.done_img.setImageDrawable(context.getDrawable(R.drawable.check_new));
            holder.use_this_sound_img.setVisibility(View.GONE);
        }
        else {
            holder.use_this_sound_img.setVisibility(View.VISIBLE);
            holder.done_img.setImageDrawable(context.getDrawable(R.drawable.check_hover_new));
        }

        holder.sound_name.setText(object.getSoundData().getSound_name());
        holder.description_txt.setText(object.description);

        // A null or empty thumbnail is not loaded, so the image keeps what the inflated layout
        // had.
        if (object.thum != null && !object.thum.equals("")) {
            Glide.with(context).load(object.thum).into(holder.sound_image);
        }

        // Toggle this item's selection and clear every other one
        holder.done_img.setOnClickListener(v -> {

            // With three items where item 1 is selected, tapping item 2 sets item 2 true and items
            // 0 and 1 false; tapping item 2 again sets it false, leaving none selected.
            for (int i = 0; i < datalist.size(); i++) {
                if (position == i) {
                    datalist.get(position).isSelect = !datalist.get(position).isSelect;
                }
                else {
                    datalist.get(i).isSelect = false;
                }
            }

            // A full rebind is needed because the row that lost its selection must redraw too.
            notifyDataSetChanged();

        });

        holder.bind(position, object);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView sound_name;
        SimpleDraweeView sound_image;
        ImageButton done_img, fav_btn_img;
        TextView description_txt, sound_time_txt;
        ImageView use_this_sound_img;
        LinearLayout sound_txt_layout;
        RelativeLayout sound_img_layout;

        public CustomViewHolder(View itemView) {
            super(itemView);

            done_img = itemView.findViewById(R.id.done);
            fav_btn_img = itemView.findViewById(R.id.fav_btn);
            sound_img_layout = itemView.findViewById(R.id.sound_img_layout);
            sound_name = itemView.findViewById(R.id.sound_name);
            sound_txt_layout = itemView.findViewById(R.id.sound_txt_layout);
            description_txt = itemView.findViewById(R.id.description_txt);
            sound_image = itemView.findViewById(R.id.sound_image);
            sound_time_txt = itemView.findViewById(R.id.sound_time);
            use_this_sound_img = itemView.findViewById(R.id.use_this_sound_lin);

            // The save button is hidden in every row, although onBindViewHolder still sets its
            // icon.
            fav_btn_img.setVisibility(View.GONE);

        }

        /**
         * All three areas send the same position and item, so the listener tells them apart only
         * by the view it receives.
         */
        public void bind(final int pos, final Home_Get_Set object) {
            sound_img_layout.setOnClickListener(v -> {
                adapter_click_listener.onItemClick(v, pos, object);
            });

            sound_txt_layout.setOnClickListener(v -> {
                adapter_click_listener.onItemClick(v, pos, object);
            });

            use_this_sound_img.setOnClickListener(v -> {
                adapter_click_listener.onItemClick(v, pos, object);
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<Home_Get_Set> data, int pos);
    }

}
