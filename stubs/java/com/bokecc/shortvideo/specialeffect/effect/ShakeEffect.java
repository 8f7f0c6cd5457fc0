// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the SDK's effect that shakes the picture (its own shader is not reproduced).
package com.bokecc.shortvideo.specialeffect.effect;

import android.content.Context;

public class ShakeEffect extends BaseEffect {

    public ShakeEffect(Context context) {
        super(context);
    }
}
