/*
 * Sends only what BaseRequestData.getRequestData builds; the override adds no keys of its own.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONObject;

public class getAppVersionRequestData extends BaseRequestData {


    public getAppVersionRequestData(){

    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        return super.getRequestData(activity);
    }



}
