/*
 * Parses a user-video response. Counters and the page count come from the top level, profile
 * details come from "user_info" via UserInfoData, and the follow state comes from the nested
 * "follow_Status" object. The raw "user_videos" array is kept for the caller along with a video
 * count derived from it.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserVideoResponseData extends BaseParserData {

    /**
     * These have no initial values, so they are null, or 0 for the ints, until parseData has run.
     */
    private String
            fb_id,
            total_heart,
            total_fans,
            total_following,
            follow,
            follow_status_button;

    private int
            total_pages,
            videoCount;

    private UserInfoData userInfoData;

    /**
     * Kept as raw JSON; this class does not turn the videos into objects.
     */
    private JSONArray user_videos;
    private JSONObject user_info;

    public String getFb_id() {
        return fb_id;
    }

    public String getTotal_heart() {
        return total_heart;
    }

    public String getTotal_fans() {
        return total_fans;
    }

    public String getTotal_following() {
        return total_following;
    }

    public UserInfoData getUserInfoData() {
        return userInfoData;
    }

    public String getFollow() {
        return follow;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public String getFollow_status_button() {
        return follow_status_button;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public JSONArray getUser_videos() {
        return user_videos;
    }

    public JSONObject getUser_info() {
        return user_info;
    }

    public UserVideoResponseData(){

    }

    public void parseData(JSONObject jsonObject){

        fb_id = getJsonString(jsonObject, "fb_id");
        total_heart = getJsonString(jsonObject, "total_heart");
        total_fans = getJsonString(jsonObject, "total_fans");
        total_following = getJsonString(jsonObject, "total_following");

        total_pages = getJsonInt(jsonObject, "total_pages");

        user_info = getJsonObject(jsonObject, "user_info");
        userInfoData = new UserInfoData();
        userInfoData.parseData(user_info);

        JSONObject follow_Status = getJsonObject(jsonObject, "follow_Status");
        follow = getJsonString(follow_Status, "follow");
        follow_status_button = getJsonString(follow_Status, "follow_status_button");

        user_videos = getJsonArray(jsonObject, "user_videos");

        // An array that serializes exactly as [0] counts as zero videos. Any other array counts
        // its elements, so a two-object array gives 2 and [] gives 0.
        if(!user_videos.toString().equals("[0]")){
            videoCount = user_videos.length();
        }else{
            videoCount = 0;
        }
    }



}
