/*
 * Holds one sound's fields parsed from JSON and turns its duration text into milliseconds.
 * parseData reads the audio URLs either straight from the object or from a nested "audio_path"
 * object, depending on forRoot. getSoundDurationInMilli then works on the stored duration string.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SoundData extends BaseParserData implements Serializable {

    /**
     * durationtime starts as "0". It has no colon, so the duration conversion yields 0 ms until
     * parseData stores a real value.
     */
    private String
            id = "",
            mp3 = "",
            acc = "",
            sound_name = "",
            description = "",
            thum = "",
            section = "",
            created = "",
            durationtime = "0";

    public SoundData(){

    }

    public String getId() {
        return id;
    }

    public String getMp3() {
        return mp3;
    }

    public String getAcc() {
        return acc;
    }

    public String getSound_name() {
        return sound_name;
    }

    public String getDescription() {
        return description;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum){
        this.thum = thum;

    }

    public String getSection() {
        return section;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Uses the nested "audio_path" layout by default.
     */
    public void parseData(JSONObject jsonObject){
        parseData(jsonObject, false);
    }

    public void parseData(JSONObject jsonObject, boolean forRoot){

        id = getJsonString(jsonObject, "id");
        // When forRoot is true, mp3 and acc sit beside the other keys; when false, they are read
        // from the child object "audio_path".
        if(forRoot){
            mp3 = getJsonString(jsonObject, "mp3");
            acc = getJsonString(jsonObject, "acc");
        }else{

            JSONObject audio_path = getJsonObject(jsonObject, "audio_path");
            mp3 = getJsonString(audio_path, "mp3");
            acc = getJsonString(audio_path, "acc");

        }


        sound_name = getJsonString(jsonObject, "sound_name");
        description = getJsonString(jsonObject, "description");
        thum = getJsonString(jsonObject, "thum");
        section = getJsonString(jsonObject, "section");
        created = getJsonString(jsonObject, "created");
        durationtime = getJsonString(jsonObject, "durationtime");

        // Falls back to the "duration" key when "durationtime" gave an empty string, so either key
        // name fills the same field.
        if(durationtime.isEmpty()){
            durationtime = getJsonString(jsonObject, "duration");
        }

    }

    /**
     * Expects "minutes:seconds", so "2:05" gives 2*60000 + 5*1000 = 125000. Without a colon,
     * indexOf returns -1 and substring throws. Any exception, including a part that is not a
     * number, is printed and 0 is returned, because millisecond is assigned only after both parts
     * parse.
     */
    public long getSoundDurationInMilli() {
        long millisecond = 0;
        try {
            String sTime = durationtime;
            long minute = Long.parseLong(sTime.substring(0, sTime.indexOf(":")));

            long seconds = Long.parseLong(sTime.substring(sTime.indexOf(":") + 1));

            millisecond = TimeUnit.MINUTES.toMillis(minute);
            millisecond += TimeUnit.SECONDS.toMillis(seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millisecond;
    }

}
