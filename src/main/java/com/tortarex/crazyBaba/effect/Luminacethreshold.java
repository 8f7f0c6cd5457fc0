/*
 * Renders with the hue vertex shader and the lumi_thre fragment shader, and sends a fixed
 * threshold of 0.5 as a float uniform on each draw.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class Luminacethreshold extends BaseEffect {

    private int mExposeHandle;
    /**
     * Sent unchanged on every frame; no method here modifies it.
     */
    private float threshold = 0.5f;

    public Luminacethreshold (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_lumi_thre);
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
        GLES20.glUniform1f(getHandle("threshold"), threshold);
    }


}
