/*
 * Drives one float uniform, "light", of a shader program built by BaseEffect. initProgramHandle
 * looks the uniform up once the base class has built the program, and every onDraw advances a
 * phase and sends the new brightness, so onDraw must not run before initProgramHandle.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

/**
 * Pulsing light over def_vertext and fragment_light: a white glow from the centre swells and fades
 * again about every 28 frames.
 */
public class LightEffect extends BaseEffect {

    private int mLightHandle;

    public LightEffect(Context context) {
        super(context, R.raw.def_vertext, R.raw.fragment_light);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.DEFAULT;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        // Needs mProgramHandle, which super.initProgramHandle sets up just before this line.
        mLightHandle = GLES30.glGetUniformLocation(mProgramHandle, "light");
    }

    float mLight = 0, mOffset = 0.0f;

    /**
     * Light follows a raised cosine: 0 at offset 0, 1 at offset 0.5, back to 0 when the offset
     * wraps after passing 1.0.
     */
    @Override
    public void onDraw() {
        mLight = (float) (0.5 - 0.5 * Math.cos(mOffset * 2 * Math.PI));
        // A step of 0.036 reaches 0.972 after 27 frames and 1.008 after 28, which passes 1.0 and
        // resets to 0.
        mOffset += 0.036f;
        if (mOffset > 1.0f) mOffset = 0;

        // glUniform1f writes to the program currently in use, so the caller must have made this
        // effect's program current.
        GLES20.glUniform1f(mLightHandle, mLight);
    }
}
