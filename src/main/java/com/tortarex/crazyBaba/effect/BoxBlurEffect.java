package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

/**
 * Box blur using def_vertext and fragment_boxblur; samples stay 0.006 of the frame apart.
 */
public class BoxBlurEffect extends BaseEffect {

    private float blurSize = 0.006f;

    public BoxBlurEffect(Context context) {
        super(context, R.raw.def_vertext, R.raw.fragment_boxblur);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.DEFAULT;
    }

    @Override
    public void onDraw() {
        // The name "blurSize" must match the uniform declared in fragment_boxblur.
        GLES20.glUniform1f(getHandle("blurSize"), blurSize);
    }
}
