/*
 * Pairs the default vertex shader with the splitx fragment shader and reports the DEFAULT type. It
 * adds no uniforms of its own, so drawing is left to BaseEffect.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.tortarex.crazyBaba.R;

public class SplitXEffect extends BaseEffect {

    public SplitXEffect(Context context) {
        super(context, R.raw.def_vertext, R.raw.fragment_splitx);
    }

    @Override
    public com.bokecc.shortvideo.specialeffect.effect.EffectType getEffectType() {
        return com.bokecc.shortvideo.specialeffect.effect.EffectType.DEFAULT;
    }
}
