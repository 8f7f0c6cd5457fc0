// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): a width and height in pixels.
package com.bokecc.shortvideo.specialeffect;

public class Resolution {

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
