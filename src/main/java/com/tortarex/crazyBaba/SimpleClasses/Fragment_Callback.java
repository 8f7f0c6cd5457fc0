/*
 * Returns results to a listener, packed in a Bundle.
 */
package com.tortarex.crazyBaba.SimpleClasses;

import android.os.Bundle;

public interface Fragment_Callback {
    public void Response(Bundle data);
}
