/*
 * Lets an adapter report a tapped view, its position and its item.
 */
package com.tortarex.crazyBaba.SimpleClasses;

import android.view.View;

public interface Adapter_Click_Listener {
    void onItemClick(View view, int position, Object obj);
}
