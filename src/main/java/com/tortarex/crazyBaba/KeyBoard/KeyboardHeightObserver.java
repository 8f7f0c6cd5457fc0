package com.tortarex.crazyBaba.KeyBoard;

/**
 * Receives the soft keyboard height measured by KeyboardHeightProvider.
 */
public interface KeyboardHeightObserver {

    /**
     * height is in pixels, 0 when the keyboard is closed. It can be negative when the visible
     * frame reaches below the reported screen size (for example behind a navigation bar).
     * orientation is one of Configuration.ORIENTATION_*.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
