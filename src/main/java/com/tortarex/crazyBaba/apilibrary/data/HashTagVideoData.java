/*
 * Parses one video entry of a hashtag listing: top-level strings, uploader details in a nested
 * UserInfoData, sound details in a nested SoundData, and like, comment, view and share counters
 * from a nested count object. count_page_show, isshow and section are not read from JSON; the
 * constructor or setters set them, and parseData leaves them as they are. Because the class is
 * Serializable, the UserInfoData and SoundData it holds must also be serializable for default Java
 * serialization to succeed. The counter setters change only this object's copies, which a later
 * parseData overwrites.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.io.Serializable;

import org.json.JSONObject;

public class HashTagVideoData extends BaseParserData implements Serializable {
    /**
     * Public as well as behind a getter and setter, so it can be changed directly; parseData never
     * resets it.
     */
    public int count_page_show = 0;
    public String id = "", fb_id = "", like_count = "", video_comment_count = "", view = "", liked = "",
            video = "", thum = "", gif = "", description = "", created = "", video_share_count = "";
    /**
     * False until setIsshow is called, and a reparse keeps the current value.
     */
    private boolean isshow = false;
    private UserInfoData userInfoData;
    private SoundData soundData;
    private int section = 0;

    public HashTagVideoData() {
        count_page_show = 0;
        // Creates empty nested objects so that getUserInfoData and getSoundData return non-null
        // values even before parseData runs.
        userInfoData = new UserInfoData();
        soundData = new SoundData();
    }

    public int getCount_page_show() {
        return count_page_show;
    }

    public void setCount_page_show(int count_page_show) {
        this.count_page_show = count_page_show;
    }

    public String getId() {
        return id;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getVideo_comment_count() {
        return video_comment_count;
    }


    public String getView() {
        return view;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getVideo() {
        return video;
    }

    public String getThum() {
        return thum;
    }

    public String getGif() {
        return gif;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated() {
        return created;
    }

    public UserInfoData getUserInfoData() {
        return userInfoData;
    }

    public SoundData getSoundData() {
        return soundData;
    }

    public void setVideo_comment_count(String video_comment_count) {
        this.video_comment_count = video_comment_count;
    }

    public void setVideo_share_count(String video_share_count) {
        this.video_share_count = video_share_count;
    }

    public String getVideo_share_count() {
        return video_share_count;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public void parseData(JSONObject jsonObject) {

        id = getJsonString(jsonObject, "id");
        fb_id = getJsonString(jsonObject, "fb_id");
        id = getJsonString(jsonObject, "id");

        // Each parse makes a fresh nested object, so a reference obtained earlier from
        // getUserInfoData keeps the old data and is not updated.
        userInfoData = new UserInfoData();
        // If user_info is absent, UserInfoData parses an empty object.
        JSONObject jo_userInfo = getJsonObject(jsonObject, "user_info");
        userInfoData.parseData(jo_userInfo);


        // All four counters come from the nested count object; if it is missing, each of them
        // becomes "".
        JSONObject jo_count = getJsonObject(jsonObject, "count");
        like_count = getJsonString(jo_count, "like_count");
        video_comment_count = getJsonString(jo_count, "video_comment_count");
        view = getJsonString(jo_count, "view");
        video_share_count = getJsonString(jo_count, "video_share_count");

        liked = getJsonString(jsonObject, "liked");
        video = getJsonString(jsonObject, "video");
        thum = getJsonString(jsonObject, "thum");
        gif = getJsonString(jsonObject, "gif");
        description = getJsonString(jsonObject, "description");
        // As with the uploader, a fresh SoundData replaces the old one, and a missing sound object
        // parses as empty.
        soundData = new SoundData();
        JSONObject jo_sound = getJsonObject(jsonObject, "sound");
        soundData.parseData(jo_sound);
        created = getJsonString(jsonObject, "created");


    }
}
