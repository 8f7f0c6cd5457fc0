/*
 * Builds the JSON body for a video upload. The setters store the metadata plus the video and cover
 * image as base64 strings, and getRequestData adds them to the base object from BaseRequestData.
 * The two media strings are placed in nested objects, each under "file_data", rather than as flat
 * keys.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoRequestData extends BaseRequestData {

    /**
     * Every value is a String, including the flags for visibility, comments and duet. Their
     * contents are not checked here.
     */
    private String
            fb_id = "",
            sound_id = "",
            description = "",
            public_private = "",
            comment_on_off = "",
            duet_react = "",
            video_base64 = "",
            cover_image_base64 = "";

    public UploadVideoRequestData(){

    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setSound_id(String sound_id) {
        this.sound_id = sound_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPublic_private(String public_private) {
        this.public_private = public_private;
    }

    public void setComment_on_off(String comment_on_off) {
        this.comment_on_off = comment_on_off;
    }

    public void setDuet_react(String duet_react) {
        this.duet_react = duet_react;
    }

    public void setVideo_base64(String video_base64) {
        this.video_base64 = video_base64;
    }

    public void setCover_image_base64(String cover_image_base64) {
        this.cover_image_base64 = cover_image_base64;
    }

    /**
     * The metadata goes in as flat keys next to whatever the base class added. The video ends up
     * at videobase64.file_data and the cover at thumbase64.file_data.
     */
    @Override
    public JSONObject getRequestData(Activity activity) {

        JSONObject jsonObject = super.getRequestData(activity);

        try {
            jsonObject.put("fb_id", fb_id);
            jsonObject.put("sound_id", sound_id);
            jsonObject.put("description", description);
            jsonObject.put("public_private", public_private);
            jsonObject.put("comment_on_off", comment_on_off);
            jsonObject.put("duet_react", duet_react);

            JSONObject videoObject = new JSONObject();
            videoObject.put("file_data", video_base64);
            jsonObject.put("videobase64", videoObject);

            JSONObject coverImageObject = new JSONObject();
            coverImageObject.put("file_data", cover_image_base64);
            jsonObject.put("thumbase64", coverImageObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
