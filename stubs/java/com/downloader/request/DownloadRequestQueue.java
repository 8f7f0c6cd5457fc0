// Stand-in for the PRDownloader library (not served by any registry here): the queue that runs downloads on worker threads.
package com.downloader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the requests on a small pool of daemon threads; every callback is posted to the main
 * thread. Exists only after PRDownloader.initialize(Context).
 */
public final class DownloadRequestQueue {

    private static volatile DownloadRequestQueue instance;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadRequestQueue() {
        AtomicInteger threadCount = new AtomicInteger(1);
        executor = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "PRDownloader-" + threadCount.getAndIncrement());
            t.setDaemon(true);
            return t;
        });
    }

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (instance == null) {
            instance = new DownloadRequestQueue();
        }
    }

    public static DownloadRequestQueue getInstance() {
        return instance;
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    void addRequest(DownloadRequest request) {
        executor.execute(request::run);
    }
}
