/*
 * Reports an API result as an item list, success text or failure text.
 */
package com.tortarex.crazyBaba.SimpleClasses;

import java.util.ArrayList;

public interface API_CallBack {
    void ArrayData(ArrayList<?> arrayList);
    void OnSuccess(String response);
    void OnFail(String response);
}
