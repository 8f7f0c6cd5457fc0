/*
 * Turns a JSON array of user entries into a list of FollowingData objects, passing the same pair
 * of ids to each entry's parse.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingResponseDataList extends BaseParserData {
    private ArrayList<FollowingData> followingDataList;

    public FollowingResponseDataList() {
        followingDataList = new ArrayList<FollowingData>();
    }

    public ArrayList<FollowingData> getFollowingDataList() {
        return followingDataList;
    }

    /**
     * Appends to the existing list, so a second call adds to the first call's entries. An element
     * that is not an object is skipped after its stack trace is printed, and the loop goes on with
     * the next index.
     */
    public void parseData(JSONArray jsonArray, String current_fbid, String of_fbid) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                FollowingData followingData = new FollowingData();
                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                followingData.parseData(jsonObjectItem, current_fbid, of_fbid);
                followingDataList.add(followingData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
