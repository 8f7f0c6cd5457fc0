/*
 * Builds the base JSON body that every request class here extends with its own keys. The base
 * object holds a single key, ip_address, whose value is the plain-text body fetched over HTTP from
 * the URL in Variables.ip_lookup. The lookup blocks the calling thread until the response is read,
 * and getRequestData runs it twice per call, once for the log line and once for the body.
 */
package com.tortarex.crazyBaba.apilibrary.baseClass;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tortarex.crazyBaba.SimpleClasses.Variables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestData {

    String TAG = "CrazyBaba";

    public JSONObject getRequestData(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This call and the one in the put below are separate requests, so the logged address
            // and the sent address can differ.
            Log.i(TAG, "***** IP=" + getLocalIpAddress(activity));
            // If the lookup fails, ip_address is still put, with the value "".
            jsonObject.put("ip_address", getLocalIpAddress(activity));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the public address as plain text from Variables.ip_lookup and returns "" on any I/O failure.
     */
    private String getLocalIpAddress(Context context) {
        String strIPAddress = "";
        // Declared outside the try so the finally block can release whatever was opened before a
        // failure.
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedReader responseStreamReader = null;
        try {
            URL url = new URL(Variables.ip_lookup);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            responseStreamReader = new BufferedReader(new InputStreamReader(inputStream));
            String responseString;
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined with no separator, so a multi-line body becomes one string, while a
            // one-line address passes through unchanged.
            while ((responseString = responseStreamReader.readLine()) != null) {
                stringBuilder.append(responseString);
            }
            strIPAddress = stringBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The connection is disconnected before the reader is closed; an IOException from
                // close is only printed, and the address already read is still returned.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (responseStreamReader != null) {
                    responseStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strIPAddress;
    }

}
