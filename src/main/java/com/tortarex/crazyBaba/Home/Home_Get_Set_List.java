/*
 * Collects Home_Get_Set items from a JSON array, passing each entry to the item's parseData or
 * parseCacheData. Entries that are not JSON objects are skipped. Both methods append to the same
 * list, so a second call adds to earlier results instead of replacing them.
 */
package com.tortarex.crazyBaba.Home;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns a JSON array of videos into Home_Get_Set items, either in the server's feed shape or in the
 * cached shape that Functions writes.
 */
public class Home_Get_Set_List {

    private final ArrayList<Home_Get_Set> videoList = new ArrayList<>();

    public void parseData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                Home_Get_Set item = new Home_Get_Set();
                item.parseData(object);
                videoList.add(item);
            }
        }
    }

    public void parseCacheData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                Home_Get_Set item = new Home_Get_Set();
                item.parseCacheData(object);
                videoList.add(item);
            }
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<Home_Get_Set> getVideoList() {
        return videoList;
    }
}
