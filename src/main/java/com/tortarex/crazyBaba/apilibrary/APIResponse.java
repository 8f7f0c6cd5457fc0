package com.tortarex.crazyBaba.apilibrary;

import org.json.JSONObject;

/**
 * Outcome of one WebHelper.postData call: the parsed body, or the exception that stopped the
 * request. Exactly one of the two is set.
 */
public class APIResponse {

    private JSONObject data;
    private Exception exception;

    public APIResponse(JSONObject data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public JSONObject getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
