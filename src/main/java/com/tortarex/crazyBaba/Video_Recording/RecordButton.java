/*
 * Keeps one flag, recording, that touch handling, performClick, the public look methods and onDraw
 * all read and write. A press on an idle button starts a take at once in ACTION_DOWN. ACTION_UP
 * uses pressedWhileIdle and the hold time to decide whether to stop it through performClick. While
 * recording, ACTION_MOVE turns upward finger travel into onZoom. The pulse animator runs only
 * while recording and drives the ring width in onDraw.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Round record button drawn on a Canvas.
 *
 * A tap (or a press) while idle starts recording and reports onRecordStart. Releasing after a long
 * hold, or a further tap, goes through performClick, which stops a running recording and reports
 * onRecordStop. performClick on an idle button does not start anything, so a screen can call it
 * to end a take without ever starting a second one. startAnimate/stopAnimate and reset only change
 * the look and the state, without calling the listeners.
 */
public class RecordButton extends View {

    /**
     * A press held at least this long counts as "hold to record": releasing it stops the take.
     */
    private static final long HOLD_TIME_MS = 600;

    /**
     * Each listener is kept once. Callbacks run over a copy, so a listener that registers another
     * during a callback does not disturb the loop.
     */
    private final List<RecordStateListener> listeners = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF coreRect = new RectF();

    private boolean recording = false;
    /**
     * True from an ACTION_DOWN that started a take until the next UP or CANCEL. It tells UP
     * whether the press began the take or arrived while one was already running.
     */
    private boolean pressedWhileIdle = false;
    private long downTime;
    private float downY;
    private float pulse = 0f;
    private ValueAnimator pulseAnimator;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        corePaint.setStyle(Paint.Style.FILL);
        corePaint.setColor(Color.rgb(0xFE, 0x2C, 0x55));
        setClickable(true);
        setContentDescription("Record");
    }

    public void addRecordStateListener(RecordStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Back to the idle look; no listener is called.
     */
    public void reset() {
        recording = false;
        pressedWhileIdle = false;
        stopPulse();
        invalidate();
    }

    /**
     * Shows the recording look and marks the button as recording, without calling onRecordStart.
     */
    public void startAnimate() {
        recording = true;
        startPulse();
        invalidate();
    }

    /**
     * Shows the idle look and marks the button as not recording, without calling onRecordStop.
     */
    public void stopAnimate() {
        recording = false;
        stopPulse();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.uptimeMillis();
                downY = event.getRawY();
                // Decided before startRecording flips the flag: a press that arrives while
                // recording must not start anything, only stop on release.
                pressedWhileIdle = !recording;
                if (pressedWhileIdle) {
                    startRecording();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The downY > 0 test keeps the division below from dividing by zero. The fraction
                // is the upward travel over the distance from the press point to the top of the
                // screen. Pressing at rawY 1000 and moving to 600 gives 400 / 1000 = 0.4; moving
                // down gives a negative value, which is clamped to 0.
                if (recording && downY > 0) {
                    // Sliding the finger up while recording reports a zoom between 0 and 1.
                    float moved = downY - event.getRawY();
                    float percentage = Math.max(0f, Math.min(1f, moved / downY));
                    for (RecordStateListener l : new ArrayList<>(listeners)) {
                        l.onZoom(percentage);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                long held = SystemClock.uptimeMillis() - downTime;
                // A quick tap that started the take (pressedWhileIdle and held under 600 ms)
                // leaves it running, so the next tap stops it. A press held 600 ms or more stops
                // on release, which gives hold-to-record.
                if (!pressedWhileIdle || held >= HOLD_TIME_MS) {
                    // Second tap, or the end of a hold: stop.
                    performClick();
                }
                pressedWhileIdle = false;
                return true;
            // A cancelled gesture only clears the flag; a take started by its ACTION_DOWN keeps
            // running.
            case MotionEvent.ACTION_CANCEL:
                pressedWhileIdle = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Stops a running recording (onRecordStop). Does nothing else while idle.
     */
    @Override
    public boolean performClick() {
        // super.performClick runs first, so click listeners and accessibility see every click,
        // whether or not it stops a take.
        boolean handled = super.performClick();
        if (recording) {
            recording = false;
            stopPulse();
            invalidate();
            for (RecordStateListener l : new ArrayList<>(listeners)) {
                l.onRecordStop();
            }
            return true;
        }
        return handled;
    }

    private void startRecording() {
        recording = true;
        startPulse();
        invalidate();
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordStart();
        }
    }

    private void startPulse() {
        // Any running animator is cancelled first, so repeated starts leave only one animator
        // driving invalidate.
        stopPulse();
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(animation -> {
            pulse = (float) animation.getAnimatedValue();
            invalidate();
        });
        pulseAnimator.start();
    }

    private void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        pulse = 0f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever and keeps invalidating this view, so it is cancelled when
        // the view leaves the window.
        stopPulse();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 80 dp (160 px at density 2) and takes the smaller resolved side, so the button
        // is always square.
        int wanted = (int) (80 * getResources().getDisplayMetrics().density);
        int w = resolveSize(wanted, widthMeasureSpec);
        int h = resolveSize(wanted, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Ring width is a fraction of the radius: 12% when idle, and 14% to 20% with the pulse
        // while recording. At a radius of 80 px that is 9.6 px idle and 11.2 to 16 px recording.
        // The circle is drawn at radius minus half the stroke, so the ring's outer edge stays
        // inside the view.
        float stroke = radius * (recording ? 0.14f + 0.06f * pulse : 0.12f);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setAlpha(recording ? 160 : 255);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, ringPaint);

        if (recording) {
            // Recording: a smaller rounded square.
            float half = radius * 0.36f;
            coreRect.set(cx - half, cy - half, cx + half, cy + half);
            float corner = half * 0.3f;
            canvas.drawRoundRect(coreRect, corner, corner, corePaint);
        } else {
            // Idle: a filled circle.
            canvas.drawCircle(cx, cy, radius * 0.72f, corePaint);
        }
    }

    public interface RecordStateListener {
        void onRecordStart();

        void onRecordStop();

        void onZoom(float percentage);
    }
}
