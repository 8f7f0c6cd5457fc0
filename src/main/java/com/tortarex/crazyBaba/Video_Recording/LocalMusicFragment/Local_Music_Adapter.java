/*
 * Binds device sound rows for a list and keeps at most one row selected. Tapping a row's text or
 * its check button flips that row's isSelect, clears the flag on every other item and redraws the
 * whole list. The selected row shows the hover check icon and the use button. The use button and
 * the image play area are forwarded to the shared Adapter_Click_Listener, and the view passed
 * along lets the listener tell the two apart by id.
 */
package com.tortarex.crazyBaba.Video_Recording.LocalMusicFragment;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Adapter_Click_Listener;

import java.util.ArrayList;

public class Local_Music_Adapter extends RecyclerView.Adapter<Local_Music_Adapter.CustomViewHolder> {

    ArrayList<Local_Sound_Get_Set> datalist;
    Context context;
    Adapter_Click_Listener adapter_click_listener;

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView sound_name, description_txt, sound_time_txt;
        SimpleDraweeView sound_image;
        ImageButton done_img, fav_btn_img;
        ImageView use_this_sound_img;
        RelativeLayout sound_img_layout, sound_img_play_layout;
        LinearLayout sound_txt_layout;

        public CustomViewHolder(View itemView) {
            super(itemView);
            done_img = itemView.findViewById(R.id.done);
            fav_btn_img = itemView.findViewById(R.id.fav_btn);
            sound_name = itemView.findViewById(R.id.sound_name);
            description_txt = itemView.findViewById(R.id.description_txt);
            sound_image = itemView.findViewById(R.id.sound_image);
            sound_time_txt = itemView.findViewById(R.id.sound_time);
            use_this_sound_img = itemView.findViewById(R.id.use_this_sound_lin);
            sound_img_layout = itemView.findViewById(R.id.sound_img_layout);
            sound_img_play_layout = itemView.findViewById(R.id.sound_img_play_layout);
            sound_txt_layout = itemView.findViewById(R.id.sound_txt_layout);
        }

        /**
         * The play area passes sound_img_layout rather than the clicked view, so the listener gets
         * that layout's id for a play tap and use_this_sound_lin's id for a use tap.
         */
        public void bind(final int pos, final Local_Sound_Get_Set item, final Adapter_Click_Listener listener) {

            use_this_sound_img.setOnClickListener(view -> listener.onItemClick(view, pos, item));

            sound_img_play_layout.setOnClickListener(v -> listener.onItemClick(sound_img_layout, pos, item));
        }
    }


    public Local_Music_Adapter(Context mContext, ArrayList<Local_Sound_Get_Set> data, Adapter_Click_Listener adapter_click_listener) {
        this.context = mContext;
        datalist = data;
        this.adapter_click_listener = adapter_click_listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discover_item_playlist, viewGroup, false);
        // Replaces the inflated layout params so each row fills the list width and wraps its
        // height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        holder.sound_name.setText(datalist.get(position).soundTITLE);

        // The description and favourite button are always hidden for device sounds.
        holder.description_txt.setVisibility(View.GONE);
        holder.fav_btn_img.setVisibility(View.GONE);
        holder.sound_time_txt.setText(datalist.get(position).soundDURATION);

        // Both branches set both views, because a recycled holder keeps the state of the row it
        // last showed.
        if (!datalist.get(position).isSelect) {
            holder.done_img.setImageDrawable(context.getDrawable(R.drawable.check_new));
            holder.use_this_sound_img.setVisibility(View.GONE);
        } else {
            holder.use_this_sound_img.setVisibility(View.VISIBLE);
            holder.done_img.setImageDrawable(context.getDrawable(R.drawable.check_hover_new));
        }

        holder.sound_image.setImageURI(datalist.get(position).uri);

        // Tapping the text area behaves exactly like tapping the check button.
        holder.sound_txt_layout.setOnClickListener(v -> holder.done_img.performClick());

        // position is captured at bind time, and notifyDataSetChanged rebinds every row, so each
        // listener is refreshed with the current position. Example: with row 2 selected, tapping
        // row 4 sets row 4 true and row 2 false; tapping row 4 again sets it false and leaves no
        // row selected.
        holder.done_img.setOnClickListener(v -> {
            for (int i = 0; i < datalist.size(); i++) {

                if (position == i)
                    datalist.get(position).isSelect = !datalist.get(position).isSelect;
                else
                    datalist.get(i).isSelect = false;
            }
            notifyDataSetChanged();
        });

        holder.bind(position, datalist.get(position), adapter_click_listener);
    }


    @Override
    public int getItemCount() {
        return datalist.size();
    }


    /**
     * Swaps the list reference instead of copying it, so later changes to the passed list show on
     * the next redraw.
     */
    public void setAdapterData(ArrayList<Local_Sound_Get_Set> arrayList) {
        datalist = arrayList;
        notifyDataSetChanged();
    }
}
