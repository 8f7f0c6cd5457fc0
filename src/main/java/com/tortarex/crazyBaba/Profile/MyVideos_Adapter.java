/*
 * Binds Home_Get_Set items to grid cells. Each cell shows the item's animated image, with its
 * still thumbnail as a preview, and a view count formatted by Functions.GetSuffix. A delete icon
 * appears only when is_my_profile is true. Thumbnail and delete taps both go to one
 * OnItemClickListener with the current position, the item and the tapped view. The list is the
 * caller's own object, so the caller's later changes take effect once it notifies the adapter.
 */
package com.tortarex.crazyBaba.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import java.util.ArrayList;

public class MyVideos_Adapter extends RecyclerView.Adapter<MyVideos_Adapter.CustomViewHolder> {
    public Context context;
    public boolean is_my_profile;
    private ArrayList<Home_Get_Set> dataList;
    private MyVideos_Adapter.OnItemClickListener listener;

    public MyVideos_Adapter(boolean is_my_profile, Context context, ArrayList<Home_Get_Set> dataList, MyVideos_Adapter.OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        this.is_my_profile = is_my_profile;
    }

    @NonNull
    @Override
    public MyVideos_Adapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so layout params are set explicitly to full width
        // and wrap-content height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo_layout, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyVideos_Adapter.CustomViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a removal every item below it gets a new id.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull MyVideos_Adapter.CustomViewHolder holder, int position) {
        final Home_Get_Set data = dataList.get(position);

        // Holders are not reused for other positions while this flag is set.
        holder.setIsRecyclable(false);
        if (is_my_profile) {
            holder.img_delete.setVisibility(View.VISIBLE);
        } else {
            holder.img_delete.setVisibility(View.GONE);
        }

        try {
            // Memory caching is skipped and decoded resources are cached on disk. A failure while
            // building the request is swallowed, which leaves the cell without an image.
            Glide.with(context).asGif().load(data.gif).skipMemoryCache(true).thumbnail(new RequestBuilder[]{Glide.with(context).load(data.thum)}).
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).
                            placeholder(context.getResources().getDrawable(R.drawable.image_placeholder)).centerCrop()).into(holder.thumb_image);
        } catch (Exception e) {
        }
        holder.view_txt.setText(Functions.getInstance().GetSuffix(data.views));

        holder.thumb_image.setOnClickListener(view -> {
            // The position is read at tap time rather than at bind time, so it reflects earlier
            // removals.
            listener.onItemClick(holder.getAdapterPosition(), data, view);
        });

        holder.img_delete.setOnClickListener(view -> {
            listener.onItemClick(holder.getAdapterPosition(), data, view);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Home_Get_Set data, View view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb_image, img_delete;
        TextView view_txt;

        public CustomViewHolder(@NonNull View v) {
            super(v);
            thumb_image = v.findViewById(R.id.video_thumb_image);
            img_delete = v.findViewById(R.id.img_delete);
            view_txt = v.findViewById(R.id.view_txt);
        }
    }
}
