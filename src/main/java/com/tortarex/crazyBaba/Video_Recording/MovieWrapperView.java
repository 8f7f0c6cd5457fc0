/*
 * A FrameLayout whose measuring matches FrameLayout's own, with the same three standard
 * constructors.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MovieWrapperView extends FrameLayout {

    public MovieWrapperView(Context context) {
        super(context);
    }

    public MovieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieWrapperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This re-records the width and height that super just computed, so the final size equals
        // FrameLayout's result.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
}
