/*
 * Keeps two pairs of values. The selected min and max are changed by touch and the setters and are
 * passed to the listener. startTime and endTime only label the drawing and never move with the
 * handles. valueToX and xToValue map between milliseconds and x positions inside the padded width,
 * and both touch handling and onDraw go through them. A drag is one sequence: ACTION_DOWN picks a
 * handle with thumbAt, moves update it with moveThumb, and UP or CANCEL applies the last position
 * and reports it.
 */
package com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.VideoTrimmerUtil;

import java.util.Locale;

/**
 * Two-handle range bar drawn over the thumbnail strip. Values are milliseconds between the
 * absolute minimum and maximum given to the constructor, laid out between the strip's paddings
 * (VideoTrimmerUtil.RECYCLER_VIEW_PADDING). The left handle sits just left of the selected
 * minimum, the right handle just right of the selected maximum; the parts outside the selection
 * are darkened. The start and end times set with setStartEndTime are written inside the selection.
 *
 * Only touches on a handle are taken, so the strip underneath can still be scrolled.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private long selectedMinValue;
    private long selectedMaxValue;
    private long minShootTime = 0;
    private long startTime;
    private long endTime;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener listener;

    private Thumb pressedThumb = null;
    private final float density;
    private final float handleWidth;
    private final int padding;

    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RangeSeekBarView(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        // The max is pushed to at least min + 1, so the range used as a divisor in valueToX is
        // never 0.
        this.absoluteMaxValue = Math.max(absoluteMinValue + 1, absoluteMaxValue);
        this.selectedMinValue = absoluteMinValue;
        this.selectedMaxValue = this.absoluteMaxValue;
        this.startTime = absoluteMinValue;
        this.endTime = this.absoluteMaxValue;
        density = context.getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        padding = VideoTrimmerUtil.RECYCLER_VIEW_PADDING;
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        handlePaint.setColor(Color.WHITE);
        gripPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        setFocusable(true);
    }

    public void setSelectedMinValue(long value) {
        // Each setter clamps against the other current value. To move both ends to the right, set
        // the max first, or the new min is held at the old max.
        selectedMinValue = clamp(value, absoluteMinValue, selectedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = clamp(value, selectedMinValue, absoluteMaxValue);
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * The times (ms in the whole video) written at the two ends of the selection.
     */
    public void setStartEndTime(long start, long end) {
        startTime = start;
        endTime = end;
        invalidate();
    }

    /**
     * The shortest selection, in ms, the handles can be pulled together to.
     */
    public void setMinShootTime(long minShootTime) {
        // Kept between 0 and the whole range, so the required gap is never larger than the bar
        // itself.
        this.minShootTime = Math.max(0, Math.min(minShootTime, absoluteMaxValue - absoluteMinValue));
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(VideoTrimmerUtil.THUMB_HEIGHT, heightMeasureSpec));
    }

    private float usableWidth() {
        // At least 1, so the mapping works before layout, when the width is still 0.
        return Math.max(1, getWidth() - 2 * padding);
    }

    private float valueToX(long value) {
        // With width 1080, padding 105 and a range of 0..30000 ms, 15000 ms maps to 105 + 15000 *
        // 870 / 30000 = 540.
        return padding + (value - absoluteMinValue) * usableWidth() / (float) (absoluteMaxValue - absoluteMinValue);
    }

    private long xToValue(float x) {
        float fraction = (x - padding) / usableWidth();
        // Positions left of the padding or past the usable width give the absolute min or max.
        fraction = Math.max(0f, Math.min(1f, fraction));
        return absoluteMinValue + Math.round(fraction * (absoluteMaxValue - absoluteMinValue));
    }

    private static long clamp(long v, long lo, long hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                // Returning false for a touch off the handles leaves the whole gesture to the
                // views below, such as the scrolling strip.
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once a handle is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(MotionEvent.ACTION_DOWN);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                moveThumb(x);
                if (notifyWhileDragging) {
                    notifyListener(MotionEvent.ACTION_MOVE);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                // CANCEL is handled like UP: the handle takes the last x, and the listener is told
                // ACTION_UP.
                moveThumb(x);
                setPressed(false);
                notifyListener(MotionEvent.ACTION_UP);
                // Cleared only after notifying, because notifyListener reads pressedThumb for
                // isMin and the thumb argument.
                pressedThumb = null;
                invalidate();
                return true;
            default:
                return pressedThumb != null;
        }
    }

    private Thumb thumbAt(float x) {
        float slop = 10 * density;
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        // The hit zones match the drawing. The min handle spans handleWidth to the left of its
        // value and the max handle spans it to the right, each widened by 10 dp of slop. At
        // density 3 with minX 200, the min zone runs from 200 - 36 - 30 = 134 to 230.
        boolean onMin = x >= minX - handleWidth - slop && x <= minX + slop;
        boolean onMax = x >= maxX - slop && x <= maxX + handleWidth + slop;
        if (onMin && onMax) {
            // Handles touching: take the side the finger is on.
            return x < (minX + maxX) / 2f ? Thumb.MIN : Thumb.MAX;
        }
        if (onMin) {
            return Thumb.MIN;
        }
        if (onMax) {
            return Thumb.MAX;
        }
        return null;
    }

    private void moveThumb(float x) {
        if (pressedThumb == Thumb.MIN) {
            // The finger is taken to be on the middle of the handle, which sits half a handle
            // width outside the value, so that offset is removed before converting.
            long v = xToValue(x + handleWidth / 2f);
            // The clamp keeps at least minShootTime between the handles: with a max of 10000 and a
            // minShootTime of 3000, the min stops at 7000.
            selectedMinValue = clamp(v, absoluteMinValue, selectedMaxValue - minShootTime);
        } else if (pressedThumb == Thumb.MAX) {
            long v = xToValue(x - handleWidth / 2f);
            selectedMaxValue = clamp(v, selectedMinValue + minShootTime, absoluteMaxValue);
        }
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);

        // Outside the selection.
        canvas.drawRect(padding, 0, minX, h, shadePaint);
        canvas.drawRect(maxX, 0, getWidth() - padding, h, shadePaint);

        // Frame of the selection.
        float line = 2 * density;
        canvas.drawRect(minX, 0, maxX, line, handlePaint);
        canvas.drawRect(minX, h - line, maxX, h, handlePaint);

        // Handles with a grip line each.
        float radius = 3 * density;
        // The handles lie outside the selection, over the shaded area, so the frame alone marks
        // minX..maxX.
        rect.set(minX - handleWidth, 0, minX, h);
        canvas.drawRoundRect(rect, radius, radius, handlePaint);
        rect.set(maxX, 0, maxX + handleWidth, h);
        canvas.drawRoundRect(rect, radius, radius, handlePaint);
        float gripTop = h * 0.35f;
        float gripBottom = h * 0.65f;
        canvas.drawRect(minX - handleWidth / 2f - density, gripTop, minX - handleWidth / 2f + density, gripBottom, gripPaint);
        canvas.drawRect(maxX + handleWidth / 2f - density, gripTop, maxX + handleWidth / 2f + density, gripBottom, gripPaint);

        // Start and end times.
        float baseline = line + textPaint.getTextSize() + density;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatTime(startTime), minX + 2 * density, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatTime(endTime), maxX - 2 * density, h - line - 2 * density, textPaint);
    }

    private static String formatTime(long ms) {
        // Tenths are truncated, not rounded: 83456 ms gives 834 tenths, 83 s, and "1:23.4".
        // Negative times show as 0:00.0, and Locale.US keeps the digits ASCII.
        long totalTenths = Math.max(0, ms) / 100;
        long seconds = totalTenths / 10;
        return String.format(Locale.US, "%d:%02d.%d", seconds / 60, seconds % 60, totalTenths % 10);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }
}
