/*
 * Compares the app's current version number with the "response" integer from the server and sets a
 * flag when the server's number is higher.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONObject;

public class getAppVersionResponseData extends BaseParserData {

    private boolean needToUpdate = false;
    private int response = 0;

    public getAppVersionResponseData(){

    }

    public boolean isNeedToUpdate() {
        return needToUpdate;
    }

    /**
     * With currentVersion 5 and response 6, needToUpdate becomes true; when currentVersion is 6 or
     * more, the flag is left unchanged. Nothing resets it to false, so a reused instance keeps a
     * true from an earlier call.
     */
    public void parseData(JSONObject jsonObject, Activity activity, int currentVersion){

        response = getJsonInt(jsonObject, "response");

        if(currentVersion < response){
            needToUpdate = true;
        }



    }



}
