// Stand-in for the PRDownloader library (not served by any registry here): start/resume callback.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
