/*
 * Binds a list of ResolveInfo share targets to RecyclerView cells and forwards taps to the
 * caller's OnItemClickListener. The PackageManager is fetched once in the constructor and used on
 * every bind to load each app's icon and label. The list reference is kept as given, so the owner
 * must call a notify method after changing it.
 */
package com.tortarex.crazyBaba.VideoAction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

import java.util.List;

/**
 * Grid of the apps that can receive a share. Each cell shows the app's own icon and label as the
 * package manager reports them.
 */
public class VideoSharingApps_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private List<ResolveInfo> appList;
    private OnItemClickListener listener;
    private PackageManager packageManager;

    public VideoSharingApps_Adapter(Context context, List<ResolveInfo> appList, OnItemClickListener listener) {
        this.context = context;
        this.appList = appList;
        this.listener = listener;
        this.packageManager = context.getPackageManager();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ResolveInfo item, View view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same cell as the fixed share grid: an icon above a name.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videosharingappsnew_layout, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomViewHolder.
        CustomViewHolder viewHolder = (CustomViewHolder) holder;
        ResolveInfo item = appList.get(position);
        // The position is captured when the cell is bound, so the listener receives the index from
        // the latest bind.
        viewHolder.bind(position, item, listener);
        // loadIcon and loadLabel query the package manager on every bind, including rebinds while
        // scrolling.
        viewHolder.image.setImageDrawable(item.loadIcon(packageManager));
        viewHolder.name_txt.setText(item.loadLabel(packageManager));
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name_txt;

        public CustomViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name_txt = itemView.findViewById(R.id.name_txt);
        }

        public void bind(final int position, final ResolveInfo item, final OnItemClickListener listener) {
            // The click lambda is replaced on each bind, so a recycled cell always reports the
            // item it currently shows.
            itemView.setOnClickListener(v -> listener.onItemClick(position, item, v));
        }
    }
}
