/*
 * Shows a list of sticker files as thumbnails of 100 by 100 pixels. The first entry is decoded as
 * an animated GIF, and every later entry is loaded by Glide's default decoding. A tap on any item
 * passes its position, file and view to the listener. No selection state is kept.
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.CustomViewHolder> {

    public Context context;
    /**
     * Backing list of sticker files, indexed directly by adapter position; its size is the item
     * count.
     */
    ArrayList<File> datalist;
    public OnItemClickListener listener;

    public StickerAdapter(Context context, ArrayList<File> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_layout, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Only index 0 goes through asGif, so the file at position 0 must hold GIF data. fitCenter
        // scales the image inside its box while keeping its aspect ratio, and override fixes the
        // decoded size at 100 by 100.
        if (position == 0) {
            Glide.with(context).asGif().load(datalist.get(position)).fitCenter().override(100, 100).into(holder.img_sticker);
        } else {
            Glide.with(context).load(datalist.get(position)).fitCenter().override(100, 100).into(holder.img_sticker);
        }

        // Hands the bound position and file to the holder, which reports both on a click of the
        // whole item view.
        holder.bind(position, datalist.get(position), listener);
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sticker;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            img_sticker = itemView.findViewById(R.id.img_sticker);
        }


        public void bind(final int position, final File data, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(position, data, view));

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, File data, View view);
    }


}
