/*
 * Shows each discover section as a grid cell with its name and an animated preview of its first
 * video, and opens Demo_Activity for that section when the cell is tapped. The adapter keeps the
 * list it is given by reference. Discover_F refills that list in place and calls
 * notifyDataSetChanged, so the grid follows those updates without a new adapter.
 */
package com.tortarex.crazyBaba.Discover;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Demo_Activity;

import java.util.ArrayList;

public class DiscoverHeader_Adapter extends RecyclerView.Adapter<DiscoverHeader_Adapter.CustomViewHolder> {
    public Context context;
    /**
     * Same list instance that Discover_F fills; entries must each hold a non-empty video list,
     * because binding reads element 0.
     */
    ArrayList<Discover_Get_Set> datalist;

    public
    DiscoverHeader_Adapter(
            Context context, ArrayList<Discover_Get_Set> videoList) {
        this.context = context;
        this.datalist = videoList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.discover_header_horizontal_layout, parent, false);
        // Leaves a 5 px left gap so neighbouring grid cells do not touch.
        view.setPadding(5, 0, 0, 0);
        return new CustomViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        holder.txt_Title.setText(datalist.get(position).getDiscoverName());
        // The preview is the section's first video. Discover_F only adds sections that have at
        // least one video, so index 0 exists for its entries.
        Home_Get_Set setData_all = datalist.get(position).getArrayList().get(0);
        // Memory and disk caching are both off, so the GIF is fetched again on every bind while
        // the static thumbnail fills in. Any exception while building the request is ignored, so
        // the click handler below is still set.
        try {

            // Raw type lets the static thumbnail request feed the animated GIF request
            ((RequestBuilder) Glide
                    .with(context)
                    .asGif()
                    .load(setData_all.gif)
                    .skipMemoryCache (true))
                    .thumbnail (Glide.with (context).load (setData_all.thum))
                    .apply(
                            RequestOptions.diskCacheStrategyOf (DiskCacheStrategy.NONE)
                                    .placeholder(context.getResources().getDrawable(R.drawable.image_placeholder))
                                    .centerCrop())
                    .into(holder.video_thumbnail);
        } catch (Exception e) {
        }
        // The click uses the position captured at bind time. The extras carry the section id, its
        // name as headerTitle, and type "0".
        holder.header_layout.setOnClickListener(view -> {
            Intent intent = new Intent(context, Demo_Activity.class);
            intent.putExtra("id", datalist.get(position).getDiscoverId());
            intent.putExtra("headerTitle", datalist.get(position).getDiscoverName());
            intent.putExtra ("type", "0");
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // One cell per section in the shared list; zero until the discover request completes.
        return datalist.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView video_thumbnail;
        TextView txt_Title;
        LinearLayout  header_layout;


        public CustomViewHolder(View view) {
            super(view);
            video_thumbnail = view.findViewById(R.id.video_thumbnail);
            txt_Title = view.findViewById(R.id.title_image);
            header_layout = view.findViewById(R.id.header_layout);
        }
    }
}
