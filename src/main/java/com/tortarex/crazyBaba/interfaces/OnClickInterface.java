/*
 * Declares a callback that receives the integer position of a clicked item.
 */
package com.tortarex.crazyBaba.interfaces;

public  interface OnClickInterface {
    public void onClickCheck(int pos);
}
