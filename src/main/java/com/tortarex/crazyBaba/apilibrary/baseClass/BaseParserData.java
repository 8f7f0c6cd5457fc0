/*
 * Gives response classes lenient typed readers over an org.json JSONObject. Each reader returns a
 * fixed default when the key is absent, holds JSON null, or cannot be converted to the wanted
 * type. In the conversion case it prints the stack trace instead of throwing, so one missing or
 * mistyped field does not abort the parse of a whole response.
 */
package com.tortarex.crazyBaba.apilibrary.baseClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParserData {

    public String getJsonString(JSONObject jsonObject, String strKey) {
        String strValue = "";
        // A missing key and an explicit JSON null both skip getString and leave the default "".
        if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
            try {
                strValue = jsonObject.getString(strKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strValue;
    }

    public int getJsonInt(JSONObject jsonObject, String strKey) {
        int strValue = 0;
        if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
            try {
                // getInt also converts a numeric string, so "12" gives 12; a value that cannot
                // become an int throws, and the result stays 0.
                strValue = jsonObject.getInt(strKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strValue;
    }

    public boolean getJsonBoolean(JSONObject jsonObject, String strKey) {
        boolean strValue = false;
        if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
            try {
                // getBoolean also accepts the text true or false; any other value throws, and the
                // result stays false.
                strValue = jsonObject.getBoolean(strKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strValue;
    }

    public JSONArray getJsonArray(JSONObject jsonObject, String strKey) {
        // The default is a new empty array, so callers can call length() or loop over it without a
        // null check.
        JSONArray jsonArray = new JSONArray();
        if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
            try {
                jsonArray = jsonObject.getJSONArray(strKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public JSONObject getJsonObject(JSONObject jsonObject, String strKey) {
        // The default is an empty object, so a chained read such as FollowingData's lookup inside
        // follow_Status gets "" for every key instead of failing.
        JSONObject jsonOb = new JSONObject();
        if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
            try {
                jsonOb = jsonObject.getJSONObject(strKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonOb;
    }
}
