// Stand-in for the GPU video player/composer package (its renderer and encoder are not in the project): writes the output video, without GL filtering.
package com.tortarex.filtersdk.gpuv;

import android.util.Log;

import com.tortarex.filtersdk.egl.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The real composer decodes srcPath, draws every frame through the filter and encodes the result
 * into destPath. This stand-in copies srcPath to destPath unchanged (the filter is not applied)
 * on its own thread, and tells the listener, from that thread, the progress (0..1),
 * then onCompleted, or onFailed (the partial file is removed). Nothing cancels a composer here, so
 * onCanceled is never called.
 */
public class GPUMp4Composer {

    private static final String TAG = "GPUMp4Composer";

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Listener listener;
    private Thread thread;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public synchronized GPUMp4Composer start() {
        if (thread != null) {
            return this;
        }
        thread = new Thread(this::compose, "GPUMp4Composer");
        thread.start();
        return this;
    }

    private void compose() {
        File src = new File(srcPath);
        File dest = new File(destPath);
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = src.length();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onProgress(percent / 100d);
                    }
                }
            }
            if (listener != null) {
                listener.onProgress(1d);
                listener.onCompleted();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "compose " + srcPath + " -> " + destPath + " failed", e);
            dest.delete();
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }
}
