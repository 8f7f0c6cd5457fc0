// Stand-in for CainCamera's picker library (not served by any registry here): one picture or video found on the device.
package com.cgfay.picker.model;

public class MediaData {

    private final String path;
    private final String name;
    private final String mimeType;
    private final long duration;

    /**
     * @param duration length in milliseconds (0 for pictures)
     */
    public MediaData(String path, String name, String mimeType, long duration) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
