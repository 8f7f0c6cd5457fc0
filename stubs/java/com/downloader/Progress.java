// Stand-in for the PRDownloader library (not served by any registry here): bytes done / bytes in all.
package com.downloader;

/**
 * How far a download has got. totalBytes is -1 when the server sent no length.
 */
public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
