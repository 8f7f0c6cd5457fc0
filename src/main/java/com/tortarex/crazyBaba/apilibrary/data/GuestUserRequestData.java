/*
 * Builds the guest-registration request body: the base ip_address key plus device and deviceid.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestUserRequestData extends BaseRequestData {

    private String deviceid = "" ;
    private String device = "" ;

    public GuestUserRequestData() {
        device = "";
        deviceid = "";
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        JSONObject jsonObject = super.getRequestData(activity) ;
        try {
            // The device id goes out here under "deviceid", while LoginRequestData and
            // PhoneLoginRequestData send theirs under "isdeviceid".
            jsonObject.put("device", device) ;
            jsonObject.put("deviceid",deviceid) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject ;
    }
}
