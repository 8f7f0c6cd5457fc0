// Stand-in for the PRDownloader library (not served by any registry here): one HTTP download into a file, with its listeners.
package com.downloader.request;

import android.os.Handler;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url with HttpURLConnection on a worker thread into dirPath/fileName.temp and renames
 * it to dirPath/fileName when complete, so the target only exists once onDownloadComplete is
 * called; a failed download removes its .temp file. Nothing pauses or cancels a request here, so
 * the pause and cancel listeners are never called. All listeners are called on the main thread.
 */
public class DownloadRequest {

    private static final String TAG = "PRDownloader";
    private static final int TIMEOUT_MS = 20000;
    private static final long PROGRESS_INTERVAL_NS = 100_000_000L;

    private final String url;
    private final String dirPath;
    private final String fileName;

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** The listener is never called: nothing pauses a request. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** The listener is never called: nothing cancels a request. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download.
     *
     * @throws IllegalStateException if PRDownloader.initialize(Context) was never called
     */
    public void start(OnDownloadListener listener) {
        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
        if (queue == null) {
            throw new IllegalStateException("PRDownloader.initialize(Context) must be called before a download is started");
        }
        onDownloadListener = listener;
        queue.addRequest(this);
    }

    void run() {
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });

        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".temp");
        HttpURLConnection conn = null;
        try {
            if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("Cannot create folder " + dir);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() >= 400) {
                failed(temp);
                return;
            }
            long total = conn.getContentLengthLong();

            long done = 0;
            long lastPost = 0;
            // The .temp file is always rewritten from byte zero here, whereas PRDownloader can
            // resume a paused download from its partial file.
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (now - lastPost >= PROGRESS_INTERVAL_NS) {
                        lastPost = now;
                        postProgress(done, total);
                    }
                }
            }
            if (done > 0) {
                postProgress(done, total);
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                copy(temp, target);
                temp.delete();
            }
            post(() -> {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "download failed: " + url, e);
            failed(temp);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void failed(File temp) {
        temp.delete();
        Error error = new Error();
        post(() -> {
            if (onDownloadListener != null) onDownloadListener.onError(error);
        });
    }

    private void postProgress(long current, long total) {
        Progress progress = new Progress(current, total);
        post(() -> {
            if (onProgressListener != null) onProgressListener.onProgress(progress);
        });
    }

    private void post(Runnable runnable) {
        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
        Handler handler = queue != null ? queue.getMainHandler() : null;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
