/*
 * Shows a list of ColorData entries as round color swatches and keeps one index marked as
 * selected. Each bind fills the swatch with the entry's parsed color and shows the frame card only
 * on the selected row. A tap on the swatch reports the position, data and view to the listener,
 * then rebinds the old and new rows so that only one frame is visible.
 */
package com.tortarex.crazyBaba.Filter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.apilibrary.data.ColorData;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.CustomViewHolder> {

    public Context context;
    List<ColorData> datalist;
    public OnItemClickListener listener;
    /**
     * Index of the selected swatch. It starts at 0, so the first color shows its frame before any
     * tap, and only the swatch click handler changes it.
     */
    private int selectedPos = 0;

    public ColorAdapter(Context context, List<ColorData> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_layout, parent, false);
        // Replaces the inflated params with wrap-content on both axes, so each swatch sizes to its
        // own content.
        view.setLayoutParams(new RecyclerView.LayoutParams(WRAP_CONTENT,WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        ColorData data = datalist.get(position);
        holder.card_circle.setSelected(selectedPos == position);
        holder.card_circle_frame.setSelected(selectedPos == position);
        // getColorCode must return a string that Color.parseColor accepts, such as "#FF0000";
        // anything else throws IllegalArgumentException during binding.
        holder.card_circle.setCardBackgroundColor(Color.parseColor(data.getColorCode()));

        holder.card_circle.setOnClickListener(v -> {
            listener.onItemClick(position,data,v);

            // The old row is refreshed, then selectedPos moves, then the new row is refreshed, so
            // each rebind compares against the new value. With 0 selected and a tap on 3, row 0
            // hides its frame and row 3 shows it.
            notifyItemChanged(selectedPos);
            selectedPos = position;
            notifyItemChanged(selectedPos);
        });

        if (selectedPos == position) {
            holder.card_circle_frame.setVisibility(View.VISIBLE);
        } else {
            holder.card_circle_frame.setVisibility(View.GONE);
        }

        // Also sets a listener on the whole item view that reports the same values but leaves
        // selectedPos unchanged.
        holder.bind(position, datalist.get(position),listener);
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        CardView card_circle;
        CardView card_circle_frame;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            card_circle = itemView.findViewById(R.id.card_circle);
            card_circle_frame = itemView.findViewById(R.id.card_circle_frame);
        }


        public void bind(final int position, final ColorData data,final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(position,data,view));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position, ColorData data, View view);
    }
}
