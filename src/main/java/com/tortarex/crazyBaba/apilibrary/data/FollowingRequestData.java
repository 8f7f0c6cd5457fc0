/*
 * Builds the request body for a follow list: the base ip_address key plus fb_id.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowingRequestData extends BaseRequestData {
    private String fbID = "";

    public FollowingRequestData() {
        fbID = "";
    }

    public void setFbID(String fbID) {
        this.fbID = fbID;
    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        JSONObject jsonObject = super.getRequestData(activity);
        try {
            // Sent as "" when setFbID was never called, because the constructor resets the field
            // to "".
            jsonObject.put("fb_id", fbID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
