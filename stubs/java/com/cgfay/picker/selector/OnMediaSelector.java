// Stand-in for CainCamera's picker library (not served by any registry here): receives what the user picked.
package com.cgfay.picker.selector;

import android.content.Context;

import com.cgfay.picker.model.MediaData;

import java.util.List;

public interface OnMediaSelector {

    void onMediaSelect(Context context, List<MediaData> list);
}
