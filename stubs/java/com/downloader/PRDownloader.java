// Stand-in for the PRDownloader library (not served by any registry here): entry point of the HTTP file downloader.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestQueue;
import com.downloader.request.DownloadRequestBuilder;

/**
 * initialize(Context) must be called once before a request is started; start() throws an
 * IllegalStateException otherwise, as the library fails without its queue.
 */
public final class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        DownloadRequestQueue.initialize(context);
    }

    /**
     * Builds a request that saves url into dirPath/fileName.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
