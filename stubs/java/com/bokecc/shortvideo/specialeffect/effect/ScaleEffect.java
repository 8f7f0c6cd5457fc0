// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the SDK's effect that pulses the picture larger (its own shader is not reproduced).
package com.bokecc.shortvideo.specialeffect.effect;

import android.content.Context;

public class ScaleEffect extends BaseEffect {

    public ScaleEffect(Context context) {
        super(context);
    }
}
