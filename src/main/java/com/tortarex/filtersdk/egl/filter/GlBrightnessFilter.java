/*
 * Brightness pass: the value given to setBrightness is uploaded as the shader's "brightness"
 * uniform on every draw, so a new value takes effect on the next frame.
 */
package com.tortarex.filtersdk.egl.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * Adds the same amount to every colour channel: 0 keeps the frame, up to 1 lightens, down to -1
 * darkens.
 */
public class GlBrightnessFilter extends GlFilter {
    /**
     * Starts at 0, which leaves the frame unchanged until setBrightness is called.
     */
    private float brightness = 0f;

    public GlBrightnessFilter() {
        super(DEFAULT_VERTEX_SHADER, GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(getHandle("brightness"), brightness);
    }
}
