/*
 * Enumerates a fixed palette of colors, each constant carrying one Android color resource ID, and
 * exposes the whole palette as a list in declaration order.
 */
package com.tortarex.filtersdk;

import java.util.Arrays;
import java.util.List;

public enum EffectsColor{
    color1(R.color.color1),
    color2(R.color.color2),
    color3(R.color.color3),
    color4(R.color.color4),
    color5(R.color.color5),
    color6(R.color.color6),
    color7(R.color.color7),
    color8(R.color.color8),
    color9(R.color.color9),
    color10(R.color.color10),
    color11(R.color.color11),
    color12(R.color.color12),
    color13(R.color.color13),
    color14(R.color.color14),
    color15(R.color.color15),
    color16(R.color.color16),
    color17(R.color.color17),
    color18(R.color.color18),
    color19(R.color.color19),
    color20(R.color.color20),
    color21(R.color.color21),
    color22(R.color.color22),
    color23(R.color.color23),
    color24(R.color.color24),
    color25(R.color.color25),
    color26(R.color.color26),
    color27(R.color.color27),
    color28(R.color.color28),
    color29(R.color.color29),
    color30(R.color.color30),
    color31(R.color.color31),
    color32(R.color.color32),
    color33(R.color.color33),
    color34(R.color.color34),
    color35(R.color.color35),
    color36(R.color.color36),
    color37(R.color.color37),
    color38(R.color.color38),
    color39(R.color.color39);

            /**
             * Holds an R.color resource ID, not an ARGB value. Resolve it through a Context, for
             * example ContextCompat.getColor, before drawing with it.
             */
            int colorCode;
     EffectsColor(int colorCode){
        this.colorCode=colorCode;
    }

   public int getColorCode(){
        return colorCode;
    }



    /**
     * Backed by a fresh values() array, so each call returns a new fixed-size list whose positions
     * follow declaration order.
     */
    public static List<EffectsColor> createEffectColorList() {
        return Arrays.asList(values());
    }



}
