/*
 * Drives the soulout fragment shader, over the default vertex shader, with a scale uniform that
 * onDraw recomputes on every frame. The scale comes from a phase that loops from 0 up past 1 and
 * then restarts.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class SoulOutEffect extends BaseEffect {

    private int mScaleHandle;

    public SoulOutEffect(Context context) {
        super(context, R.raw.def_vertext, R.raw.fragment_soulout);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.SHAKE;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mScaleHandle = GLES30.glGetUniformLocation(mProgramHandle, "scale");

    }

    /**
     * mOffset is the loop phase, advanced by 0.04 per frame. mScale is its eased value, which
     * stays between 1.0 and 1.5.
     */
    float mScale = 0, mOffset = 0.0f;

    @Override
    public void onDraw() {
        // With mOffset 0, cos(pi)/2+0.5 gives 0, so the scale is 1.0. With 0.5, cos(1.5pi)/2+0.5
        // gives 0.5, so the scale is 1.25. With 1.0 the result is 1, so the scale is 1.5.
        mScale = (float) (1 + 0.5f * getInterpolation(mOffset));
        mOffset += 0.04f;
        if (mOffset > 1.0f) mOffset = 0;

        GLES20.glUniform1f(mScaleHandle, mScale);
    }


    /**
     * A cosine ease that runs from 0 at input 0 to 1 at input 1, changing slowly near both ends.
     */
    private float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
