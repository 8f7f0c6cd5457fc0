/*
 * Shows sticker files as thumbnails of 100 by 100 pixels, with the GIF rule inverted: the file at
 * index 0 uses Glide's default decoding, and every later file is decoded as an animated GIF.
 * Clicks pass the position, file and view to the listener. It uses the same item layout as the
 * other sticker list and keeps no selection state.
 */
package com.tortarex.crazyBaba.Filter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortarex.crazyBaba.R;

import java.io.File;
import java.util.ArrayList;

public class StickerGifAdapter extends RecyclerView.Adapter<StickerGifAdapter.CustomViewHolder> {

    public Context context;
    /**
     * Files indexed by adapter position; a list of size n gives n rows.
     */
    ArrayList<File> dataList;
    public OnItemClickListener listener;

    public StickerGifAdapter(Context context, ArrayList<File> datalist, OnItemClickListener listener) {
        this.context = context;
        this.dataList = datalist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_layout, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(WRAP_CONTENT,WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Position 0 is loaded without asGif. Any index from 1 upward goes through asGif, so those
        // files must be GIF data or the load fails. For example, with three files, index 0 loads
        // as a plain image and indexes 1 and 2 load as animations.
        if (position == 0) {
            Glide.with(context).load(dataList.get(position)).fitCenter().override(100,100).into(holder.img_sticker);
        } else {
            Glide.with(context).asGif().load(dataList.get(position)).fitCenter().override(100,100).into(holder.img_sticker);
        }
        // Captures the position and file for this row's click handler on the item view.
        holder.bind(position,dataList.get(position),listener);
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sticker;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            img_sticker = itemView.findViewById(R.id.img_sticker);
        }


        public void bind(final int position, final File data, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(position,data,view));

        }
    }

    public interface OnItemClickListener{
        void onItemClick(int pos, File data, View view);
    }


}
