/*
 * Keeps the selected speed as an index into SpeedLevel.values(). The same index picks the label
 * and the equal-width cell, counting from the left. The constructor builds the labels once from
 * the string array. onTouchEvent maps where a tap lifts to a cell and updates the index. onDraw
 * paints the background, the white box under the selected cell and every label. The listener is
 * told the level on every tap, including a tap on the cell already selected.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortarex.crazyBaba.R;

/**
 * A row of recording speeds drawn on a Canvas. The labels come from R.array.record_speed_texts, one
 * per SpeedLevel in the same order. Tapping a cell selects it and reports its level; Normal is
 * selected at first.
 */
public class RecordSpeedLevelBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String[] labels;
    private final float density;

    /**
     * This is index 2 with the current enum order. Reordering SpeedLevel moves both the initial
     * choice and which label belongs to which speed.
     */
    private int selected = SpeedLevel.NORMAL.ordinal();
    private OnSpeedChangedListener listener;

    public RecordSpeedLevelBar(Context context) {
        this(context, null);
    }

    public RecordSpeedLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        String[] texts = getResources().getStringArray(R.array.record_speed_texts);
        labels = new String[SpeedLevel.values().length];
        for (int i = 0; i < labels.length; i++) {
            // A missing string falls back to the speed itself, so FAST becomes "2.0x". Extra
            // strings beyond the enum's size are ignored.
            labels[i] = i < texts.length ? texts[i] : SpeedLevel.values()[i].getSpeed() + "x";
        }
        backgroundPaint.setColor(Color.argb(140, 0, 0, 0));
        selectedPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        setClickable(true);
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (300 * density);
        int wantedHeight = (int) (36 * density);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only the lift acts, but every event returns true so that ACTION_DOWN is consumed and the
        // matching UP is delivered here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int count = labels.length;
            float cell = getWidth() / (float) count;
            // With a 600 px bar and five cells of 120 px, a lift at x = 250 gives index 2
            // (NORMAL). The clamp maps lifts outside the view, x < 0 or x >= width, to the first
            // or last cell.
            int index = (int) (event.getX() / cell);
            index = Math.max(0, Math.min(count - 1, index));
            if (index != selected) {
                selected = index;
                invalidate();
            }
            performClick();
            if (listener != null) {
                listener.onSpeedChanged(SpeedLevel.values()[index]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = 6 * density;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        int count = labels.length;
        float cell = w / count;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent puts the middle of the glyphs on h / 2.
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < count; i++) {
            float left = i * cell;
            if (i == selected) {
                rect.set(left + 2 * density, 2 * density, left + cell - 2 * density, h - 2 * density);
                canvas.drawRoundRect(rect, radius, radius, selectedPaint);
                textPaint.setColor(Color.BLACK);
            } else {
                textPaint.setColor(Color.WHITE);
            }
            canvas.drawText(labels[i], left + cell / 2f, baseline, textPaint);
        }
    }

    /**
     * The speeds offered, slowest first.
     */
    public enum SpeedLevel {
        VERY_SLOW(1f / 3f),
        SLOW(0.5f),
        NORMAL(1f),
        FAST(2f),
        VERY_FAST(3f);

        private final float speed;

        SpeedLevel(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }

    public interface OnSpeedChangedListener {
        void onSpeedChanged(SpeedLevel speedLevel);
    }
}
