// Stand-in for the PRDownloader library (not served by any registry here): completion callback of a download.
package com.downloader;

/**
 * Called on the main thread when a download has finished: either the file is in place, or it
 * failed with the given error.
 */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
