// Stand-in for the iknow Android utils library (not served by any registry here): runs tasks on the main thread, by id.
package iknow.android.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts runnables to the main thread after a delay (ms). Tasks posted with the same id can be
 * dropped together with cancelAll(id) as long as they have not run yet.
 */
public final class UiThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> TOKENS = new HashMap<>();

    private UiThreadExecutor() {
    }

    public static void runTask(String id, Runnable task, long delay) {
        HANDLER.postAtTime(task, token(id), SystemClock.uptimeMillis() + Math.max(0L, delay));
    }

    public static void cancelAll(String id) {
        HANDLER.removeCallbacksAndMessages(token(id));
    }

    private static Object token(String id) {
        String key = id == null ? "" : id;
        synchronized (TOKENS) {
            Object token = TOKENS.get(key);
            if (token == null) {
                token = new Object();
                TOKENS.put(key, token);
            }
            return token;
        }
    }
}
