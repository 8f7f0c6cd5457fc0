/*
 * Parses one hashtag entry. Four string fields are read from the object, and the "hashtagvideos"
 * array becomes a list of HashTagVideoData, each parsed from its own element. The list can also be
 * replaced whole through the setter.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleHashTagData extends BaseParserData implements Serializable {

    private String
            hashtag_id = "",
            hashtag = "",
            hashtagtotal_videos = "",
            hashtag_fav = "";

    private ArrayList<HashTagVideoData> hashTagVideoData = new ArrayList<>();

    public SingleHashTagData(){

    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getHashtagtotal_videos() {
        return hashtagtotal_videos;
    }

    public String getHashtag_fav() {
        return hashtag_fav;
    }

    public ArrayList<HashTagVideoData> getHashTagVideoData() {
        return hashTagVideoData;
    }

    public void setHashTagVideoData(ArrayList<HashTagVideoData> hashTagVideoData) {
        this.hashTagVideoData = hashTagVideoData;
    }

    /**
     * Replaces the list with a fresh one before filling it, so a second parseData call does not
     * add to the old videos.
     */
    public void parseData(JSONObject jsonObject){
        
        hashtag_id = getJsonString(jsonObject, "hashtag_id");
        hashtag = getJsonString(jsonObject, "hashtag");
        hashtagtotal_videos = getJsonString(jsonObject, "hashtagtotal_videos");
        hashtag_fav = getJsonString(jsonObject, "hashtag_fav");

        hashTagVideoData = new ArrayList<>();

        JSONArray jsonArray = getJsonArray(jsonObject, "hashtagvideos");

        // The try wraps the whole loop and the catch is empty, so one bad element stops parsing
        // there. With five elements where the third is not an object, the list keeps the first two
        // and nothing is logged.
        try{
            for (int i = 0; i< jsonArray.length(); i++){

                JSONObject object = jsonArray.getJSONObject(i);
                HashTagVideoData hashTagVideoData1 = new HashTagVideoData();
                hashTagVideoData1.parseData(object);
                hashTagVideoData.add(hashTagVideoData1);
            }
        }catch (JSONException e) {

        }
    }

}
