/*
 * Lists font asset file names as sample text, each drawn in a typeface loaded from the app's
 * "fonts/" asset folder. One index, 0 at the start, is tracked as selected. That row gets a white
 * fill with black text, and every other row gets a transparent fill with white text. A tap on the
 * text reports the position, file name and view to the listener, then rebinds the old and new
 * selected rows so the highlight moves.
 */
package com.tortarex.crazyBaba.Filter;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.CustomViewHolder> {

    public Context context;
    /**
     * Each entry is a file name relative to the "fonts/" asset folder, not a full path.
     */
    String[] dataList;
    public OnItemClickListener listener;
    private int selectedPos = 0;

    public TextAdapter(Context context, String[] datalist, OnItemClickListener listener) {
        this.context = context;
        this.dataList = datalist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_layout, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.dataList.length;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        String data = dataList[position];
        // A new Typeface is built on every bind from "fonts/" plus the entry, for example
        // "fonts/Sample.ttf". A name with no matching asset makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + data);
        holder.txt_font.setTypeface(typeface);

        holder.txt_font.setSelected(selectedPos == position);

        if (selectedPos == position) {
            // The border background is set again on every bind before it is recolored. The
            // drawable's current state must be a GradientDrawable, or the cast on the next line
            // throws ClassCastException.
            holder.txt_font.setBackgroundResource(R.drawable.font_text_border);
            GradientDrawable bgShape = (GradientDrawable) holder.txt_font.getBackground().getCurrent();
            bgShape.setColor(Color.parseColor("#ffffff"));
            holder.txt_font.setTextColor(Color.BLACK);
        } else {
            // The same resource is used for unselected rows, and only the fill and text colors
            // differ from the selected case.
            holder.txt_font.setBackgroundResource(R.drawable.font_text_border);
            GradientDrawable bgShape = (GradientDrawable) holder.txt_font.getBackground().getCurrent();
            bgShape.setColor(Color.TRANSPARENT);
            holder.txt_font.setTextColor(Color.WHITE);
        }

        // Reports the tap first, then refreshes the previously selected row, moves selectedPos,
        // and refreshes the new row. As a result, both rows are rebound against the updated index.
        holder.txt_font.setOnClickListener(v -> {
            listener.onItemClick(position, data, v);

            notifyItemChanged(selectedPos);
            selectedPos = position;
            notifyItemChanged(selectedPos);
        });

        // Also sets a listener on the item view that reports the same values without moving the
        // selection.
        holder.bind(position, data, listener);

    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView img_text;
        TextView txt_font;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            img_text = itemView.findViewById(R.id.img_text);
            txt_font = itemView.findViewById(R.id.txt_font);
        }


        public void bind(final int position, final String name, final OnItemClickListener listener) {
            itemView.setOnClickListener(view -> listener.onItemClick(position, name, view));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name, View view);
    }
}
