// Stand-in for CainCamera's media library (not served by any registry here): one recorded segment (file and length).
package com.cgfay.media.recorder;

public class MediaInfo {

    private final String fileName;
    private final long duration;

    /**
     * @param fileName path of the segment file
     * @param duration its length in milliseconds
     */
    public MediaInfo(String fileName, long duration) {
        this.fileName = fileName;
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDuration() {
        return duration;
    }
}
