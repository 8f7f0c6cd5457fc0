package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot-password body: "phone", "password" (the new one) and "country_code", plus the base
 * "ip_address".
 */
public class ForgotPasswordRequestData extends BaseRequestData {

    private String phone = "";
    private String password = "";
    private String countryCode = "";

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        JSONObject data = super.getRequestData(activity);
        try {
            data.put("phone", phone);
            data.put("password", password);
            data.put("country_code", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
