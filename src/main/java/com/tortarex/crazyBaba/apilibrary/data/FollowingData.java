/*
 * Parses one user entry of a follow list, reading profile fields from the top level and the follow
 * state from a nested follow_Status object. It also sets a flag for whether a follow button may be
 * shown, decided by comparing the two ids passed to parseData.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONObject;

public class FollowingData extends BaseParserData {
    private String fb_id = "", username = "", first_name = "", last_name = "", gender = "";
    private String profile_pic = "", bio = "", follow = "", follow_status_button = "";
    /**
     * Starts true and can only be cleared by parseData, so an unparsed object, or one parsed with
     * equal ids, keeps it true.
     */
    private boolean canShowFollowBtn = true;

    public String getFb_id() {
        return fb_id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getBio() {
        return bio;
    }

    public String getFollow() {
        return follow;
    }

    public String getFollow_status_button() {
        return follow_status_button;
    }

    public boolean isCanShowFollowBtn() {
        return canShowFollowBtn;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void parseData(JSONObject jsonObject, String current_fbid, String of_fbid) {
        fb_id = getJsonString(jsonObject, "fb_id");
        first_name = getJsonString(jsonObject, "first_name");
        last_name = getJsonString(jsonObject, "last_name");
        bio = getJsonString(jsonObject, "bio");
        username = getJsonString(jsonObject, "username");
        profile_pic = getJsonString(jsonObject, "profile_pic");

        // If follow_Status is absent, getJsonObject returns an empty object, so follow and
        // follow_status_button both become "".
        JSONObject jsonFollowStatus = getJsonObject(jsonObject, "follow_Status");
        follow = getJsonString(jsonFollowStatus, "follow");
        follow_status_button = getJsonString(jsonFollowStatus, "follow_status_button");

        // current_fbid must not be null, because equals is called on it; ids "u1" and "u1" keep
        // the flag true, while "u1" and "u2" clear it.
        if (!current_fbid.equals(of_fbid))
            canShowFollowBtn = false;
    }
}
