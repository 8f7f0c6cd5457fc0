/*
 * Pairs the default vertex shader with the split4 fragment shader and reports the SHAKE type. It
 * has no onDraw override, so drawing is left to BaseEffect.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class SplitEffect extends BaseEffect {

    public SplitEffect(Context context) {
        super(context, R.raw.def_vertext, R.raw.fragment_split4);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.SHAKE;
    }
}
