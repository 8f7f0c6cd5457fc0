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
 * called. A paused download keeps its .temp file and continues with a Range request on resume.
 * All listeners are called on the main thread.
 */
public class DownloadRequest {

    private static final String TAG = "PRDownloader";
    private static final int TIMEOUT_MS = 20000;
    private static final long PROGRESS_INTERVAL_NS = 100_000_000L;

    private enum Status { QUEUED, RUNNING, PAUSED, CANCELLED, COMPLETED, FAILED }

    private static final int STOP_NONE = 0;
    private static final int STOP_PAUSE = 1;
    private static final int STOP_CANCEL = 2;

    private final String url;
    private final String dirPath;
    private final String fileName;

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    private int downloadId;
    private Status status = Status.QUEUED;
    private volatile int stopRequest = STOP_NONE;
    private volatile HttpURLConnection connection;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download and returns its id (for PRDownloader.pause/resume/cancel).
     *
     * @throws IllegalStateException if PRDownloader.initialize(Context) was never called
     */
    public int start(OnDownloadListener listener) {
        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
        if (queue == null) {
            throw new IllegalStateException("PRDownloader.initialize(Context) must be called before a download is started");
        }
        onDownloadListener = listener;
        return queue.addRequest(this);
    }

    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            stopRequest = STOP_PAUSE;
            disconnect();
        }
    }

    /** True when the request was paused and may run again. */
    synchronized boolean prepareResume() {
        if (status != Status.PAUSED) {
            return false;
        }
        status = Status.QUEUED;
        stopRequest = STOP_NONE;
        return true;
    }

    void cancel() {
        boolean cancelNow;
        synchronized (this) {
            if (status == Status.COMPLETED || status == Status.FAILED || status == Status.CANCELLED) {
                return;
            }
            stopRequest = STOP_CANCEL;
            // A running download notices the request itself; a paused one is cancelled here.
            cancelNow = status == Status.PAUSED;
            if (cancelNow) {
                status = Status.CANCELLED;
            }
        }
        if (cancelNow) {
            onCancelled();
        } else {
            disconnect();
        }
    }

    void run() {
        Status startStatus;
        synchronized (this) {
            if (stopRequest == STOP_CANCEL) {
                status = Status.CANCELLED;
            } else if (stopRequest == STOP_PAUSE) {
                status = Status.PAUSED;
            } else {
                status = Status.RUNNING;
            }
            startStatus = status;
        }
        if (startStatus == Status.CANCELLED) {
            onCancelled();
            return;
        }
        if (startStatus == Status.PAUSED) {
            post(() -> {
                if (onPauseListener != null) onPauseListener.onPause();
            });
            return;
        }
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });

        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".temp");
        int responseCode = 0;
        try {
            if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("Cannot create folder " + dir);
            }
            long done = temp.exists() ? temp.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            responseCode = conn.getResponseCode();
            if (responseCode >= 400) {
                if (responseCode == 416) {
                    // The partial file no longer fits the resource: the next attempt starts over.
                    temp.delete();
                }
                failed(new Error(true, responseCode, null));
                return;
            }
            boolean append = done > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length >= 0 ? length + done : -1;

            long lastPost = 0;
            boolean anyRead = false;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while (stopRequest == STOP_NONE && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    anyRead = true;
                    long now = System.nanoTime();
                    if (now - lastPost >= PROGRESS_INTERVAL_NS) {
                        lastPost = now;
                        postProgress(done, total);
                    }
                }
            }
            if (stopped(temp)) {
                return;
            }
            if (anyRead) {
                postProgress(done, total);
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                copy(temp, target);
                temp.delete();
            }
            synchronized (this) {
                status = Status.COMPLETED;
            }
            finish();
            post(() -> {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            if (stopped(temp)) {
                return;
            }
            Log.w(TAG, "download failed: " + url, e);
            failed(new Error(false, responseCode, e));
        } finally {
            HttpURLConnection conn = connection;
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Handles a pause or cancel request noticed by the worker. True if the run ends here. */
    private boolean stopped(File temp) {
        int request = stopRequest;
        if (request == STOP_CANCEL) {
            synchronized (this) {
                status = Status.CANCELLED;
            }
            onCancelled();
            return true;
        }
        if (request == STOP_PAUSE) {
            synchronized (this) {
                status = Status.PAUSED;
            }
            post(() -> {
                if (onPauseListener != null) onPauseListener.onPause();
            });
            return true;
        }
        return false;
    }

    private void onCancelled() {
        new File(new File(dirPath), fileName + ".temp").delete();
        finish();
        post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    private void failed(Error error) {
        synchronized (this) {
            status = Status.FAILED;
        }
        finish();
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

    private void disconnect() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            new Thread(conn::disconnect, "PRDownloader-stop").start();
        }
    }

    private void finish() {
        DownloadRequestQueue queue = DownloadRequestQueue.getInstance();
        if (queue != null) {
            queue.finish(this);
        }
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
