/*
 * Builds the phone login request body: the base ip_address key plus phone, password, the token
 * under the key "tokon", and the device id under "isdeviceid".
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginRequestData extends BaseRequestData {

    private String phone = "";
    private String password = "";
    /**
     * The constructor does not reset token, so the body carries "abcd" unless setToken is called;
     * deviceid is likewise sent as "" by default.
     */
    private String token = "abcd";
    private String deviceid = "";

    public PhoneLoginRequestData() {
        phone = "";
        password = "";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        JSONObject LoginData = super.getRequestData(activity);

        try {
            LoginData.put("phone", phone);
            LoginData.put("password", password);
            // The key is spelled "tokon", the same key LoginResponseData reads the token from.
            LoginData.put("tokon", token);
            LoginData.put("isdeviceid",deviceid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LoginData;
    }
}
