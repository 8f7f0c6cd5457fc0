/*
 * Fills a RecyclerView with five rows, each a fresh inflation of the sound_video_layout item view.
 * The holder keeps only the row view and binding sets no data, so every row looks the same.
 */
package com.tortarex.crazyBaba.Search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

public class SingleAdapter extends RecyclerView.Adapter<SingleAdapter.MyViewHolder> {

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(

                LayoutInflater.from(viewGroup.getContext())

                        .inflate(R.layout.sound_video_layout,
                                viewGroup, false));


    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {

        
    }

    @Override
    public int getItemCount() {
        // Fixed count that does not depend on any data, so the list always shows exactly five
        // rows.
        return 5;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
