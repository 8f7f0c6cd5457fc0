/*
 * Renders with the hue vertex shader and the vibrance fragment shader, and uploads a fixed
 * vibrance of 1.5 as a float uniform on every draw.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class Vibranceeffect extends BaseEffect {

    private int mExposeHandle;
    private float vibrance=1.5f;

    public Vibranceeffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_vibrance);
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
        // The location is found by name on each draw and set to 1.5 on every frame, since no
        // method here changes vibrance.
        GLES20.glUniform1f(getHandle("vibrance"), vibrance);
    }


}
