/*
 * Renders with the hue vertex shader and the monochrome fragment shader, and uploads a fixed
 * intensity of 1.0 as a float uniform on each draw.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class MonoChrome extends BaseEffect {

    private int mExposeHandle;
    private float intensity = 1.0f;

    public MonoChrome (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_monochrome);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.DEFAULT;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mExposeHandle = GLES30.glGetUniformLocation(mProgramHandle, "hueAdjust");

    }

    @Override
    public void onDraw() {
        // intensity stays 1.0 for the life of the object, because no method here changes it.
        GLES20.glUniform1f(getHandle("intensity"), intensity);
    }


}
