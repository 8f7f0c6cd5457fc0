/*
 * Shows a list of ImageData bitmaps as circle-cropped thumbnails in a RecyclerView and marks one
 * position as selected with a different background drawable. Each bind loads the bitmap with Glide
 * and picks the select or unselect background by comparing the position with selectedPos. It then
 * installs a click handler. A click passes the position, item and view to the OnItemClickListener
 * and then stores that position in selectedPos, which later binds read.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.apilibrary.data.ImageData;

import java.util.ArrayList;

public class CoverImageAdapter extends RecyclerView.Adapter<CoverImageAdapter.CoverViewHolder>
{
    public Context context;
    private ArrayList<ImageData> imgDataList;
    private OnItemClickListener listener;
    /**
     * Position drawn with the select background; starting at 0 marks the first item before any
     * click.
     */
    private int selectedPos = 0;

    //Constructor
    public CoverImageAdapter(Context context, ArrayList<ImageData> imgDataList, OnItemClickListener listener)
    {
        this.context = context;
        this.imgDataList = imgDataList;
        this.listener = listener;
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate (R.layout.item_imagelist_layout, null);
        return new CoverViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return imgDataList.size();
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, final int position)
    {
        final ImageData imagedata = imgDataList.get (position);
        try
        {
            holder.bind(position,imagedata, listener);

            // Glide loads the item's bitmap into the holder's image view, cropped to a circle.
            Glide.with(context)
                    .load(imagedata.getImg_bitmap())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.img_video);

            // Both branches are needed because holders are reused, so a holder that last showed
            // the select shape must be reset for another position. Example: with selectedPos 0,
            // position 0 gets the select shape and position 3 the unselect shape.
            if (selectedPos == position) {
                holder.img_video_selection.setBackground(ContextCompat.getDrawable(context, R.drawable.fx_item_radius_shape_select));
            }
            else {
                holder.img_video_selection.setBackground(ContextCompat.getDrawable(context, R.drawable.fx_item_radius_shape_unselect));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(position,imagedata, v);
                    // The listener runs before this assignment, so inside the callback selectedPos
                    // still holds the earlier selection.
                    selectedPos = position;
                }
            });
        }
        catch (Exception ex){}
    }

    //ClassView Holder
    class CoverViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView img_video;
        private View img_video_selection;

        public CoverViewHolder(View picview)
        {
            super(picview);
            img_video = picview.findViewById(R.id.img_video);
            img_video_selection = picview.findViewById(R.id.img_video_selection);
        }

        /**
         * Sets a row click that reports this position and item to the given listener.
         */
        public void bind(final int position,final ImageData item, final OnItemClickListener listener)
        {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position,item, v);
                }
            });
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(int pos,ImageData data, View view);
    }

}
