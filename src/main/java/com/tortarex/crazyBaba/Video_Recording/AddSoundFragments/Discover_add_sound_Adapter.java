/*
 * Shows one row per sound section: the row's text is the section name and its image is loaded from
 * the section's image address, with a placeholder shown until it loads. Clicks on the image are
 * forwarded to the listener passed to the constructor, together with the row position and that
 * row's item. The adapter reads the list it was given directly, so whoever owns the list must call
 * the adapter's notify methods when the list changes.
 */
package com.tortarex.crazyBaba.Video_Recording.AddSoundFragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Adapter_Click_Listener;

import java.util.ArrayList;

public class Discover_add_sound_Adapter extends RecyclerView.Adapter<Discover_add_sound_Adapter.CustomViewHolder> {

    Context context;
    ArrayList<discover_sound_add_get_set> sectionList;
    Adapter_Click_Listener adapter_click_listener;

    public Discover_add_sound_Adapter(ArrayList<discover_sound_add_get_set> sectionList, Context context, Adapter_Click_Listener adapter_click_listener) {

        this.context = context;
        this.sectionList = sectionList;
        this.adapter_click_listener=adapter_click_listener;
    }


    @androidx.annotation.NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {

        // Every row uses the same header layout because the adapter declares no view types, and
        // inflating with attachToRoot false leaves adding the row to the parent to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discove_sound_header, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull CustomViewHolder holder, int position) {


        // A null section_name is passed straight to setText, which leaves the label empty.
        holder.name_icon.setText(sectionList.get(position).section_name);


        // When the section image is null or empty, no Glide load is started: the recycled view's
        // load is cleared and it shows the placeholder.
        if(sectionList.get(position).section_image!=null && !sectionList.get(position).section_image.equals("")) {

            // A view that is being recycled shows the placeholder while the new image loads, so it
            // never shows the previous row's picture.
            Glide.with(context).load(sectionList.get(position).section_image).placeholder(R.drawable.placeholder).into(holder.imag_icon);

        } else {
            Glide.with(context).clear(holder.imag_icon);
            holder.imag_icon.setImageResource(R.drawable.placeholder);
        }

        // The listener is set again on every bind so that a recycled holder reports the position
        // and item it currently shows, not those of its earlier row.
        holder.bind(position,sectionList.get(position),adapter_click_listener);

    }


    @Override
    public int getItemCount() {
        return sectionList.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView name_icon;
        ImageView imag_icon;

        public CustomViewHolder(View itemView) {
            super(itemView);

            name_icon = itemView.findViewById(R.id.name_icon);
            imag_icon = itemView.findViewById(R.id.imag_icon);

        }

        public void bind(final int pos, final discover_sound_add_get_set item, Adapter_Click_Listener adapter_click_listener)
        {

            // Only the image takes clicks, not the whole row, and pos is the value it had when the
            // row was bound.
            imag_icon.setOnClickListener(v -> adapter_click_listener.onItemClick(v,pos,item));
        }

    }

}
