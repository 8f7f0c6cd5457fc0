// Stand-in for CainCamera's picker library (not served by any registry here): entry point of the device media picker.
package com.cgfay.picker;

import android.app.Activity;

public final class MediaPicker {

    private MediaPicker() {
    }

    public static MediaPickerBuilder from(Activity activity) {
        return new MediaPickerBuilder(activity);
    }
}
