/*
 * Binds a list of GalleryVideo_Get_Set entries to cells inflated from item_gallery_video_layout,
 * one cell per entry. onCreateViewHolder builds a CustomViewHolder that finds its two views once.
 * onBindViewHolder fills those views from the entry at that position and attaches the click
 * handler. The handler passes the current position, the entry and the tapped view to the listener
 * given to the constructor. The list is held by reference and not copied here, so whoever changes
 * it must call the matching notify method.
 */
package com.tortarex.crazyBaba.Video_Recording.GalleryVideos;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of draft videos: a frame of each file with its "mm:ss" length. Tapping a cell reports its
 * position, item and view.
 */
public class GalleryVideos_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private final ArrayList<GalleryVideo_Get_Set> dataList;
    private final OnItemClickListener listener;

    public GalleryVideos_Adapter(Context context, ArrayList<GalleryVideo_Get_Set> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_video_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder h = (CustomViewHolder) holder;
        GalleryVideo_Get_Set item = dataList.get(position);
        h.video_time.setText(item.video_time);
        // Glide takes a still frame from a local video file.
        Glide.with(context)
                .load(Uri.fromFile(new File(item.video_path)))
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.placeholder))
                .into(h.thumb_image);
        // The position is read again when the tap happens instead of being taken from this bind,
        // because cells can move after binding. NO_POSITION means the cell was removed or a layout
        // is pending, and such a tap is ignored.
        h.itemView.setOnClickListener(v -> {
            int pos = h.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, dataList.get(pos), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the thumbnail and time views once per inflated cell, so each bind only sets their
     * content.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb_image;
        final TextView video_time;

        CustomViewHolder(View itemView) {
            super(itemView);
            thumb_image = itemView.findViewById(R.id.thumb_image);
            video_time = itemView.findViewById(R.id.video_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, GalleryVideo_Get_Set item, View view);
    }
}
