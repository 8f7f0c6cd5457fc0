/*
 * Lists EffectData entries as tiles, each with a name and an animated GIF preview. The highlighted
 * tile is the one whose index equals the static EffectFragment.select_effect_position. The adapter
 * only reads that field and never writes it. A tap just reports the view and position to the
 * listener, so the highlight moves only after that field changes and the rows are bound again.
 */
package com.tortarex.crazyBaba.Filter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Video_Recording.EffectData;
import com.tortarex.crazyBaba.effect.EffectFragment;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.CustomViewHolder> {

    public Context context;
    /**
     * Read by position on every bind; getItemCount returns its size, so this list must not be
     * null.
     */
    List<EffectData> dataList;
    public OnItemClickListener listener;

    public EffectAdapter(Context context, List<EffectData> datalist, OnItemClickListener listener) {
        this.context = context;
        this.dataList = datalist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_layout, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(WRAP_CONTENT,WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        // While this flag is false, RecyclerView does not reuse this holder for other positions.
        // Each bound row therefore keeps its own views, background and Glide request.
        holder.setIsRecyclable(false);

        String effect_name = dataList.get(position).getEffectName();
        holder.filter_txt.setText(effect_name);


        // The background drawable is picked on every bind from the static field, so a row that was
        // bound earlier keeps its old look until it is bound again.
        if (EffectFragment.select_effect_position == position) {
            holder.item_assetShadow.setBackground(ContextCompat.getDrawable(context, R.drawable.fx_item_radius_shape_select));
        } else {
            holder.item_assetShadow.setBackground(ContextCompat.getDrawable(context, R.drawable.fx_item_radius_shape_unselect));
        }
        holder.bind(position,listener);

        // asGif asks Glide for an animated GifDrawable, so getEffectImage must point at GIF data
        // for the preview to appear. The item is looked up through the holder's adapter position
        // rather than the position argument.
        Glide.with(context)
                .asGif()
                .load(dataList.get(holder.getAdapterPosition()).getEffectImage())
                .into(holder.ivPhoto);
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final TextView filter_txt;
        private final View item_assetShadow;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            filter_txt = itemView.findViewById(R.id.filter_txt);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            item_assetShadow = itemView.findViewById(R.id.assetShadow);
        }

        /**
         * The callback receives the view first and then the position, which is the reverse of the
         * argument order used by the other adapters here.
         */
        public void bind(final int position,final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(view,position));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }
}
