/*
 * Only sets up the inherited overlay; the bitmap is drawn into a texture on the first draw, not
 * here.
 */
package com.tortarex.filtersdk;

import android.graphics.Bitmap;

import com.tortarex.filtersdk.egl.filter.GlAddTextFilter;

/**
 * Sample overlay filter: pastes the given bitmap at its own size over the top-left corner of every
 * frame.
 */
public class GlBitmapOverlaySample extends GlAddTextFilter {

    public GlBitmapOverlaySample(Bitmap bitmap) {
        super();
        setBitmap(bitmap);
        setPosition(0f, 0f);
    }
}
