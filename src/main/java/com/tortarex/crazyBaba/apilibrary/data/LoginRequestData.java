/*
 * Collects the sign-up and login fields set by the caller and writes them into the request body on
 * top of the base ip_address key. Every field starts as "" and is put even when its setter was
 * never called, so the body always has the same fourteen keys. Two fields go out under key names
 * that differ from their setters: device_id as isdeviceid and guest_fb_id as isguest_fb_id.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequestData extends BaseRequestData {

    private String fb_id = "";
    private String first_name = "";
    private String last_name = "";
    private String profile_pic = "";
    private String gender = "";
    private String version = "";
    private String signup_type = "";
    private String device = "";
    private String country_code = "";
    private String state_code = "";
    private String city_code = "";
    private String device_id = "";
    private String isguestuser = "" ;
    private String guest_fb_id = "";

    /**
     * Every field is "" after construction, so each setter is optional.
     */
    public LoginRequestData() {
        fb_id = "";
        first_name = "";
        last_name = "";
        profile_pic = "";
        gender = "";
        version = "";
        signup_type = "";
        device = "";
        country_code = "";
        state_code = "";
        city_code = "";
        device_id = "";
        isguestuser = "" ;
        guest_fb_id = "" ;
    }

    public void setIsguestuser(String isguestuser) {
        this.isguestuser = isguestuser;
    }

    public void setGuest_fb_id(String guest_fb_id) {
        this.guest_fb_id = guest_fb_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignup_type(String signup_type) {
        this.signup_type = signup_type;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    @Override
    public JSONObject getRequestData(Activity activity) {
        // The keys below are added to the object the base class built, so the body holds
        // ip_address as well as the fourteen keys below.
        JSONObject LoginData = super.getRequestData(activity);

        try {
            LoginData.put("fb_id", fb_id);
            // Because of the "" + prefix, calling setFirst_name(null) sends the text "null" under
            // first_name. By contrast, a field such as gender that was set to null is passed
            // straight to put, which removes the key from the body.
            LoginData.put("first_name", "" + first_name);
            LoginData.put("last_name", "" + last_name);
            LoginData.put("profile_pic", profile_pic);
            LoginData.put("gender", gender);
            LoginData.put("version", version);
            LoginData.put("signup_type", signup_type);
            LoginData.put("device", device);
            LoginData.put("country_code", country_code);
            LoginData.put("state_code", state_code);
            LoginData.put("city_code", city_code);
            // isdeviceid is the same key that GuestResponseData reads back and that
            // PhoneLoginRequestData sends.
            LoginData.put("isdeviceid", device_id);
            LoginData.put("isguestuser", isguestuser);
            // The stored isguestuser and guest ids are sent as plain strings, with no check that
            // they agree with each other.
            LoginData.put("isguest_fb_id", guest_fb_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LoginData;
    }
}
