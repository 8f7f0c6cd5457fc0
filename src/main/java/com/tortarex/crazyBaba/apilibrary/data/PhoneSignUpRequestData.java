/*
 * Builds the JSON body for a phone sign-up call. Callers fill the fields through the setters, then
 * getRequestData takes the base object from BaseRequestData and adds each field under its wire
 * key. Fields that were never set keep their initial strings, so they are sent as empty strings
 * rather than left out.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSignUpRequestData extends BaseRequestData {

    /**
     * signup_type has no setter, so every request sends "custom". token starts non-empty and
     * changes only if setToken is called.
     */
    private String
            phone = "",
            password = "",
            birth_date = "",
            version = "",
            signup_type = "custom",
            device = "",
            token = "abcsdad",
            country_code = "",
            isguestuser = "",
            guest_fb_id = "";



    public PhoneSignUpRequestData(){
    }

    public void setGuest_fb_id(String guest_fb_id){
        this.guest_fb_id = guest_fb_id;
    }

    public void setIsguestuser(String isguestuser){
        this.isguestuser = isguestuser;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * Reads the fields at call time, so it must run after the setters. The wire keys differ from
     * the field names in two places: token goes under "tokon" and guest_fb_id under
     * "isguest_fb_id". A JSONException is only printed, and the object is still returned with
     * whatever keys were added before it.
     */
    @Override
    public JSONObject getRequestData(Activity activity) {
        JSONObject jsonObject = super.getRequestData(activity);

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("birth_date", birth_date);
            jsonObject.put("version", version);
            jsonObject.put("signup_type", signup_type);
            jsonObject.put("device", device);
            jsonObject.put("tokon", token);
            jsonObject.put("country_code", country_code);
            jsonObject.put("isguestuser", isguestuser);
            jsonObject.put("isguest_fb_id", guest_fb_id);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
