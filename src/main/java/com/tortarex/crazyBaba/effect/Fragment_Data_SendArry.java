/*
 * Callback for handing a list of SpecialEffectInfo entries to a listener.
 */
package com.tortarex.crazyBaba.effect;

import java.util.ArrayList;

public interface Fragment_Data_SendArry {
    void onDataSentArry(ArrayList<SpecialEffectInfo> special_effect_info);
}
