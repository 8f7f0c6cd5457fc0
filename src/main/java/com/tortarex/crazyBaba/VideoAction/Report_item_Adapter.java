/*
 * Binds each ReportData to a row with a name and a radio button and keeps at most one row
 * selected. mCheckedPosition holds the selected index, or -1 for none, and rows draw their radio
 * state from it. A tap on a row or on its radio button first calls the listener, then toggles the
 * selection and copies it into the items' is_checked flags. Picking a new row calls
 * notifyDataSetChanged so every row rebinds and redraws, while unchecking only switches off the
 * tapped radio.
 */
package com.tortarex.crazyBaba.VideoAction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

import java.util.ArrayList;

public class Report_item_Adapter extends RecyclerView.Adapter<Report_item_Adapter.CustomViewHolder> {

    public Context context;
    private ArrayList<ReportData> reportDataList;
    private OnItemClickListener listener;
    /**
     * -1 means nothing selected; any other value is an index into reportDataList.
     */
    int mCheckedPosition = -1;

    public Report_item_Adapter(Context context, ArrayList<ReportData> reportDataList, OnItemClickListener listener) {
        this.context = context;
        // Keeps the caller's list itself, so the item flags set here are visible to the caller.
        this.reportDataList = reportDataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reportlist_layout, null);
        return new CustomViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return reportDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        // The lambdas below capture this bind's position and item; after notifyDataSetChanged
        // every row rebinds with fresh values.
        ReportData reportItem = reportDataList.get(position);
        try {
            holder.bind(position, reportItem, listener);
            holder.txt_name.setText(reportItem.getReport_name());
            // Radio state comes from mCheckedPosition, not the item flag, so a reused row view
            // never shows a stale check.
            holder.radio_btn.setChecked(position == mCheckedPosition);
            // The listener runs before the state changes, so it still sees the old
            // mCheckedPosition. Example: with mCheckedPosition 2, a tap on row 5 clears item 2's
            // flag, sets mCheckedPosition to 5 and item 5's flag, and the refresh unchecks row 2.
            holder.itemView.setOnClickListener(v -> {
                listener.onItemClick(position, reportItem, v);
                // Uncheck path: no other row shows a check, so only this radio needs switching
                // off, with no full refresh.
                if (position == mCheckedPosition) {
                    holder.radio_btn.setChecked(false);
                    reportItem.setIs_checked(false);
                    mCheckedPosition = -1;
                } else {
                    // Skipped when nothing was selected, since get(-1) would throw.
                    if (mCheckedPosition >= 0) {
                        reportDataList.get(mCheckedPosition).setIs_checked(false);
                    }
                    mCheckedPosition = position;
                    reportItem.setIs_checked(true);
                    notifyDataSetChanged();
                }

            });
            // Same toggle as the row tap, so tapping the button itself keeps the listener and the
            // selection in step.
            holder.radio_btn.setOnClickListener(v -> {
                listener.onItemClick(position, reportItem, v);
                if (position == mCheckedPosition) {
                    holder.radio_btn.setChecked(false);
                    reportItem.setIs_checked(false);
                    mCheckedPosition = -1;
                } else {
                    if (mCheckedPosition >= 0) {
                        reportDataList.get(mCheckedPosition).setIs_checked(false);
                    }
                    mCheckedPosition = position;
                    reportItem.setIs_checked(true);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up the name and radio views once per inflated row.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        RadioButton radio_btn;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            radio_btn = itemView.findViewById(R.id.radio_btn);
        }

        /**
         * Sets a row click that only reports to the listener, with no change to the selection.
         */
        public void bind(final int position, final ReportData model, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, model, v);
                }
            });
        }
    }

    /**
     * Receives the position, the item and the tapped view, which is either the row or its radio
     * button.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, ReportData reportItem, View view);
    }
}
