/*
 * Renders with the hue vertex shader and the hue fragment shader, and writes a fixed value of 90.0
 * to the hueAdjust uniform on every draw.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class HueEffect extends BaseEffect {

    private int mExposeHandle;
    private float hue=90.0f;

    public HueEffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_hue);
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
        // The shader gets 90.0 unchanged on each frame, since nothing in this class alters hue
        // after construction.
        GLES20.glUniform1f(getHandle("hueAdjust"), hue);

    }


}
