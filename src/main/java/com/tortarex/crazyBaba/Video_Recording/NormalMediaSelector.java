/*
 * Turns a media picker's selection into at most one upload callback. The callback fires only when
 * at least one selected item is a video and a listener has been set through
 * setOnUploadFileListener.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;

import com.cgfay.picker.model.MediaData;
import com.cgfay.picker.selector.OnMediaSelector;
import com.cgfay.uitls.listeners.OnUploadFileListener;

import java.util.ArrayList;
import java.util.List;

public class NormalMediaSelector implements OnMediaSelector {

    private OnUploadFileListener onUploadFileListener;

    public void setOnUploadFileListener(OnUploadFileListener onUploadFileListener) {
        this.onUploadFileListener = onUploadFileListener;
    }

    @Override
    public void onMediaSelect(Context context, List<MediaData> list) {
        // An empty selection returns here, so paths.get(0) below never runs on an empty list.
        if (list.size() <= 0) {
            return;
        }
        boolean isVideo = false;
        List<String> paths = new ArrayList<>();
        for (MediaData data : list) {
            // |= keeps the flag true once any item is a video; for example, an image followed by a
            // video gives true.
            isVideo |= data.isVideo();
            paths.add(data.getPath());
        }
        if (isVideo && onUploadFileListener != null) {
            // The path passed on is that of the first item in the list.
            onUploadFileListener.onUploadFile(paths.get(0));
        }
    }
}
