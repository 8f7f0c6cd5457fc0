package com.tortarex.crazyBaba.customClasses;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns raw touches into taps, double taps, long presses and a left swipe.
 * Subclasses override the hooks they need; the default hooks do nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * A fling counts as a swipe when it moves at least this many pixels at this speed.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void singleTapConfirmed(MotionEvent e) {
    }

    public void doubleTap(MotionEvent e) {
    }

    public void longPress(MotionEvent e) {
    }

    public void onSwipeLeft() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Taking the down event is what makes the detector see the rest of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            singleTapConfirmed(e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTap(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPress(e);
        }

        /**
         * Only a mostly horizontal fling to the left is reported. Vertical flings are left to
         * the list that holds the view.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (Math.abs(diffX) > Math.abs(diffY)
                    && Math.abs(diffX) > SWIPE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD
                    && diffX < 0) {
                onSwipeLeft();
                return true;
            }
            return false;
        }
    }
}
