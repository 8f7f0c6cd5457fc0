/*
 * One draft video's path, duration in milliseconds and mm:ss label.
 */
package com.tortarex.crazyBaba.Video_Recording.GalleryVideos;

public class GalleryVideo_Get_Set {
    String  video_time, video_path;
    long  video_duration_ms;
}
