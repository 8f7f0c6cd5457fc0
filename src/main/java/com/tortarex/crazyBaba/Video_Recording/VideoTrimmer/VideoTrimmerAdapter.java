/*
 * Holds the thumbnail bitmaps in arrival order and grows by one cell per addBitmaps call; nothing
 * is ever removed or replaced. Cells are plain ImageViews built in code at the fixed thumbnail
 * size from VideoTrimmerUtil, with no layout file.
 */
package com.tortarex.crazyBaba.Video_Recording.VideoTrimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnail strip under the range bar: one THUMB_WIDTH x THUMB_HEIGHT cell per bitmap. A null
 * bitmap gives an empty dark cell.
 */
public class VideoTrimmerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public VideoTrimmerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(VideoTrimmerUtil.THUMB_WIDTH, VideoTrimmerUtil.THUMB_HEIGHT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.DKGRAY);
        return new ThumbViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ThumbViewHolder) holder).thumb.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    /**
     * Changes the list and notifies RecyclerView, so it must run on the main thread, for example
     * through UIThreadUtil.runOnUiThread when bitmaps arrive from a background task.
     */
    public void addBitmaps(Bitmap bitmap) {
        bitmaps.add(bitmap);
        int position = bitmaps.size() - 1;
        notifyItemInserted(position);
        if (position > 0) {
            // The cell before was the last one; rebinding it lets the strip move its end space.
            notifyItemChanged(position - 1);
        }
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        ThumbViewHolder(ImageView itemView) {
            super(itemView);
            thumb = itemView;
        }
    }
}
