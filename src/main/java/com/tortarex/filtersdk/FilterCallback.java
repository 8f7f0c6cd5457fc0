/*
 * Receives the Filters constant that a chosen item represents.
 */
package com.tortarex.filtersdk;

public interface FilterCallback {
    void onItemClick(Filters filters);
}
