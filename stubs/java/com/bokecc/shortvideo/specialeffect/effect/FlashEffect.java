// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): the SDK's effect that flashes the picture bright (its own shader is not reproduced).
package com.bokecc.shortvideo.specialeffect.effect;

import android.content.Context;

public class FlashEffect extends BaseEffect {

    public FlashEffect(Context context) {
        super(context);
    }
}
