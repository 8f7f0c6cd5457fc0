/*
 * A single Handler bound to the main Looper is created with the class and shared by every call. On
 * the main thread, the runnable has finished before the method returns.
 */
package com.tortarex.crazyBaba.Video_Recording.VideoTrimmer;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread: at once when already there, otherwise posted to it.
 */
public class UIThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
