/*
 * Lists HashtagData names, each with a radio button, and lets at most one row be checked; a second
 * tap on the checked row clears it. mCheckedPosition holds the checked row, and each bind sets the
 * radio button from it. Taps on the row and on the radio button run the same steps: report the
 * position, item and view to the OnItemClickListener, then toggle. Choosing a new row calls
 * notifyDataSetChanged, so every row rebinds and the old one clears.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

import java.util.ArrayList;

public class Friendtag_Adapter  extends RecyclerView.Adapter<Friendtag_Adapter.CustomViewHolder>
{

    public Context context;
    private ArrayList<HashtagData> friendlist;
   private OnItemClickListener listener;
    /**
     * Checked row, or -1 when none; -1 never matches a position, so nothing is checked at start.
     */
    int mCheckedPosition=-1;

    //Constructor
    public Friendtag_Adapter(Context context, ArrayList<HashtagData> friendlist, OnItemClickListener listener){
        this.context = context;
        this.friendlist = friendlist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate (R.layout.item_friendlist_layout, null);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return friendlist.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position)
    {
        final HashtagData hashdata = friendlist.get (position);
        // Keeps this holder from being recycled for other positions.
        holder.setIsRecyclable(false);

        try 
        {
            holder.bind(position,hashdata, listener);

            holder.txt_hashtagname.setText (hashdata.getHashtag_name ());
            // Set on every bind so a row's check state follows mCheckedPosition rather than what
            // the view showed before.
            holder.radio_btn_frnd.setChecked(position == mCheckedPosition);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(position,hashdata, v);

                    // Example: with row 2 checked, tapping row 2 unchecks it in place and sets -1
                    // with no rebind. Tapping row 4 sets 4 and rebinds all rows, so row 2 clears
                    // through the check above.
                    if (position == mCheckedPosition) {
                        holder.radio_btn_frnd.setChecked(false);
                        mCheckedPosition = -1;
                    } 
                    else
                    {
                        mCheckedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            holder.radio_btn_frnd.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    listener.onItemClick(position,hashdata, view);

                    // A RadioButton stays checked when tapped again, so a repeat tap on the
                    // checked row clears it here by hand.
                    if (position == mCheckedPosition) {
                        holder.radio_btn_frnd.setChecked(false);
                        mCheckedPosition = -1;
                    }
                    else {
                        mCheckedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
        catch (Exception ex){}
    }


    //ClassView Holder
    class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_hashtagname;
        RadioButton radio_btn_frnd;

        public CustomViewHolder(View picview)
        {
            super(picview);
            txt_hashtagname = picview.findViewById(R.id.txt_hashtagname);
            radio_btn_frnd =  picview.findViewById(R.id.radio_btn_frnd);

        }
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
        void onItemClick(int pos,HashtagData data, View view);
    }
}
