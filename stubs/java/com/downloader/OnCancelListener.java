// Stand-in for the PRDownloader library (not served by any registry here): cancel callback.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
