/*
 * Holds a page name and page content read from the first element of a JSON array, exposed through
 * two getters once parseData has run.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyData extends BaseParserData {

    private String
            name = "",
            content = "";

    public PrivacyPolicyData() {

    }

    public String getName() {

        return name;

    }

    public String getContent() {

        return content;

    }

    /**
     * Only index 0 is read. An empty array makes getJSONObject throw; that is printed and leaves
     * both fields at their previous values, which are "" on a new instance.
     */
    public void parseData(JSONArray dataArray) {

        try {

            JSONObject jsonObject = dataArray.getJSONObject(0);

            content = getJsonString(jsonObject, "pagecontent");
            name = getJsonString(jsonObject, "pagename");

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }



}
