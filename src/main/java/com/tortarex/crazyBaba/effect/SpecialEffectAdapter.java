/*
 * Binds effect entries to rows that show a name, an icon and a card background, and reports
 * press-and-hold touches instead of clicks. Binding paints each row from its SpecialEffectRes
 * selected flag. A touch down notifies the OnOnTouchListener, marks the item selected and starts a
 * timer that tints the card once enough ticks pass. Up or cancel stops the timer and reports the
 * release. The tick counter and the timer are single fields that all rows share.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;

import java.util.List;

public class SpecialEffectAdapter extends RecyclerView.Adapter<SpecialEffectAdapter.ViewHolder> {
    final List<SpecialEffectRes> mData;
    private OnOnTouchListener onOnTouchListener;
    Context context;

    /**
     * Static, so the scroll flag is shared by every instance of this adapter.
     */
    public static boolean is_scroll;

    public SpecialEffectAdapter(Context context, List<SpecialEffectRes> data) {
        this.mData = data;
        this.context = context;
    }

    /**
     * Only a true value clears pressTicks; passing false leaves the count unchanged.
     */
    public void setscroll(boolean isscroll) {
        is_scroll = isscroll;
        if (isscroll) {
            pressTicks = 0;
        }
    }


    public void setOnOnTouchListener(OnOnTouchListener onOnTouchListener) {
        this.onOnTouchListener = onOnTouchListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SpecialEffectRes data, int pos);
    }

    /**
     * Callbacks for the start and end of a row press. A cancel is also reported through
     * onActionUp.
     */
    public interface OnOnTouchListener {
        void onActionDown(SpecialEffectRes data, int pos);

        void onActionUp(SpecialEffectRes data, int pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_effect, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Press tick counter shared by all rows.
     */
    int pressTicks = 0;
    CountDownTimer countDownTimer;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SpecialEffectRes item = mData.get(position);

        //设置特效名称
        holder.tv_effect_name.setText(item.getSpEffectName());
        // The selected flag decides both the icon and whether the card shows the effect colour or
        // stays transparent.
        if (item.isSelected()) {
            holder.iv_special_effect.setImageResource(item.getSelectedImgRes());
            // A held item shows its own colour, not the one a recycled card kept.
            holder.card_back.setCardBackgroundColor(item.getEffectColor());
        } else {
            holder.iv_special_effect.setImageResource(item.getNormalImgRes());
            holder.card_back.setCardBackgroundColor(Color.parseColor("#00ffffff"));
        }

        holder.itemView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (onOnTouchListener != null) {
                        // The position is read at touch time from the holder, because the position
                        // captured at bind can be out of date after rows move.
                        int pos = holder.getLayoutPosition();
                        onOnTouchListener.onActionDown(mData.get(pos), pos);
                        // Only the model changes here. The row is not rebound, so the selected
                        // icon appears on the next bind.
                        item.setSelected(true);

                        // The tint shows after more than ten onTick calls since pressTicks was
                        // last reset, so it depends on tick count, not on elapsed time.
                        countDownTimer = new CountDownTimer(3000, 1) {
                            @Override
                            public void onTick(long l) {
                                pressTicks++;
                                if (pressTicks > 10) {
                                    holder.card_back.setCardBackgroundColor(mData.get(position).getEffectColor());
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        }.start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (onOnTouchListener != null) {
                        int pos = holder.getLayoutPosition();
                        // Stopping the timer halts further tints after release, and pressTicks is
                        // zeroed for the next press.
                        countDownTimer.cancel();

                        pressTicks = 0;
                        onOnTouchListener.onActionUp(mData.get(pos), pos);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (onOnTouchListener != null) {
                        int pos = holder.getLayoutPosition();

                        // A cancel ends the press the same way a lift does, so the listener hears
                        // onActionUp for it as well.
                        pressTicks = 0;
                        countDownTimer.cancel();

                        onOnTouchListener.onActionUp(mData.get(pos), pos);
                    }
                    break;

            }


            // Returning true claims the whole gesture, so the row keeps receiving the later UP or
            // CANCEL events.
            return true;
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_special_effect;
        TextView tv_effect_name;

        CardView card_back;

        public ViewHolder(View view) {
            super(view);
            iv_special_effect = view.findViewById(R.id.iv_special_effect);
            tv_effect_name = view.findViewById(R.id.tv_effect_name);
            card_back = view.findViewById(R.id.card_back);


        }
    }
}
