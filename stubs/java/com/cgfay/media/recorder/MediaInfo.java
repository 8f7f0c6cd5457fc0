// Stand-in for CainCamera's media library (not served by any registry here): one recorded segment (file and length).
package com.cgfay.media.recorder;

public class MediaInfo {

    private final String fileName;

    /**
     * @param fileName path of the segment file
     * @param duration its length in milliseconds (not kept: nothing reads it)
     */
    public MediaInfo(String fileName, long duration) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
