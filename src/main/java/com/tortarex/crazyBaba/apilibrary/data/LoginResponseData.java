/*
 * Parses the user fields and session token of a login response into strings; each one becomes ""
 * when its key is missing or null.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONObject;

public class LoginResponseData extends BaseParserData {
    private String fb_id = "", first_name = "", last_name = "", username = "", gender = "", profile_pic = "", token = "";

    public String getFb_id() {
        return fb_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getToken() {
        return token;
    }

    public void parseData(JSONObject jsonObject) {
        fb_id = getJsonString(jsonObject, "fb_id");
        first_name = getJsonString(jsonObject, "first_name");
        last_name = getJsonString(jsonObject, "last_name");
        username = getJsonString(jsonObject, "username");
        gender = getJsonString(jsonObject, "gender");
        profile_pic = getJsonString(jsonObject, "profile_pic");
        // The token is read from the key "tokon", the same spelling PhoneLoginRequestData uses
        // when sending its token; a response that holds it under any other spelling leaves token
        // as "".
        token = getJsonString(jsonObject, "tokon");
    }
}
