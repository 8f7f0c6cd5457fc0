/*
 * Holds a user's profile fields, read from one JSON object by parseData and exposed through
 * getters. Every field is a String, including verified, so callers compare text rather than a
 * boolean. The fields start as "" and are overwritten on each parseData call.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoData extends BaseParserData implements Serializable{

    private String
            first_name = "",
            last_name = "",
            profile_pic = "",
            username = "",
            verified = "",
            fb_id = "",
            gender = "",
            created = "",
            bio = "";

    public UserInfoData(){

    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getUsername() {
        return username;
    }

    public String getVerified() {
        return verified;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getGender() {
        return gender;
    }

    public String getCreated() {
        return created;
    }

    public String getBio() {
        return bio;
    }

    /**
     * Reads each key directly from the given object. UserVideoResponseData calls it with the
     * "user_info" child of its response. What a field holds when its key is absent depends on
     * getJsonString in BaseParserData.
     */
    public void parseData(JSONObject jsonObject){

        first_name = getJsonString(jsonObject, "first_name");
        last_name = getJsonString(jsonObject, "last_name");
        profile_pic = getJsonString(jsonObject, "profile_pic");
        username = getJsonString(jsonObject, "username");
        verified = getJsonString(jsonObject, "verified");
        fb_id = getJsonString(jsonObject, "fb_id");
        gender = getJsonString(jsonObject, "gender");
        created = getJsonString(jsonObject, "created");
        bio = getJsonString(jsonObject, "bio");

    }


}
