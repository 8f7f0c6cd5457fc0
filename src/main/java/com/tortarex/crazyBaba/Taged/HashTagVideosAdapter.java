/*
 * Feeds a list of hashtag video records into a RecyclerView as tiles, each showing a Glide-loaded
 * preview and a formatted view count. onCreateViewHolder inflates the shared video-item layout and
 * hides its delete button. onBindViewHolder fills a tile from the record at its position and hands
 * the tile to bind, which routes taps to the caller's OnItemClickListener along with the position
 * and record. The list is held by reference, so getItemCount reads whatever size it has at call
 * time.
 */
package com.tortarex.crazyBaba.Taged;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;

import java.util.ArrayList;

public class HashTagVideosAdapter extends RecyclerView.Adapter<HashTagVideosAdapter.CustomViewHolder> {
    public Context context;
    private ArrayList<HashTagVideoData> dataList;
    private OnItemClickListener listener;

    public HashTagVideosAdapter(Context context, ArrayList<HashTagVideoData> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HashTagVideosAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so no layout params come from the parent; width and height
        // are set explicitly below instead, full width and wrapping the content.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_myvideo_layout, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HashTagVideosAdapter.CustomViewHolder customViewHolder, int i) {
        HashTagVideoData data = dataList.get(i);
        // Stops RecyclerView from reusing this holder for other positions, so each bound tile
        // keeps its own holder and image request.
        customViewHolder.setIsRecyclable(false);

        try {
            // The gif URL is the main image, and the video URL is loaded as a thumbnail request
            // shown until the main one is ready. The memory cache is skipped, the disk cache keeps
            // the decoded resource, and the placeholder shows while loading. Any exception while
            // starting the load is caught here, so the text and click binding below still run.
            Glide.with(context).load(data.getGif()).skipMemoryCache(true).
                    thumbnail(Glide.with(context).load(data.getVideo()))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                            .placeholder(context.getResources().getDrawable(R.drawable.image_placeholder))
                            .centerCrop())
                    .into(customViewHolder.thumb_image);
        } catch (Exception e) {
        }

        customViewHolder.view_txt.setText(data.getView());
        // Replaces the raw count set just above with the string Functions.GetSuffix returns for
        // the same value.
        customViewHolder.view_txt.setText(Functions.getInstance().GetSuffix(data.getView()));


        customViewHolder.bind(i, data, listener);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb_image;
        private TextView view_txt;

        public CustomViewHolder(View v) {
            super(v);
            thumb_image = v.findViewById(R.id.video_thumb_image);
            view_txt = v.findViewById(R.id.view_txt);
            // The item layout carries a delete button that this adapter hides; a tile here offers
            // only a click.
            ImageView img_delete = v.findViewById(R.id.img_delete);
            img_delete.setVisibility(View.GONE);
        }

        /**
         * Captures the position and record as they are at bind time, so a tap reports those values
         * together with the tapped view.
         */
        public void bind(final int i, final HashTagVideoData item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(i, item, v);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, HashTagVideoData item, View view);
    }
}
