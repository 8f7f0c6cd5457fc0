/*
 * Fills a RecyclerView with one icon-and-label cell per MyListData entry and passes taps back to
 * the caller. Each cell takes its drawable resource id from getImg and its text from getName, and
 * the owner receives the cell's position, entry and view through OnItemClickListener.
 */
package com.tortarex.crazyBaba.VideoAction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

public class VideoSharingAppsNew_Adapter
        extends RecyclerView.Adapter<VideoSharingAppsNew_Adapter.CustomViewHolder> {

    public  Context context;
    /**
     * The array length is the item count, so a null array would fail in getItemCount.
     */
    private MyListData[] dataList;
    private OnItemClickListener listener;

    public VideoSharingAppsNew_Adapter(Context context,
                                       MyListData[] dataList, OnItemClickListener listener) {
        this.context=context;
        this.dataList = dataList;
        this.listener = listener;

    }

    @Override
    public CustomViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the item layout's own root layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videosharingappsnew_layout, null);

        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {


        MyListData myListData = dataList[position];
        // Holders are not reused, so each bind gets a fresh view and no click listener carries
        // over from an earlier position.
        holder.setIsRecyclable(false);
        try {
            // The position and entry are fixed into the click listener when the cell is bound.
            holder.bind(position, dataList[position], listener);
            holder.image.setImageResource(myListData.getImg());
            holder.name_txt.setText(myListData.getName());
        }catch (Exception ex){}

    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name_txt;
        public CustomViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.name_txt = itemView.findViewById(R.id.name_txt);
        }

        /**
         * Sets one click listener on the whole cell, which forwards the bound position and entry
         * together with the tapped view.
         */
        public void bind(final int position, final MyListData data,
                         final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, data, v);
                }
            });
        }
    }

    /**
     * Lets the owner react to a tap without the adapter knowing what the action does.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, MyListData item, View view);
    }

}
