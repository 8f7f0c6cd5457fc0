/*
 * Parses a JSON array of hashtag entries into SingleHashTagData objects and offers either the
 * whole list or just its first entry.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleHashTagList extends BaseParserData implements Serializable {

    private ArrayList<SingleHashTagData> singleHashTagData = new ArrayList<>();

    public SingleHashTagList(){

    }

    /**
     * Despite its name this is an ordinary void method, not a constructor, and it only empties the
     * list.
     */
    public void SingleHashTagData(){
        singleHashTagData = new ArrayList<>();
    }

    public ArrayList<SingleHashTagData> getSingleHashTagDataList(){
        return singleHashTagData;
    }

    /**
     * Returns the first parsed entry, or a new empty SingleHashTagData when the list is empty, so
     * this getter does not return null.
     */
    public SingleHashTagData getSingleHashTagData(){
        if(singleHashTagData.size() > 0){
            return singleHashTagData.get(0);
        }
        return new SingleHashTagData();

    }

    public void parseData(JSONArray jsonArray){
        singleHashTagData = new ArrayList<>();

        // The try sits inside the loop, so an element that fails is logged and skipped while later
        // elements are still parsed. This differs from the loop in SingleHashTagData, where one
        // failure ends parsing.
        for(int i=0; i<jsonArray.length(); i++){

            try {
                JSONObject object = jsonArray.getJSONObject(i);
                SingleHashTagData singleHashTagData1 = new SingleHashTagData();
                singleHashTagData1.parseData(object);
                singleHashTagData.add(singleHashTagData1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
