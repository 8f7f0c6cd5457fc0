// Stand-in for the GPU video player/composer package (its renderer and encoder are not in the project): how GPUPlayerView fits the video.
package com.tortarex.filtersdk.gpuv;

public enum PlayerScaleType {
    /** Full width of the view; the height follows the video's aspect ratio. */
    RESIZE_FIT_WIDTH,
    /** Full height of the view; the width follows the video's aspect ratio. */
    RESIZE_FIT_HEIGHT
}
