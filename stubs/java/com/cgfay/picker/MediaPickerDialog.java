// Stand-in for CainCamera's picker library (not served by any registry here): the picker window, a plain list of the device's media.
package com.cgfay.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cgfay.picker.model.MediaData;
import com.cgfay.picker.selector.OnMediaSelector;
import com.tortarex.crazyBaba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the videos (and pictures, if asked) that MediaStore knows, newest first, in a dialog.
 * The list is read off the main thread. Tapping an item closes the dialog and hands that item to
 * the selector.
 */
class MediaPickerDialog {

    private static final String TAG = "MediaPicker";

    private final Activity activity;
    private final boolean showImage;
    private final boolean showVideo;
    private final OnMediaSelector selector;

    MediaPickerDialog(Activity activity, boolean showImage, boolean showVideo, OnMediaSelector selector) {
        this.activity = activity;
        this.showImage = showImage;
        this.showVideo = showVideo;
        this.selector = selector;
    }

    void show() {
        FrameLayout frame = new FrameLayout(activity);
        ListView listView = new ListView(activity);
        TextView emptyView = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                activity.getResources().getDisplayMetrics());
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.cgfay_picker_loading);
        frame.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setEmptyView(emptyView);

        MediaAdapter adapter = new MediaAdapter(activity);
        listView.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(showImage && !showVideo ? R.string.cgfay_picker_title_image
                        : showImage ? R.string.cgfay_picker_title_media : R.string.cgfay_picker_title_video)
                .setView(frame)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MediaData data = adapter.getItem(position);
            dialog.dismiss();
            if (selector != null && data != null) {
                List<MediaData> picked = new ArrayList<>();
                picked.add(data);
                selector.onMediaSelect(activity, picked);
            }
        });
        dialog.show();

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread loader = new Thread(() -> {
            List<MediaData> found = load();
            mainHandler.post(() -> {
                adapter.clear();
                adapter.addAll(found);
                emptyView.setText(showVideo ? R.string.cgfay_picker_empty_video : R.string.cgfay_picker_empty);
            });
        }, "MediaPicker-load");
        loader.setDaemon(true);
        loader.start();
    }

    private List<MediaData> load() {
        List<MediaData> result = new ArrayList<>();
        ContentResolver resolver = activity.getContentResolver();
        if (showVideo) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, result);
        }
        if (showImage) {
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, result);
        }
        if (showVideo && showImage) {
            Collections.sort(result, (a, b) -> Long.compare(new File(b.getPath()).lastModified(),
                    new File(a.getPath()).lastModified()));
        }
        return result;
    }

    private static void query(ContentResolver resolver, Uri uri, boolean video, List<MediaData> out) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = resolver.query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String name = cursor.getString(1);
                String mime = cursor.getString(2);
                if (mime == null) {
                    mime = video ? "video/*" : "image/*";
                }
                long duration = video && !cursor.isNull(3) ? cursor.getLong(3) : 0;
                out.add(new MediaData(path, name != null ? name : new File(path).getName(), mime, duration));
            }
        } catch (RuntimeException e) {
            // No permission to read the media, or no media provider: the list stays empty.
            Log.w(TAG, "cannot list " + uri + ": " + e);
        }
    }

    private static final class MediaAdapter extends ArrayAdapter<MediaData> {

        MediaAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            MediaData data = getItem(position);
            TextView title = view.findViewById(android.R.id.text1);
            TextView detail = view.findViewById(android.R.id.text2);
            if (data != null) {
                title.setText(data.getName());
                long seconds = data.getDuration() / 1000;
                String length = data.isVideo()
                        ? String.format(Locale.US, "%d:%02d  ", seconds / 60, seconds % 60) : "";
                detail.setText(length + data.getPath());
            }
            return view;
        }
    }
}
