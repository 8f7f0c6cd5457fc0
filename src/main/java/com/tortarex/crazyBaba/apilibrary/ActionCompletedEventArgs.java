/*
 * Carries the outcome of one API action to the code that handles its completion: a success flag, a
 * parsed result object and an optional raw JSON array, plus an exception, a description and a
 * reason code for failures. Each field is stored by its setter and returned unchanged by its
 * getter, and nothing here keeps the flag consistent with the other fields.
 */
package com.tortarex.crazyBaba.apilibrary;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONArray;

public class ActionCompletedEventArgs {

    /**
     * Typed as the common parser base, so any of the response classes that extend BaseParserData
     * can be stored here.
     */
    private BaseParserData Result = null;
    private boolean IsSuccess = false;
    private Exception Error = null;
    /**
     * These two start as empty strings rather than null, so they can be read without a null check
     * until a setter stores null.
     */
    private String ErrorDescription = "";
    private String FailureReasonCode = "";
    private JSONArray jsonArray;

    public void setFailureReasonCode(String failureReasonCode) {
        FailureReasonCode = failureReasonCode;
    }

    public String getErrorDescription() {
        return ErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        ErrorDescription = errorDescription;
    }


    public Exception getError() {
        return Error;
    }

    public void setError(Exception error) {
        Error = error;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public BaseParserData getResult() {
        return Result;
    }

    public void setResult(BaseParserData result) {
        Result = result;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getFailureReasonCode() {
        return FailureReasonCode;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }


}
