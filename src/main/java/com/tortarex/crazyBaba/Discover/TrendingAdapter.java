/*
 * Shows trending hashtags as rows, each with a capitalised title, a short-form video count, and a
 * horizontal strip of that tag's videos, and filters the rows by hashtag text. datalist holds
 * every row and datalist_filter holds the rows on screen; both start as the same list, and the
 * filter only ever replaces datalist_filter. Tapping a row header opens Taged_Videos_F for the
 * tag. Tapping a video forwards the strip's list, the video index and the row's index in datalist
 * to the OnItemClickListener.
 */
package com.tortarex.crazyBaba.Discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Taged.Taged_Videos_F;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;
import com.tortarex.crazyBaba.apilibrary.data.SingleHashTagData;

import java.util.ArrayList;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.CustomViewHolder> implements Filterable {

    public Context context;
    ArrayList<SingleHashTagData> datalist;
    ArrayList<SingleHashTagData> datalist_filter;
    public OnItemClickListener listener;

    public TrendingAdapter(Context context, ArrayList<SingleHashTagData> singleHashTagDataArrayList, OnItemClickListener listener) {
        this.context = context;
        this.datalist = singleHashTagDataArrayList;
        // Both fields start as the same reference, so an empty filter shows the full list
        // unchanged.
        this.datalist_filter = singleHashTagDataArrayList;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_discover_layout, parent, false);
        // Each row spans the list's full width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);

    }

    @Override
    public int getItemCount() {
        // Counts only the rows that passed the current filter.
        return datalist_filter.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {

        SingleHashTagData singleHashTagData = datalist_filter.get(position);
        // Uses the text after the first '#', capitalising its first letter. For example, "#dance"
        // splits into ["", "dance"] and becomes "Dance". This needs a '#' followed by at least one
        // character.
        holder.title.setText(singleHashTagData.getHashtag().split("#")[1].substring(0,1).toUpperCase()+singleHashTagData.getHashtag().split("#")[1].substring(1));
        // The total must be a numeric string. For example, "1500" is shown as "1.5 k".
        holder.view_txt.setText(formatNumber(Long.parseLong(singleHashTagData.getHashtagtotal_videos())));
        // Cleared on every bind so a reused row never keeps older text.
        holder.description_txt.setText("");
        // Opens the tag's video screen over the main container with slide animations and a
        // back-stack entry. The tag is passed without '#' (e.g. "dance"), and context must be a
        // FragmentActivity for the cast.
        holder.header_layout.setOnClickListener(view -> {
            Taged_Videos_F fragment = new Taged_Videos_F ();
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
            Bundle bundle = new Bundle();
            bundle.putString("tag", datalist_filter.get(position).getHashtag().replace("#",""));
            fragment.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.add(R.id.MainMenuFragment, fragment).commit();

        });
        // A new inner adapter is built per bind. It records this row's position in the full
        // (unfiltered) list for click callbacks.
        Horizontal_Adapter adapter = new Horizontal_Adapter(context, singleHashTagData.getHashTagVideoData(), datalist.indexOf(singleHashTagData));
        holder.horizontal_reycerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.horizontal_reycerview.setAdapter(adapter);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // This runs on a worker thread, so the result is only handed to publishResults;
                // datalist_filter, which the list reads, is swapped there on the main thread.
                ArrayList<SingleHashTagData> result;
                // An empty query returns the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    result = datalist;
                } else {
                    ArrayList<SingleHashTagData> filteredList = new ArrayList<>();
                    for (SingleHashTagData row : datalist) {
                        // case-insensitive match on the hashtag
                        if (row.getHashtag().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                datalist_filter = (ArrayList<SingleHashTagData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shortens counts of 1000 and above using powers of 1000. For 1500, log(1500)/log(1000) ≈ 1.06
     * gives exp 1, so 1500/1000 formats as "1.5 k". For 2,500,000, exp 2 gives "2.5 M". Since
     * count ≥ 1000 means exp ≥ 1, charAt(exp-1) starts at 'k'. String.format uses the default
     * locale for the decimal mark.
     */
    public static String formatNumber(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp-1));
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RecyclerView horizontal_reycerview;
        TextView title, view_txt, description_txt;
        LinearLayout view_layout, header_layout, text_main_ll;

        public CustomViewHolder(View view) {
            super(view);
            horizontal_reycerview = view.findViewById(R.id.horizontal_recylerview);
            title = view.findViewById(R.id.title);
            view_txt = view.findViewById(R.id.view_txt);
            view_layout = view.findViewById(R.id.view_layout);
            header_layout = view.findViewById(R.id.header_layout);
            text_main_ll = view.findViewById(R.id.text_main_ll);
            description_txt = view.findViewById(R.id.description_txt);
        }

    }

    /**
     * Binds one hashtag's videos as a horizontal strip. parentPosition is the row's index in the
     * full list, so clicks made under a filter still point at the right row.
     */
    class Horizontal_Adapter extends RecyclerView.Adapter<Horizontal_Adapter.CustomViewHolder> {
        public Context context;
        private ArrayList<HashTagVideoData> datalist;
        private int parentPosition;

        public Horizontal_Adapter(Context context, ArrayList<HashTagVideoData> hashTagVideoData, int parentPosition) {
            this.context = context;
            this.datalist = hashTagVideoData;
            this.parentPosition = parentPosition;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_discover_horizontal_layout, parent, false);
            // Each cell is a third of Variables.screen_width minus 20 px, so about three cells fit
            // across.
            view.setLayoutParams(new RecyclerView.LayoutParams(Variables.screen_width / 3 - 20, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(5, 0, 0, 0);
            return new CustomViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            // Holders are kept out of the recycled pool, so each cell keeps its own views and
            // Glide target.
            holder.setIsRecyclable (false);
            try {
                HashTagVideoData setData_all = datalist.get(position);
                // The click handler is attached before the image request, so a failing load still
                // leaves the cell tappable.
                holder.bind(position, datalist);
                // Raw type lets the static thumbnail request feed the animated GIF request
                ((RequestBuilder) Glide
                        .with(context)
                        .asGif()
                        .load(setData_all.getGif())
                        .skipMemoryCache(true))
                        .thumbnail(Glide.with(context).load(setData_all.getThum()))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .placeholder(context.getResources().getDrawable(R.drawable.image_placeholder))
                                .centerCrop())
                        .into(holder.video_thumbnail);

                // If building the Glide request throws, the catch skips this line and the view
                // count is left unset.
                holder.total_view.setText(setData_all.getView());
            } catch (Exception e) {

            }

        }

        class CustomViewHolder extends RecyclerView.ViewHolder {
            ImageView video_thumbnail;
            TextView txt_Title;
            TextView total_view;


            public CustomViewHolder(View view) {
                super(view);
                video_thumbnail = view.findViewById(R.id.video_thumbnail);
                txt_Title = view.findViewById(R.id.title_image);
                total_view = view.findViewById(R.id.total_view);
            }

            public void bind(int position, ArrayList<HashTagVideoData> hashTagVideoData) {
                // Forwards the strip's list, this video's index and the row index to the outer
                // listener; Discover_F uses them to open the player and bump the count.
                itemView.setOnClickListener(view -> listener.onItemClick(hashTagVideoData, position, parentPosition));
            }
        }

    }

    /**
     * Receives the tapped strip's video list, the video's index in it, and its row's index in the
     * unfiltered list.
     */
    public interface OnItemClickListener {
        void onItemClick(ArrayList<HashTagVideoData> hashTagVideoData, int position,int positionPar);
    }

}
