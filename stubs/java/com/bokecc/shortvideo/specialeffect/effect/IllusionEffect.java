// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the SDK's effect that leaves a ghost trail (its own shader is not reproduced).
package com.bokecc.shortvideo.specialeffect.effect;

import android.content.Context;

public class IllusionEffect extends BaseEffect {

    public IllusionEffect(Context context) {
        super(context);
    }
}
