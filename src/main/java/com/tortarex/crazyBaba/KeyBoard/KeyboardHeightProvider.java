/*
 * Reports the soft keyboard height to one observer by measuring a hidden popup. The constructor
 * builds the popup and registers the layout listener. start must follow once the activity window
 * has a token, and close clears the observer and dismisses the popup. On each layout pass of the
 * popup the screen height minus the bottom of its visible frame goes to the observer, with the
 * current orientation.
 */
package com.tortarex.crazyBaba.KeyBoard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible, zero-width popup that is resized by the keyboard.
 * The activity window itself does not have to resize; the popup's visible frame is compared with
 * the screen size on every layout pass of the popup.
 */
public class KeyboardHeightProvider extends PopupWindow {

    /**
     * Can be null; layout passes still measure but then report nothing.
     */
    private KeyboardHeightObserver observer;
    private final Activity activity;
    private final View popupView;
    private final View parentView;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        popupView = new FrameLayout(activity);
        setContentView(popupView);

        // The popup gets the resize that the keyboard causes, so its visible frame shrinks by
        // the keyboard height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The popup works with the input method even though it is not focusable, so the keyboard
        // affects its layout.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // The activity's content view is the anchor; it is null before the activity has set its
        // content.
        parentView = activity.findViewById(android.R.id.content);

        // Zero width covers nothing on screen, and full height lets the popup's frame span the
        // screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::handleOnGlobalLayout);
    }

    /**
     * Shows the popup. The parent window must already be attached, which is why callers post
     * this on a view of the activity.
     */
    public void start() {
        // A second call, or a call before the window is attached, does nothing and does not throw.
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Drops the observer and removes the popup.
     */
    public void close() {
        this.observer = null;
        dismiss();
    }

    /**
     * null stops the callbacks without closing the popup.
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        // Example: screen height 2000 and frame bottom 1200 give 800; with the keyboard closed the
        // bottom is 2000, giving 0.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // Everything between the bottom of the visible frame and the bottom of the screen is
        // covered by the keyboard.
        int keyboardHeight = screenSize.y - rect.bottom;

        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, getScreenOrientation());
        }
    }

    private int getScreenOrientation() {
        // Every orientation other than landscape, including undefined, is reported as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
