// Stand-in for CainCamera's media library (not served by any registry here): names work files for the video editor.
package com.cgfay.media;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work files live in the "box" folder of the app's external files folder (the cache folder when
 * there is no external storage). Names are unique: a time stamp plus a counter, then the suffix.
 */
public final class VideoEditorUtil {

    private static final String TAG = "VideoEditorUtil";
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private VideoEditorUtil() {
    }

    /**
     * A new path with the given suffix ("aac", "mp4") in the box folder; the file is not created.
     */
    public static String createPathInBox(Context context, String suffix) {
        File dir = boxDir(context);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name = "box_" + stamp + "_" + COUNTER.incrementAndGet();
        if (suffix != null && !suffix.isEmpty()) {
            name += suffix.startsWith(".") ? suffix : "." + suffix;
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Like createPathInBox, and the (empty) file is created.
     */
    public static String createFileInBox(Context context, String suffix) {
        String path = createPathInBox(context, suffix);
        try {
            new File(path).createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + path, e);
        }
        return path;
    }

    private static File boxDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "box");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
