/*
 * Renders with the shared hue vertex shader and the haze fragment shader. Each draw passes a
 * distance of 0.2 and a slope of 0.0 as float uniforms.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class HazeEffect extends BaseEffect {

    private int mExposeHandle;
    /**
     * Both haze values are fixed when the object is built and no method here changes them, so
     * every frame gets identical input.
     */
    private float distance=0.2f;
    private float slope=0.0f;

    public HazeEffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_haze);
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
        GLES20.glUniform1f(getHandle("distance"), distance);
        GLES20.glUniform1f(getHandle("slope"), slope);
    }


}
