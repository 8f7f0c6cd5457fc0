/*
 * Lists the video effects the app offers and maps each one to a renderer object, from the
 * short-video effect library or from this package. getEffectTypes exposes the constants in
 * declaration order, so a list built from it follows the order written here. createEffect turns a
 * chosen constant into a new BaseEffect subclass built with the given Context. A constant added
 * without a matching case falls through to a plain BaseEffect.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;

import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.bokecc.shortvideo.specialeffect.effect.BurrEffect;
import com.bokecc.shortvideo.specialeffect.effect.FlashEffect;
import com.bokecc.shortvideo.specialeffect.effect.IllusionEffect;
import com.bokecc.shortvideo.specialeffect.effect.ScaleEffect;
import com.bokecc.shortvideo.specialeffect.effect.ShakeEffect;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public enum EffectType implements Serializable {

    Shake,
    Flash,
    Illusion,
    Blur,
    Scale,
    Split,
    Light,
    SoulOut,
    SplitX,
    SplitY,
    Hue,
    BoxBlur,
    MonoChrome,
    Solarize,
    Luminace,
    Vibrancy,
    Haze,
    Exposure,
    Swirl,
    HighLightShadow;

    /**
     * Wraps the array from values() in a fixed-size list, so set works but add and remove throw.
     * values() returns a new array on each call, so changes to the list never reach the enum.
     */
    public static List<EffectType> getEffectTypes() {
        return Arrays.asList(values());
    }

    /**
     * Each call builds a new effect object, so two calls with the same constant return distinct
     * renderers. A null effectType throws NullPointerException at the switch before any case is
     * tried.
     */
    public static BaseEffect createEffect(EffectType effectType, Context context) {
        switch (effectType) {
            case Shake:
                return new ShakeEffect(context);
            case Flash:
                return new FlashEffect(context);
            case Illusion:
                return new IllusionEffect(context);
            case Blur:
                return new BurrEffect(context);
            case Scale:
                return new ScaleEffect(context);
            case Split:
                return new SplitEffect(context);

            // From Split onward, each case builds a class resolved in this package rather than one
            // imported from the library.
            case Light:
                return new LightEffect(context);
            case SoulOut:
                return new SoulOutEffect(context);
            case SplitX:
                return new SplitXEffect(context);
            case SplitY:
                return new SplitYEffect(context);
            case Hue:
                return new HueEffect(context);
            case BoxBlur:
                return new BoxBlurEffect(context);
            case MonoChrome:
                return new MonoChrome(context);
            case Solarize:
                return new SolarizeEffect(context);
            case Luminace:
                return new Luminacethreshold(context);
            case Vibrancy:
                return new Vibranceeffect(context);
            case Haze:
                return new HazeEffect(context);
            case Exposure:
                return new ExposureEffect(context);
            case Swirl:
                return new SwirlEffect(context);
            case HighLightShadow:
                return new HighlightShadowEffect(context);

            // Unreachable for the current constants, since every one has a case. It gives the same
            // plain BaseEffect that SpecialEffectRes starts with.
            default:
                return new BaseEffect();
        }
    }
}
