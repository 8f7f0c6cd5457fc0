// Stand-in for the iknow Android utils library (not served by any registry here): runs tasks on background threads, by id and serial.
package iknow.android.utils.thread;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs Tasks on a pool of daemon threads after their delay (ms). Tasks that share a serial run
 * one after another, in the order they were given; tasks without one (an empty serial) run in
 * parallel. A task's id is not used here.
 */
public final class BackgroundExecutor {

    private static final String TAG = "BackgroundExecutor";

    private static final ScheduledExecutorService EXECUTOR;

    static {
        AtomicInteger count = new AtomicInteger(1);
        EXECUTOR = Executors.newScheduledThreadPool(
                Math.max(2, 2 * Runtime.getRuntime().availableProcessors()), r -> {
                    Thread t = new Thread(r, "BackgroundExecutor-" + count.getAndIncrement());
                    t.setDaemon(true);
                    return t;
                });
    }

    /** Tasks with a serial, from execute() until they end. */
    private static final List<Task> TASKS = new ArrayList<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(Task task) {
        if (task.serial == null) {
            schedule(task);
            return;
        }
        TASKS.add(task);
        if (!hasSerialRunning(task.serial)) {
            schedule(task);
        }
    }

    private static void schedule(Task task) {
        task.future = EXECUTOR.schedule(task::run, task.delay, TimeUnit.MILLISECONDS);
    }

    private static boolean hasSerialRunning(String serial) {
        for (Task task : TASKS) {
            if (task.future != null && serial.equals(task.serial)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized void finished(Task task) {
        TASKS.remove(task);
        scheduleNext(task.serial);
    }

    private static void scheduleNext(String serial) {
        for (Task next : TASKS) {
            if (next.future == null && serial.equals(next.serial)) {
                schedule(next);
                return;
            }
        }
    }

    public abstract static class Task {

        private final long delay;
        private final String serial;
        private volatile Future<?> future;

        public Task(String id, long delay, String serial) {
            this.delay = Math.max(0L, delay);
            this.serial = serial == null || serial.isEmpty() ? null : serial;
        }

        public abstract void execute();

        private void run() {
            try {
                execute();
            } catch (RuntimeException e) {
                Log.e(TAG, "task failed", e);
            } finally {
                if (serial != null) {
                    finished(this);
                }
            }
        }
    }
}
