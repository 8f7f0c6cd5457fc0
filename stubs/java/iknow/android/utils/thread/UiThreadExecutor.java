// Stand-in for the iknow Android utils library (not served by any registry here): runs tasks on the main thread, by id.
package iknow.android.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts runnables to the main thread after a delay (ms).
 */
public final class UiThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static void runTask(String id, Runnable task, long delay) {
        // id is ignored here; the library posts under it so cancelAll(id) can remove the task.
        HANDLER.postDelayed(task, Math.max(0L, delay));
    }
}
