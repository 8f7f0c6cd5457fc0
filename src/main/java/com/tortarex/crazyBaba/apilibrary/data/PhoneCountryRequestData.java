/*
 * Sends only the base body, ip_address, with no extra keys; the override just delegates to the
 * superclass.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONObject;

public class PhoneCountryRequestData extends BaseRequestData {

    @Override
    public JSONObject getRequestData(Activity activity) {
        return super.getRequestData(activity);
    }
}
