/*
 * Passes a single string response back to the caller.
 */
package com.tortarex.crazyBaba.SimpleClasses;

public interface Callback {
    public void Response(String response);
}
