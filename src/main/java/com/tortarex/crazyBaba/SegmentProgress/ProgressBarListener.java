/*
 * Callback that receives a time value in milliseconds as a long.
 */
package com.tortarex.crazyBaba.SegmentProgress;

public interface ProgressBarListener {
    void TimeinMill(long timeinMill);
}
