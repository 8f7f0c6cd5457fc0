/*
 * Builds the request body for fetching a user's videos: the viewer's id, the profile owner's id
 * and the page number, added to the base object from BaseRequestData.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVideoRequestData extends BaseRequestData {

    /**
     * currentpage is a String, so the page number is sent as text. myFbId is sent as "my_fb_id"
     * and fbId as "fb_id".
     */
    private String
            myFbId = "",
            fbId = "",
            currentpage = "";

    public UserVideoRequestData(){

    }

    public void setMyFbId(String myFbId) {
        this.myFbId = myFbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setCurrentpage(String currentpage) {
        this.currentpage = currentpage;
    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        JSONObject jsonObject = super.getRequestData(activity);


        try {
            jsonObject.put("my_fb_id", myFbId);
            jsonObject.put("fb_id", fbId);
            jsonObject.put("currentpage", currentpage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



}
