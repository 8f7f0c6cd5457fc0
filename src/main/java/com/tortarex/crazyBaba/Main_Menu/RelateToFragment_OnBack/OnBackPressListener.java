/*
 * Contract through which a host can offer the Back key to a fragment before handling Back itself.
 */
package com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack;

/**
 * Lets a fragment take the Back key. True means the fragment handled it.
 */
public interface OnBackPressListener {
    boolean onBackPressed();
}
