/*
 * Draws a thin horizontal bar whose filled part follows a millisecond counter that a main-thread
 * Handler advances. resume() posts the tick Runnable, which adds the uptime passed since lastTick
 * to elapsedMs every TICK_MS until maxMs is reached, then redraws and calls the listener. pause()
 * adds the time since the last tick and removes any pending post. Dividers are recorded elapsed
 * values that onDraw maps onto the width and that deleteProgressSegment rewinds to.
 * enableAutoProgressView must set a positive length first: resume() returns while elapsedMs >=
 * maxMs, and both start at 0.
 */
package com.tortarex.crazyBaba.SegmentProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal recording progress made of segments. In auto-progress mode it counts time on its own
 * between resume() and pause(), up to the length given to enableAutoProgressView, and reports the
 * elapsed milliseconds to the listener on every tick. addDivider() marks the end of a segment and
 * deleteProgressSegment() removes the last one and rewinds the elapsed time to the divider before
 * it.
 */
public class SegmentedProgressBar extends View {

    /**
     * Delay between ticks only; each tick adds the measured uptime difference, not TICK_MS, so a
     * late tick still counts the real time.
     */
    private static final long TICK_MS = 30;

    /**
     * Bound to the main looper, so tick runs on the UI thread where invalidate() and the listener
     * can be called directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Elapsed values at segment ends, strictly increasing because addDivider only appends a value
     * greater than the last one.
     */
    private final List<Long> dividers = new ArrayList<>();

    private ProgressBarListener listener;
    private long maxMs = 0;
    private long elapsedMs = 0;
    private boolean running = false;
    /**
     * Uptime in ms when counting last started or advanced; read only while running is true.
     */
    private long lastTick;
    private boolean dividerEnabled = false;
    private float dividerWidth = 2f;
    private int[] shaderColors;
    /**
     * Width the current gradient was built for; -1 makes the next onDraw build it again.
     */
    private int shaderWidth = -1;

    /**
     * Posts itself again only while running stays true, so pause() clearing the flag or the limit
     * being hit ends the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // E.g. lastTick 1000 and now 1032 add 32 ms, although TICK_MS is 30.
            elapsedMs += now - lastTick;
            lastTick = now;
            if (elapsedMs >= maxMs) {
                // The limit is reached: stop counting and report the final value once.
                elapsedMs = maxMs;
                running = false;
            }
            invalidate();
            if (listener != null) {
                listener.TimeinMill(elapsedMs);
            }
            if (running) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(90, 255, 255, 255));
        progressPaint.setColor(Color.CYAN);
        dividerPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the length counted in auto-progress mode. Segments already recorded are kept.
     */
    public void enableAutoProgressView(long timeInMillis) {
        // Negative lengths become 0, and with 0 resume() never starts.
        maxMs = Math.max(0, timeInMillis);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        invalidate();
    }

    public void setDividerWidth(float width) {
        dividerWidth = width;
        invalidate();
    }

    /**
     * Colours of the horizontal gradient used for the progress part.
     */
    public void setShader(int[] colors) {
        shaderColors = colors;
        // Resetting the width makes the next onDraw build a gradient from the new colours even
        // when the view width has not changed.
        shaderWidth = -1;
        invalidate();
    }

    public void SetListener(ProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or continues) counting, if time is left.
     */
    public void resume() {
        if (running || elapsedMs >= maxMs) {
            return;
        }
        running = true;
        // Set before posting, so the first tick counts only running time and not the time spent
        // paused.
        lastTick = SystemClock.uptimeMillis();
        // Clearing first keeps at most one tick pending.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    /**
     * Stops counting and keeps the time counted so far.
     */
    public void pause() {
        if (running) {
            long now = SystemClock.uptimeMillis();
            // Adds the time since the last tick so pausing between ticks loses nothing, clamped to
            // the limit: elapsed 4990, max 5000 and 20 ms since the tick give 5000.
            elapsedMs = Math.min(maxMs, elapsedMs + (now - lastTick));
            running = false;
        }
        handler.removeCallbacks(tick);
        invalidate();
    }

    /**
     * Marks the current position as the end of a segment. A second mark at the same position is
     * ignored.
     */
    public void addDivider() {
        // With no dividers the comparison is against 0, so a divider at elapsed 0 is never stored.
        long last = dividers.isEmpty() ? 0 : dividers.get(dividers.size() - 1);
        if (elapsedMs > last) {
            dividers.add(elapsedMs);
        }
        invalidate();
    }

    /**
     * Removes the last segment: the elapsed time goes back to the divider before it (or to 0) and
     * the listener is told the new value.
     */
    public void deleteProgressSegment() {
        // Pausing first stops a pending tick from overwriting the rewound value.
        pause();
        if (!dividers.isEmpty()) {
            dividers.remove(dividers.size() - 1);
        }
        // E.g. dividers [2000, 5000] and elapsed 6500: 5000 is removed and elapsed becomes 2000,
        // so the unfinished part goes along with the last finished segment. With no dividers left
        // it becomes 0.
        elapsedMs = dividers.isEmpty() ? 0 : dividers.get(dividers.size() - 1);
        invalidate();
        if (listener != null) {
            listener.TimeinMill(elapsedMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending tick so the handler stops calling into a detached view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is 6 dp in pixels, used unless the parent's height spec limits it.
        int wanted = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, trackPaint);
        // With no length there is nothing to scale against and the division below would be by
        // zero, so only the track is drawn.
        if (maxMs <= 0) {
            return;
        }
        // A gradient needs at least two colours and is rebuilt only when the width changed; a
        // single colour becomes a plain fill.
        if (shaderColors != null && shaderColors.length > 1 && shaderWidth != w) {
            progressPaint.setShader(new LinearGradient(0, 0, w, 0, shaderColors, null, Shader.TileMode.CLAMP));
            shaderWidth = w;
        } else if (shaderColors != null && shaderColors.length == 1) {
            progressPaint.setShader(null);
            progressPaint.setColor(shaderColors[0]);
        }
        // E.g. width 300, elapsed 1500 and max 6000 fill 75 px.
        float right = w * Math.min(1f, elapsedMs / (float) maxMs);
        canvas.drawRect(0, 0, right, h, progressPaint);
        if (dividerEnabled) {
            for (Long d : dividers) {
                float x = w * Math.min(1f, d / (float) maxMs);
                // Each divider is drawn dividerWidth wide just left of its position, so one at the
                // full length stays inside the view.
                canvas.drawRect(x - dividerWidth, 0, x, h, dividerPaint);
            }
        }
    }
}
