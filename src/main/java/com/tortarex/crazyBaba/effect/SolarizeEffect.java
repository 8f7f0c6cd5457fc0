/*
 * Renders with the hue vertex shader and the solarize fragment shader, and passes a fixed
 * threshold of 0.5 to the shader on every draw.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class SolarizeEffect extends BaseEffect {

    private int mExposeHandle;
    private float threshold = 0.5f;

    public SolarizeEffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_solarize);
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
        // Uses the same uniform name, default, vertex shader and type as Luminacethreshold. The
        // only difference between the two classes is the fragment shader resource.
        GLES20.glUniform1f(getHandle("threshold"), threshold);

    }


}
