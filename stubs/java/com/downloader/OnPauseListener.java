// Stand-in for the PRDownloader library (not served by any registry here): pause callback.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
