// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the SDK's effect that blurs and splits the colours (its own shader is not reproduced).
package com.bokecc.shortvideo.specialeffect.effect;

import android.content.Context;

public class BurrEffect extends BaseEffect {

    public BurrEffect(Context context) {
        super(context);
    }
}
