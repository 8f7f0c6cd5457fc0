/*
 * Lists HashtagData names as rows in a RecyclerView. When a row is tapped, it reports its
 * position, item and view to an OnItemClickListener. The adapter keeps no selection state; each
 * bind only sets the click handler and the name text.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

import java.util.ArrayList;

public class Hashtag_Adapter  extends RecyclerView.Adapter<Hashtag_Adapter.CustomViewHolder>
{
    public Context context;
    /**
     * Final references set once in the constructor; the adapter reads the list but does not change
     * it.
     */
    private final ArrayList<HashtagData> hashtagDatalist;
    private final OnItemClickListener listener;

    //Constructor
    public Hashtag_Adapter(Context context, ArrayList<HashtagData> hashtagDatalist, OnItemClickListener listener)
    {
        this.context = context;
        this.hashtagDatalist = hashtagDatalist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate (R.layout.item_hashtag_layout, null);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return hashtagDatalist.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position)
    {
        final HashtagData hashdata = hashtagDatalist.get (position);
        // Keeps this holder from being recycled for other positions.
        holder.setIsRecyclable(false);

        try
        {
            holder.bind(position,hashdata, listener);
            holder.txt_hashtagname.setText (hashdata.getHashtag_name ());
        }
        catch (Exception ex){}
    }

    //ClassView Holder
     class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_hashtagname;

        public CustomViewHolder(View picview)
        {
            super(picview);
            txt_hashtagname = picview.findViewById(R.id.txt_hashtagname);
        }
        /**
         * The click closure keeps the position and item passed at bind time, so a tap reports the
         * values from the last bind of this holder.
         */
        public void bind(final int position,final HashtagData item, final OnItemClickListener listener)
        {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(position,item, v);
                }
            });
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(int pos,HashtagData data, View v);
    }
}
