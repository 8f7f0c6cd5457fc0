/*
 * Holds one sound entry's fields as public strings and converts its duration text into
 * milliseconds for callers that need a numeric length.
 */
package com.tortarex.crazyBaba.SoundLists;

/**
 * One sound of a sound list. durationtime is "m:ss"; acc_path is the AAC file's URL.
 */
public class Sounds_GetSet {

    public String id, sound_name, description, durationtime, section, thum, date_created, fav, acc_path;

    public boolean isSelect;

    /**
     * Reads durationtime ("m:ss", or plain seconds). Throws NumberFormatException when it is not a
     * number.
     */
    public long getSoundDurationInMilli() {
        long seconds = 0;
        for (String part : durationtime.split(":")) {
            // Each colon-separated part multiplies the running total by 60 before it is added, so
            // "1:05" gives 65 s (65000 ms) and "1:02:03" gives 3723 s.
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }
}
