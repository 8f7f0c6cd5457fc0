/*
 * Renders with the hue vertex shader and the highlight fragment shader. Each draw uploads shadows
 * of 1.0 and highlights of 0.0 as two float uniforms.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class HighlightShadowEffect extends BaseEffect {

    private int mExposeHandle;
    private float shadows=1.0f;
    private float highlights = 0.0f;

    public HighlightShadowEffect (Context context) {
        super(context, R.raw.fragment_hue_vertex, R.raw.fragment_highlight);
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
        // Both locations are looked up by name through getHandle on every frame rather than kept
        // from initProgramHandle, and neither value changes between frames.
        GLES20.glUniform1f(getHandle("shadows"), shadows);
        GLES20.glUniform1f(getHandle("highlights"), highlights);
    }


}
