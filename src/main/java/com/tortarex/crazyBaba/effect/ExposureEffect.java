/*
 * Renders with the shared hue vertex shader and the exposure fragment shader, and on each draw
 * uploads a fixed exposure of 1.0 as a float uniform.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class ExposureEffect extends BaseEffect {

    private int mExposeHandle;
    private float exposure=1.0f;

    public ExposureEffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_exposure);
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
        // glUniform writes to whichever GL program is currently in use, so this value only reaches
        // this effect's shader when called during its draw.
        GLES20.glUniform1f(getHandle("exposure"), exposure);
    }


}
