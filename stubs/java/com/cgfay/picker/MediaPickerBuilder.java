// Stand-in for CainCamera's picker library (not served by any registry here): what the picker lists and who gets the choice.
package com.cgfay.picker;

import android.app.Activity;

import com.cgfay.picker.selector.OnMediaSelector;

/**
 * Videos are listed by default, pictures only if showImage(true). show() opens the picker over
 * the activity; the item tapped goes to the selector as a one-element list.
 */
public class MediaPickerBuilder {

    private final Activity activity;
    private boolean showImage = false;
    private boolean showVideo = true;
    private OnMediaSelector selector;

    MediaPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public MediaPickerBuilder showImage(boolean show) {
        showImage = show;
        return this;
    }

    public MediaPickerBuilder showVideo(boolean show) {
        showVideo = show;
        return this;
    }

    public MediaPickerBuilder setMediaSelector(OnMediaSelector selector) {
        this.selector = selector;
        return this;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new MediaPickerDialog(activity, showImage, showVideo, selector).show();
    }
}
