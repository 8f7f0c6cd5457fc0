// Stand-in for the CC short-video SDK's special-effect renderer (not served by any registry here): kinds of effect.
package com.bokecc.shortvideo.specialeffect.effect;

public enum EffectType {
    DEFAULT,
    SHAKE
}
