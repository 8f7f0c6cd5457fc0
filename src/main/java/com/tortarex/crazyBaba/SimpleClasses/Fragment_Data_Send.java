/*
 * Delivers one string value to the implementer.
 */
package com.tortarex.crazyBaba.SimpleClasses;

public interface Fragment_Data_Send {
    void onDataSent(String data);

}
