/*
 * Binds a list of Home_Get_Set videos to grid cells that show an animated preview and a view
 * count. The list is replaced whole through setAdapterData. A tap on a cell first calls
 * onClickInterface with the position, then calls the item listener with the same position and the
 * adapter's own list.
 */
package com.tortarex.crazyBaba.Search;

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
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.interfaces.OnClickInterface;

import java.util.ArrayList;

/**
 * Video grid of a hashtag, discover section or sound page. A tap hands the whole list and the
 * tapped position to the listener, so the player can page through the same videos.
 */
public class HasgTag_Video_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    OnClickInterface onClickInterface;
    HasgTag_Video_Adapter.OnItemClickListener listener;
    /**
     * Starts as an empty list, so getItemCount is zero before any data arrives.
     */
    ArrayList<Home_Get_Set> dataList = new ArrayList<>();

    public HasgTag_Video_Adapter(Context context, OnClickInterface onClickInterface, HasgTag_Video_Adapter.OnItemClickListener listener) {
        this.context = context;
        this.onClickInterface = onClickInterface;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every cell.
     */
    public void setAdapterData(ArrayList<Home_Get_Set> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomViewHolder holder = (CustomViewHolder) viewHolder;
        Home_Get_Set item = dataList.get(position);

        // Plays the gif (Glide animates it as a drawable) and shows the still thum while it loads.
        Glide.with(context).load(item.gif)
                .thumbnail(Glide.with(context).load(item.thum))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.image_placeholder)
                        .centerCrop())
                .into(holder.thumb_image);

        // The view count is shown in the short form that GetSuffix returns.
        holder.view_txt.setText(Functions.getInstance().GetSuffix(item.views));

        holder.thumb_image.setOnClickListener(v -> {
            // The position is read when the cell is tapped, not captured at bind time, so it stays
            // right after items move; NO_POSITION means the cell is being removed or the list is
            // mid-update, and the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Lets the screen show its "use" button once a video has been picked.
            onClickInterface.onClickCheck(pos);
            // The list passed is the one this adapter holds, so any change the listener makes to
            // it also changes what the grid shows on its next redraw.
            listener.onItemClick(dataList, pos);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<Home_Get_Set> list, int position);
    }

    /**
     * Holds the preview image and the count label, found once for each inflated cell.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb_image;
        TextView view_txt;

        public CustomViewHolder(View view) {
            super(view);
            thumb_image = view.findViewById(R.id.video_thumb_image);
            view_txt = view.findViewById(R.id.view_txt);
        }
    }
}
