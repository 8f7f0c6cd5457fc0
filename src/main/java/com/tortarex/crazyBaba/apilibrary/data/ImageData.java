/*
 * Pairs an integer id with a Bitmap in a plain holder that does no parsing.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.graphics.Bitmap;

public class ImageData {
    int id;
    Bitmap img_bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }
}
