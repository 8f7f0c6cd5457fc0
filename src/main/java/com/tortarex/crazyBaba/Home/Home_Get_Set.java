/*
 * Holds one feed video together with its uploader and its sound. The fields are public strings
 * that the adapter reads directly. Four parse methods fill it from different JSON layouts:
 * parseData and parseOtherUserVideoData read nested "user_info", "follow_Status", "sound" and
 * "count" objects. parseCacheData reads a flat layout whose keys match this class's field names.
 * parseUserVideoData takes the owner id and profile JSON from its caller. The class is
 * Serializable, and a custom writeObject leaves the Bitmap cover out of the stream.
 */
package com.tortarex.crazyBaba.Home;

import android.graphics.Bitmap;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;
import com.tortarex.crazyBaba.apilibrary.data.SoundData;
import com.tortarex.crazyBaba.apilibrary.data.UserInfoData;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class Home_Get_Set extends BaseParserData implements Serializable {
    /**
     * Defaults to null, unlike the string fields below it, and none of the parse methods assign
     * it. The video's id goes to video_id instead.
     */
    public String id;
    /**
     * String fields start empty, so equals checks on an unparsed item do not throw.
     */
    public String fb_id = "";
    public String isFollow = "";
    public String video_id = "";
    public String video_description = "";
    public String video_url = "";
    public String gif = "";
    public String thum = "";
    public String created_date = "";
    public String liked = "";
    public String description = "";
    public String like_count = "";
    public String video_comment_count = "";
    public String video_share_count = "";
    /**
     * Holds the view count filled by parseUserVideoData and parseOtherUserVideoData. parseData and
     * parseCacheData fill video_view_count instead, and that is the field the adapter displays.
     */
    public String views = "";
    public String video_view_count = "";
    /**
     * None of the parse methods set these flags. The adapter reads isshow to choose the share
     * icon.
     */
    public boolean isSelect = false;
    public boolean isshow = false;
    public int count_page_show = 0;
    /**
     * Start as empty objects, so the getters return non-null objects even before any parse runs.
     */
    private UserInfoData userInfoData = new UserInfoData();
    private SoundData soundData = new SoundData();
    private Bitmap coverImage = null;


    public int getCount_page_show() {
        return count_page_show;
    }

    public void setCount_page_show(int count_page_show) {
        this.count_page_show = count_page_show;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public String getFb_id() {
        return fb_id;
    }

    public String getId() {
        return id;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_description() {
        return video_description;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getGif() {
        return gif;
    }

    public String getThum() {
        return thum;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getLiked() {
        return liked;
    }

    public String getDescription() {
        return description;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getVideo_comment_count() {
        return video_comment_count;
    }

    public String getVideo_share_count() {
        return video_share_count;
    }

    public String getViews() {
        return views;
    }

    public String getVideo_view_count() {
        return video_view_count;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public UserInfoData getUserInfoData() {
        return userInfoData;
    }

    public SoundData getSoundData() {
        return soundData;
    }

    public void setUserInfoData(UserInfoData userInfoData) {
        this.userInfoData = userInfoData;
    }

    public void setSoundData(SoundData soundData) {
        this.soundData = soundData;
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(Bitmap coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * A Bitmap is not Serializable, so a serialized copy (a Serializable extra) goes without the
     * cover image.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The image is set aside and nulled for the default write, then restored in finally. The
        // live object keeps its cover even if writing throws.
        Bitmap cover = coverImage;
        coverImage = null;
        try {
            out.defaultWriteObject();
        } finally {
            coverImage = cover;
        }
    }

    /**
     * Reads the nested feed layout: "user_info", "follow_Status.follow", "sound" and "count". The
     * top-level "id", "video" and "created" keys map to video_id, video_url and created_date.
     * Fresh UserInfoData and SoundData objects replace the old ones.
     */
    public void parseData(JSONObject jsonObject) {
        fb_id = getJsonString(jsonObject, "fb_id");

        JSONObject userObject = getJsonObject(jsonObject, "user_info");
        userInfoData = new UserInfoData();
        userInfoData.parseData(userObject);

        JSONObject userFollowStatusObject = getJsonObject(jsonObject, "follow_Status");
        isFollow = getJsonString(userFollowStatusObject, "follow");

        JSONObject soundObject = getJsonObject(jsonObject, "sound");
        soundData = new SoundData();
        soundData.parseData(soundObject);

        JSONObject countObject = getJsonObject(jsonObject, "count");
        like_count = getJsonString(countObject, "like_count");
        video_comment_count = getJsonString(countObject, "video_comment_count");
        video_share_count = getJsonString(countObject, "video_share_count");
        // Here the view count goes to video_view_count, the field the adapter shows.
        video_view_count = getJsonString(countObject, "video_view_count");


        video_id = getJsonString(jsonObject, "id");
        liked = getJsonString(jsonObject, "liked");
        video_url = getJsonString(jsonObject, "video");
        video_description = getJsonString(jsonObject, "description");
        thum = getJsonString(jsonObject, "thum");
        created_date = getJsonString(jsonObject, "created");

    }

    /**
     * Reads a flat layout in which keys match field names, for example "video_url" and "isFollow".
     * The user and sound sit under "userInfoData" and "soundData", and the sound uses SoundData's
     * two-argument parse with true.
     */
    public void parseCacheData(JSONObject jsonObject) {
        fb_id = getJsonString(jsonObject, "fb_id");

        JSONObject userObject = getJsonObject(jsonObject, "userInfoData");
        userInfoData = new UserInfoData();
        userInfoData.parseData(userObject);

        isFollow = getJsonString(jsonObject, "isFollow");

        JSONObject soundObject = getJsonObject(jsonObject, "soundData");
        soundData = new SoundData();
        soundData.parseData(soundObject,true);

        like_count = getJsonString(jsonObject, "like_count");
        video_comment_count = getJsonString(jsonObject, "video_comment_count");
        video_share_count = getJsonString(jsonObject, "video_share_count");
        video_view_count = getJsonString(jsonObject, "video_view_count");

        video_id = getJsonString(jsonObject, "video_id");
        liked = getJsonString(jsonObject, "liked");
        video_url = getJsonString(jsonObject, "video_url");
        video_description = getJsonString(jsonObject, "video_description");
        thum = getJsonString(jsonObject, "thum");
        created_date = getJsonString(jsonObject, "created_date");
    }

    /**
     * The owner id and profile JSON come from the caller rather than from the video object.
     * isFollow is not read, so it keeps its previous value.
     */
    public void parseUserVideoData(JSONObject json_object, String fb_id, JSONObject jsonObjectUserProfile){
        this.fb_id = fb_id;

        UserInfoData userInfoData = new UserInfoData();
        userInfoData.parseData(jsonObjectUserProfile);
        setUserInfoData(userInfoData);

        JSONObject jsonObjectCount = getJsonObject(json_object, "count");
        like_count = getJsonString(jsonObjectCount,"like_count");
        video_comment_count = getJsonString(jsonObjectCount,"video_comment_count");
        // The count is read from "view" and goes to views, which leaves video_view_count
        // unchanged.
        views = getJsonString(jsonObjectCount,"view");
        video_share_count = getJsonString(jsonObjectCount,"video_share_count");

        JSONObject jsonObjectSound = getJsonObject(json_object, "sound");
        SoundData soundData = new SoundData();
        soundData.parseData(jsonObjectSound);
        setSoundData(soundData);

        video_id = getJsonString(json_object, "id");
        liked = getJsonString(json_object, "liked");
        gif = getJsonString(json_object,"gif");
        video_url = getJsonString(json_object, "video");
        thum = getJsonString(json_object, "thum");
        created_date = getJsonString(json_object, "created");
        video_description = getJsonString(json_object, "description");

    }

    /**
     * Matches parseData except that it also reads "gif" and puts the view count into views,
     * leaving video_view_count at its previous value.
     */
    public void parseOtherUserVideoData(JSONObject json_object){
        video_id = getJsonString(json_object, "id");
        fb_id = getJsonString(json_object, "fb_id");

        JSONObject userObject = getJsonObject(json_object, "user_info");
        userInfoData = new UserInfoData();
        userInfoData.parseData(userObject);

        JSONObject userFollowStatusObject = getJsonObject(json_object, "follow_Status");
        isFollow = getJsonString(userFollowStatusObject, "follow");

        JSONObject soundObject = getJsonObject(json_object, "sound");
        soundData = new SoundData();
        soundData.parseData(soundObject);

        JSONObject countObject = getJsonObject(json_object, "count");
        like_count = getJsonString(countObject, "like_count");
        video_comment_count = getJsonString(countObject, "video_comment_count");
        video_share_count = getJsonString(countObject, "video_share_count");
        views = getJsonString(countObject, "video_view_count");

        liked = getJsonString(json_object,"liked");
        video_url = getJsonString(json_object, "video");
        video_description = getJsonString(json_object, "description");
        thum = getJsonString(json_object, "thum");
        gif = getJsonString(json_object,"gif");
        created_date = getJsonString(json_object, "created");

    }
}
