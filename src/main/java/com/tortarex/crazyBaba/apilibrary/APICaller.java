/*
 * Sends named server actions and folds each JSON reply into an ActionCompletedEventArgs. Each
 * method builds a JSON body, either from a request-data object or as the caller's JSONObject, and
 * posts it through a new WebHelper to strURL under an action name. If the APIResponse carries no
 * exception, the call counts as successful and the reply is inspected. A "code" of 200 sends the
 * "msg" array to the result; on any other reply, a non-empty "msg" text becomes the error
 * description. Some methods return a typed parser object through setResult, others the raw "msg"
 * array through setJsonArray. The only shared state is the activity and address fixed by the
 * constructor, and a JSONException from a malformed reply leaves the method instead of being
 * stored in the args.
 */
package com.tortarex.crazyBaba.apilibrary;

import android.app.Activity;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;
import com.tortarex.crazyBaba.apilibrary.data.FollowingRequestData;
import com.tortarex.crazyBaba.apilibrary.data.FollowingResponseDataList;
import com.tortarex.crazyBaba.apilibrary.data.ForgotPasswordRequestData;
import com.tortarex.crazyBaba.apilibrary.data.GuestResponseData;
import com.tortarex.crazyBaba.apilibrary.data.GuestUserRequestData;
import com.tortarex.crazyBaba.apilibrary.data.LoginRequestData;
import com.tortarex.crazyBaba.apilibrary.data.LoginResponseData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryRequestData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryResponseData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneLoginRequestData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneSignUpRequestData;
import com.tortarex.crazyBaba.apilibrary.data.PrivacyPolicyData;
import com.tortarex.crazyBaba.apilibrary.data.UploadVideoRequestData;
import com.tortarex.crazyBaba.apilibrary.data.UserVideoRequestData;
import com.tortarex.crazyBaba.apilibrary.data.UserVideoResponseData;
import com.tortarex.crazyBaba.apilibrary.data.getAppVersionRequestData;
import com.tortarex.crazyBaba.apilibrary.data.getAppVersionResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method repeats the same response-handling block, so a change to how "code" or "msg"
 * is read has to be made in each method separately.
 */
public class APICaller {

    /**
     * Passed to every postData call and to each request object's getRequestData; in getAppVersion
     * it also reaches the response parser. It is set once in the constructor and not reassigned
     * anywhere in this class.
     */
    private Activity activity;
    /**
     * Base address handed to postData unchanged; each method passes its own action name, such as
     * "signup" or "getHashtags", as a separate argument.
     */
    private String strURL;
    /**
     * Only an integer "code" equal to this value takes the accepted branch in every method. Any
     * other number, such as 400 or 201, falls through to reading "msg" as failure text. Being an
     * instance field, it is shared by all calls on one APICaller.
     */
    private int RESPONSE_CODE_SUCCESS = 200;

    /**
     * Stores both values as given, with no checks; every method reads them and none reassigns
     * them.
     */
    public APICaller(Activity activity, String url) {
        this.strURL = url;
        this.activity = activity;
    }

    /**
     * Posts the login body under the "signup" action and parses only the first element of the
     * "msg" array into a LoginResponseData. If the reply is accepted but the array is empty,
     * getJSONObject(0) throws, so the JSONException leaves the method and no args are returned.
     */
    public ActionCompletedEventArgs userLogin(LoginRequestData data) throws JSONException {
        // Nothing in this method assigns it again, so setFailureReasonCode receives "" and the
        // reply's numeric code is never copied into the args.
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body comes entirely from data.getRequestData(activity). Everything below reads the
        // APIResponse, so it runs only after postData has returned.
        APIResponse response = helper.postData(activity, strURL, "signup", data.getRequestData(activity));
        boolean success = false;
        // Captured once so the same exception object drives both the description choice and
        // setError.
        Exception error = response.getException();
        LoginResponseData loginResponseData = null;
        //Success
        if (response.getException() == null) {
            // success reflects only that postData raised no exception. A reply with code 401 and
            // msg "Wrong password" still leaves success true, with a null result and "Wrong
            // password" as the description.
            success = true;
            JSONObject jsonObject = response.getData();
            // A null body skips both branches, giving success true, a null result and an empty
            // description.
            if (jsonObject != null) {
                // The has and isNull checks keep getInt from throwing on a missing or null "code".
                // A non-numeric code such as "ok" still throws, and that JSONException escapes
                // before any args are built.
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Even with code 200, getJSONArray throws if "msg" is missing or is not an
                    // array.
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    // jsonObject is reused to hold the first array element; any later elements are
                    // ignored.
                    jsonObject = jsonArray.getJSONObject(0);
                    loginResponseData = new LoginResponseData();
                    loginResponseData.parseData(jsonObject);
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(loginResponseData);
        // strFailedReason is filled only when no exception occurred, so this test is true exactly
        // when error is non-null. Traced: an exception with message "timeout" gives "timeout";
        // code 500 with msg "Server busy" gives "Server busy"; code 200 gives "". getMessage
        // itself may return null.
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        // error is non-null exactly when success is false, so the pair separates a call that never
        // got a reply from a reply the server rejected.
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Follows the same path as userLogin but posts to the "addGuestuser" action and parses the
     * first "msg" element into a GuestResponseData.
     */
    public ActionCompletedEventArgs guestLogin(GuestUserRequestData data) throws JSONException {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body comes from GuestUserRequestData.getRequestData(activity); the caller's object
        // is not altered by this method.
        APIResponse response = helper.postData(activity, strURL, "addGuestuser", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        GuestResponseData guestResponseData = null;
        //Success
        if (response.getException() == null) {
            // A rejected guest request still sets success true; only a non-null result shows that
            // the server accepted it.
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                // An accepted reply needs at least one element in "msg", because getJSONObject(0)
                // below throws on an empty array.
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    jsonObject = jsonArray.getJSONObject(0);

                    guestResponseData = new GuestResponseData();
                    // parseData receives a single JSONObject, so whatever GuestResponseData
                    // exposes comes from the first element alone.
                    guestResponseData.parseData(jsonObject);
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(guestResponseData);
        // When postData failed, the reply body was never read, so the description here is the
        // exception message, possibly null.
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        // Set last, but no setter here depends on another's order; each copies one local into the
        // args.
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the phone sign-up body to "phoneSignup" and reuses LoginResponseData for the first
     * "msg" element, so sign-up and login results reach the caller as the same type.
     */
    public ActionCompletedEventArgs phoneSignUp(PhoneSignUpRequestData data) throws JSONException {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name is the only place this method differs from userPhoneLogin, apart from
        // the request type.
        APIResponse response = helper.postData(activity, strURL, "phoneSignup", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        LoginResponseData loginResponseData = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                // Code 200 with msg [{...}, {...}] parses only the first object; code 409 with msg
                // "Already registered" yields a null result and that text.
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    jsonObject = jsonArray.getJSONObject(0);
                    loginResponseData = new LoginResponseData();
                    // On the failure path loginResponseData stays null, so getResult is null for
                    // every reply that is not accepted.
                    loginResponseData.parseData(jsonObject);
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(loginResponseData);
        // If the server sends code 500 with an empty "msg", the description is "" and success is
        // still true, leaving only the null result as a sign of failure.
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Takes no input: a new PhoneCountryRequestData builds the body for "phoneCountrycode". On
     * acceptance the whole "msg" array, not its first element, goes to
     * PhoneCountryResponseData.parseData.
     */
    public ActionCompletedEventArgs getCountryList() throws JSONException {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Created on each call, so the body depends only on what getRequestData derives from the
        // activity.
        PhoneCountryRequestData requestData = new PhoneCountryRequestData();
        APIResponse response = helper.postData(activity, strURL, "phoneCountrycode", requestData.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        PhoneCountryResponseData phoneCountryResponseData = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // No element is read here, so an accepted reply with an empty array reaches
                    // the parser without an exception at this level.
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    phoneCountryResponseData = new PhoneCountryResponseData();
                    // The array form of parseData is used, unlike the single-object form in the
                    // login methods.
                    phoneCountryResponseData.parseData(jsonArray);
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        // The same assembly rules apply here without the usual marker comment: the result is null
        // unless the code was 200.
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();
        args.setResult(phoneCountryResponseData);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the phone login body to "phoneSignin" and parses the first "msg" element into
     * LoginResponseData; apart from the action and request type it matches phoneSignUp.
     */
    public ActionCompletedEventArgs userPhoneLogin(PhoneLoginRequestData data) throws JSONException {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // PhoneLoginRequestData supplies the whole body; no field is added here.
        APIResponse response = helper.postData(activity, strURL, "phoneSignin", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        LoginResponseData loginResponseData = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    // An accepted reply with an empty "msg" array throws at this line, so the
                    // caller gets a JSONException instead of args.
                    jsonObject = jsonArray.getJSONObject(0);
                    loginResponseData = new LoginResponseData();
                    loginResponseData.parseData(jsonObject);
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(loginResponseData);
        // The description is taken from at most one source, because strFailedReason can only be
        // set when error is null.
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }


    /**
     * Posts to "phoneforgotPassword" and only records whether the server accepted the request: on
     * code 200 it returns an empty BaseParserData and never reads "msg".
     */
    public ActionCompletedEventArgs forgotPassword(ForgotPasswordRequestData data) throws JSONException
    {
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        BaseParserData baseParserData = null;
        WebHelper helper = new WebHelper();
        // The body comes from ForgotPasswordRequestData.getRequestData(activity).
        APIResponse response = helper.postData(activity, strURL, "phoneforgotPassword", data.getRequestData(activity));
        Exception error = response.getException();
        //Success
        if (response.getException() == null)
        {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null)
            {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The new object carries no reply data; a non-null getResult is the only
                    // acceptance signal. For example, code 200 with msg "Sent" yields a
                    // BaseParserData and an empty description, not "Sent".
                    baseParserData = new BaseParserData();
                }
                else if(jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty())
                {
                    // A rejection such as code 404 with msg "No such number" leaves the result
                    // null and puts that text in the description.
                    strFailedReason = jsonObject.getString("msg");
                }
            }


        }
       // Built for every outcome, including an exception from postData, so the caller always
       // receives an args object unless a JSONException was thrown above.
       ActionCompletedEventArgs args = new ActionCompletedEventArgs();
        args.setResult(baseParserData);
        if (strFailedReason.isEmpty() && error != null)
        {
            args.setErrorDescription(error.getMessage());
        }
        else
        {
            args.setErrorDescription(strFailedReason);
        }

        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Sends the caller's JSONObject unchanged to "edit_profile" and returns the raw "msg" array
     * through setJsonArray. setResult is not called, so the typed result stays at whatever
     * ActionCompletedEventArgs starts with.
     */
    public ActionCompletedEventArgs editProfile(JSONObject requestObject) throws JSONException
    {

        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // No field is added to or checked in requestObject here, so the server receives exactly
        // the body the caller built.
        APIResponse response = helper.postData(activity,strURL,"edit_profile",requestObject);
        Exception error = response.getException();
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The same "msg" key holds an array when the code is 200 and text on
                    // rejection. If an accepted reply put a string there, getJSONArray would throw
                    // and the JSONException would leave the method.
                    jsonArray = jsonObject.getJSONArray("msg");
                }
                else if(jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty())
                {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();
        // jsonArray is null unless the code was 200, so success true with a null array means the
        // reply was rejected or had no body.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);

        return args;
    }

    /**
     * Posts to "showMyAllVideos" and parses only the first "msg" element into
     * UserVideoResponseData, so an accepted reply must have a non-empty array.
     */
    public ActionCompletedEventArgs getUserVideo(UserVideoRequestData data) throws JSONException
    {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // UserVideoRequestData supplies the body; its getRequestData also receives the activity.
        APIResponse response = helper.postData(activity, strURL, "showMyAllVideos", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        UserVideoResponseData userVideoResponseData = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    // Any elements after the first are dropped before parsing.
                    jsonObject = jsonArray.getJSONObject(0);
                    userVideoResponseData = new UserVideoResponseData();
                    userVideoResponseData.parseData(jsonObject);

                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(userVideoResponseData);
        // Description follows the shared rule: reply text first, then the exception message, else
        // "".
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;

    }

    /**
     * Posts to "get_followings". current_fbid and of_fbid go only to the parser; the request body
     * comes from data alone.
     */
    public ActionCompletedEventArgs getFollowings(FollowingRequestData data,String current_fbid,String of_fbid) throws JSONException
    {
        // Like the other methods, the failure reason code stays "" for every outcome.
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body and parsing here are the same as in getFollowers; only the action name
        // "get_followings" differs.
        APIResponse response = helper.postData(activity, strURL, "get_followings", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        FollowingResponseDataList followingResponseDataList = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The whole "msg" array goes to FollowingResponseDataList.parseData together
                    // with the two caller strings; no element is read in this method.
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    followingResponseDataList = new FollowingResponseDataList();
                    followingResponseDataList.parseData(jsonArray,current_fbid,of_fbid);


                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(followingResponseDataList);
        // A network exception leaves followingResponseDataList null and success false, with the
        // exception message as the description.
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Mirror of getFollowings under the "get_followers" action: same FollowingRequestData body,
     * same FollowingResponseDataList result, with current_fbid and of_fbid passed only to the
     * parser.
     */
    public ActionCompletedEventArgs getFollowers(FollowingRequestData data,String current_fbid,String of_fbid) throws JSONException
    {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // data.getRequestData(activity) is the whole body; current_fbid and of_fbid are not added
        // to it.
        APIResponse response = helper.postData(activity, strURL, "get_followers", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        FollowingResponseDataList followingResponseDataList = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    followingResponseDataList = new FollowingResponseDataList();
                    // The two caller strings go to parseData in the same order as in
                    // getFollowings.
                    followingResponseDataList.parseData(jsonArray,current_fbid,of_fbid);


                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(followingResponseDataList);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the UploadVideoRequestData body to "uploadVideo". On acceptance the whole "msg" array
     * is parsed with PrivacyPolicyData, the same parser used by getPrivacyPolicy and
     * sendPushNotification.
     */
    public ActionCompletedEventArgs uploadVideo(UploadVideoRequestData data) throws JSONException {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Whatever video content is uploaded travels only as fields produced by getRequestData;
        // this method reads no file or stream.
        APIResponse response = helper.postData(activity, strURL, "uploadVideo", data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        PrivacyPolicyData privacyPolicyData = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    privacyPolicyData = new PrivacyPolicyData();
                    // parseData receives the full array, so an empty "msg" does not throw at this
                    // level.
                    privacyPolicyData.parseData(jsonArray);

                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(privacyPolicyData);
        // A failed upload at the transport level gives success false and the exception message; a
        // rejected one gives success true and the server's "msg" text.
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;

    }

    /**
     * Sends a caller-built JSONObject to "sendPushNotification". It is the only method taking a
     * raw JSONObject that returns a parsed object through setResult instead of the raw array.
     */
    public ActionCompletedEventArgs sendPushNotification(JSONObject requestObject) throws JSONException
    {

        PrivacyPolicyData privacyPolicyData = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // requestObject is posted as is; this method neither copies nor changes it.
        APIResponse response = helper.postData(activity, strURL, "sendPushNotification", requestObject);
        Exception error = response.getException();
        //Success
        if (response.getException() == null)
        {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null)
            {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS)
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    privacyPolicyData = new PrivacyPolicyData();
                    // The reply's "msg" array is parsed as a PrivacyPolicyData, the type
                    // getPrivacyPolicy also returns.
                    privacyPolicyData.parseData(jsonArray);
                }
                else if(jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty())
                {
                    strFailedReason = jsonObject.getString("msg");
                }
            }


        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();
        args.setResult(privacyPolicyData);
        // The description comes from at most one source, because strFailedReason can only be set
        // when error is null.
        if (strFailedReason.isEmpty() && error != null)
        {
            args.setErrorDescription(error.getMessage());
        }
        else
        {
            args.setErrorDescription(strFailedReason);
        }

        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the caller's object to "downloadFile" and returns only the reply's "msg" array. No
     * bytes are read or written in this method; it carries only the server's JSON reply.
     */
    public ActionCompletedEventArgs downloadFile(JSONObject requestObject) throws JSONException
    {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Each call builds its own WebHelper, so no helper state carries over between this method
        // and any other.
        APIResponse response = helper.postData(activity, strURL, "downloadFile", requestObject);
        Exception error = response.getException();
        //Success
        if (response.getException() == null)
        {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null)
            {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS)
                {
                    // No element is read, so an accepted reply with an empty "msg" array gives an
                    // empty array, not an exception.
                    jsonArray = jsonObject.getJSONArray("msg");

                }
                else if(jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty())
                {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();
        // Worked case: {"code":200,"msg":[{"a":1}]} gives a one-element array, success true and
        // description "". A failed postData gives a null array, success false and the exception's
        // message.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null)
        {
            args.setErrorDescription(error.getMessage());
        }
        else
        {
            args.setErrorDescription(strFailedReason);
        }

        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the caller's object to "postComment". A reply of {"code":200,"msg":[{...}]} returns
     * that array; {"code":400,"msg":"Empty comment"} returns a null array, success true and "Empty
     * comment" as the description.
     */
    public ActionCompletedEventArgs postComment(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is the whole request body and is not copied or changed by this method.
        APIResponse response = helper.postData(activity, strURL, "postComment", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // An accepted reply with no "msg" key makes getJSONArray throw, so the caller
                    // sees a JSONException instead of a returned args object.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        // Only setJsonArray carries reply data here; getResult is never set by this method.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the caller's object to "commentLikedislike". Acceptance shows only as a non-null
     * array; no parsed result is produced.
     */
    public ActionCompletedEventArgs commentLikedislike(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name is fixed here; everything specific to the request, such as which comment
        // is meant, must be in postObjectData.
        APIResponse response = helper.postData(activity, strURL, "commentLikedislike", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The code must be the integer 200. A reply with code 201 is treated like a
                    // rejection, and its "msg" text, if any, becomes the description.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        // Null for any reply without code 200, even though success may be true.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "trendingHashTag" and returns the "msg" array as received. When postData reports an
     * exception, the reply body is never read: the array stays null, success is false, and the
     * description is the exception's message, which may itself be null.
     */
    public ActionCompletedEventArgs trendingHashTag(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The response from postData is read right away, so this method returns only after
        // postData does.
        APIResponse response = helper.postData(activity, strURL, "trendingHashTag", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The array goes out exactly as the server sent it; its order and contents are
                    // not checked here.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        // Callers can tell accepted from rejected replies only by this array being non-null,
        // because success ignores the server's code.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the caller's object to "showAllVideos". The result is the unparsed "msg" array, and
     * the request fields come only from postObjectData.
     */
    public ActionCompletedEventArgs showAllVideos(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Compare getUserVideo, which posts to "showMyAllVideos" with a typed request object and
        // returns a parsed first element instead of an array.
        APIResponse response = helper.postData(activity, strURL, "showAllVideos", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // A missing or null "code" skips this branch, and the reply is then read only
                    // for a "msg" text.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        // A null reply body leaves this null as well, with success true and an empty description.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * The action posted is "allfollowVideos", which differs from the method name only in case.
     * Returns the raw "msg" array on code 200.
     */
    public ActionCompletedEventArgs allFollowVideos(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is sent as the full body; nothing identifying the current user is added
        // here.
        APIResponse response = helper.postData(activity, strURL, "allfollowVideos", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // getJSONArray throws if an accepted reply's "msg" is an object instead of an
                    // array.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "getNotifications" and returns the raw "msg" array. Because strFailedReason can be
     * set only when postData raised no exception, the description always comes from exactly one
     * source or is empty.
     */
    public ActionCompletedEventArgs getNotifications(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        APIResponse response = helper.postData(activity, strURL, "getNotifications", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // No paging or limit is applied here; the array holds whatever the server
                    // returned.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        // Null when the reply was rejected or missing, and also when postData failed.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to the "myfavVideos" action, whose name differs from this method's. Returns the raw
     * "msg" array. A rejection with an empty "msg" string leaves both the array and the
     * description empty while success stays true.
     */
    public ActionCompletedEventArgs myFavouriteVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Compare addToFavoriteVideo, which posts to "addfavVideo" with the same handling.
        APIResponse response = helper.postData(activity, strURL, "myfavVideos", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Code 200 with msg [] gives an empty, non-null array; that still counts as
                    // accepted for the caller.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "my_liked_video" and returns the raw array. strFailedReasonCode is never changed
     * from "", so the args carry no reply code; the server's "code" value is not copied anywhere.
     */
    public ActionCompletedEventArgs myLikedVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name contains underscores, unlike most others in this class; it is passed to
        // postData exactly as written.
        APIResponse response = helper.postData(activity, strURL, "my_liked_video", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Reached only for code 200; every other outcome leaves jsonArray null.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "singleHashtag". A JSONException from a malformed reply is declared rather than
     * caught, so the caller has to handle it as well as inspect the returned args.
     */
    public ActionCompletedEventArgs singleHashtag(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The hashtag being requested is not set here; it comes only through postObjectData.
        APIResponse response = helper.postData(activity, strURL, "singleHashtag", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The array is returned without checking its length, so one hashtag and none
                    // look the same at this level.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "addfavHashtag". On rejection the "msg" value is read with getString; an accepted
     * reply's array is returned without checking its length or contents.
     */
    public ActionCompletedEventArgs addfavHashtag(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData goes to postData untouched.
        APIResponse response = helper.postData(activity, strURL, "addfavHashtag", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    // Only non-empty text is kept. A rejection with msg "" leaves the description
                    // "", matching the empty description of an accepted call.
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "discover" and returns the raw "msg" array. A reply of {"code":200,"msg":[]} gives
     * an empty, non-null array and success true; a rejection differs only in the array being null.
     */
    public ActionCompletedEventArgs discover(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // As with the other raw-array methods, each call posts anew; no earlier reply is cached.
        APIResponse response = helper.postData(activity, strURL, "discover", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // No element is parsed, so the caller receives the server's JSON objects with
                    // their own field names.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "allSounds". Unlike getCountryList or getPrivacyPolicy, no parser object is built,
     * so the elements of the returned array keep the server's field names and types.
     */
    public ActionCompletedEventArgs allSounds(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body is the caller's object exactly; this method adds no default fields.
        APIResponse response = helper.postData(activity, strURL, "allSounds", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // A non-array "msg" with code 200 throws here, and no args are returned.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to the "my_FavSound" action. success true here only means postData returned without an
     * exception; acceptance is shown by the array being non-null.
     */
    public ActionCompletedEventArgs myFavSound(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Note the action name's mixed case and underscore; postData receives it exactly as
        // written.
        APIResponse response = helper.postData(activity, strURL, "my_FavSound", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Only code 200 fills the array.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "singleSound". Description traced: no exception and code 200 gives ""; no exception
     * and code 404 with msg "Not found" gives "Not found"; an exception with message "timeout"
     * gives "timeout".
     */
    public ActionCompletedEventArgs singleSound(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData must identify the sound for the server, since this method adds nothing to
        // it.
        APIResponse response = helper.postData(activity, strURL, "singleSound", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The returned array is the reply's own, not a parsed sound object.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "fav_sound", a different action from myFavSound's "my_FavSound". Both return the
     * raw "msg" array with the same handling.
     */
    public ActionCompletedEventArgs favSound(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body is exactly postObjectData.
        APIResponse response = helper.postData(activity, strURL, "fav_sound", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // code must be the number 200; any other code sends the reply to the "msg"
                    // text branch.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts the caller's object to "uploadImage" as a JSON body. Any image content travels only as
     * fields the caller put in postObjectData; this method reads no file or stream.
     */
    public ActionCompletedEventArgs uploadImage(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The same WebHelper.postData path is used as for text-only actions.
        APIResponse response = helper.postData(activity, strURL, "uploadImage", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // On acceptance, the server's "msg" array is returned as is.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "search" with the caller's object. The args report through two channels: the array
     * for code 200 and the description text otherwise. Both are empty at once when the reply body
     * is null.
     */
    public ActionCompletedEventArgs search(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The search terms travel only in postObjectData.
        APIResponse response = helper.postData(activity, strURL, "search", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Results come back unparsed and in server order.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "showallSoundsbycat" and returns the raw array. Compare showallSoundscat, which
     * posts to "showallSoundscat" with identical handling.
     */
    public ActionCompletedEventArgs showSoundsByCategory(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name differs from the method name; it is passed to postData exactly as
        // written.
        APIResponse response = helper.postData(activity, strURL, "showallSoundsbycat", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Only code 200 fills the array.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "showallSoundscat". Apart from the action name it is the same as
     * showSoundsByCategory, so a change to one response rule has to be repeated in both.
     */
    public ActionCompletedEventArgs showallSoundscat(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is sent unchanged.
        APIResponse response = helper.postData(activity, strURL, "showallSoundscat", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // No element is read; an empty category list comes back as an empty array.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "searchallSounds". getInt on a non-numeric "code" such as "ok" throws, so such a
     * reply escapes as a JSONException before any args are built.
     */
    public ActionCompletedEventArgs searchallSounds(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // Compare search, which posts to "search"; both take the caller's JSONObject as the full
        // body.
        APIResponse response = helper.postData(activity, strURL, "searchallSounds", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The matched sounds come back unparsed.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "shareVideo" and returns the raw "msg" array when the code is 200. Otherwise the
     * array is null and any "msg" text becomes the description.
     */
    public ActionCompletedEventArgs shareVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The video being shared is identified only by what the caller put in postObjectData.
        APIResponse response = helper.postData(activity, strURL, "shareVideo", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The array is stored by reference, exactly as it sits in the reply object.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "likeDislikeVideo". Sending the same request twice posts twice; nothing here
     * remembers earlier calls or their results.
     */
    public ActionCompletedEventArgs likeDislikeVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is the full body.
        APIResponse response = helper.postData(activity, strURL, "likeDislikeVideo", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Acceptance is recognised only by code 200; the array's contents are not
                    // checked.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "sharedislikeVideo", an action separate from both likeDislikeVideo and shareVideo,
     * with the same raw-array handling.
     */
    public ActionCompletedEventArgs sharedislikeVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name is passed exactly as written.
        APIResponse response = helper.postData(activity, strURL, "sharedislikeVideo", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // A "msg" that is a text rather than an array makes this line throw even when
                    // the code is 200.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "showVideoComments" and returns the comments as the raw "msg" array. Compare
     * postComment, which uses the same handling for "postComment".
     */
    public ActionCompletedEventArgs showVideoComments(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The video is identified only through postObjectData.
        APIResponse response = helper.postData(activity, strURL, "showVideoComments", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // No comment object is parsed here; callers read the array's elements
                    // directly.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "updateVideoView". Compare addviewVideo, which posts to "addviewVideo"; both return
     * the raw array.
     */
    public ActionCompletedEventArgs updateVideoView(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body is exactly the caller's object.
        APIResponse response = helper.postData(activity, strURL, "updateVideoView", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Code 200 fills the array, even if the server sends an empty one.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "addviewVideo" with the raw-array handling. The action is distinct from
     * "updateVideoView", and each call posts once with no retry.
     */
    public ActionCompletedEventArgs addviewVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // No retry is attempted when postData reports an exception; the failure goes straight into
        // the args.
        APIResponse response = helper.postData(activity, strURL, "addviewVideo", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Only read when the code is exactly 200.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "follow_users". Compare getFollowings and getFollowers, which use typed request and
     * response objects; this method passes the caller's JSONObject through and returns the raw
     * array.
     */
    public ActionCompletedEventArgs follow_users(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData holds everything the action needs; nothing is added here.
        APIResponse response = helper.postData(activity, strURL, "follow_users", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // The "msg" array is returned as received.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to the "get_user_data" action and returns the raw "msg" array without parsing it into
     * a user object.
     */
    public ActionCompletedEventArgs getUserData(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name uses underscores and differs from the method name.
        APIResponse response = helper.postData(activity, strURL, "get_user_data", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Only reached on code 200.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "DeleteVideo", with a capital D that differs from the method name. The action
     * string is case-sensitive as passed to postData.
     */
    public ActionCompletedEventArgs deleteVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The video to delete is identified only through postObjectData.
        APIResponse response = helper.postData(activity, strURL, "DeleteVideo", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Acceptance is recognised by code 200 alone.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to the "getHashtags" action, whose casing differs from the method name, and returns
     * the raw "msg" array.
     */
    public ActionCompletedEventArgs getHashTags(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is sent unchanged.
        APIResponse response = helper.postData(activity, strURL, "getHashtags", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // No hashtag object is built; the array holds the server's elements.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to the "addfavVideo" action and returns the raw array; compare myFavouriteVideo, which
     * posts to "myfavVideos".
     */
    public ActionCompletedEventArgs addToFavoriteVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The body is exactly postObjectData.
        APIResponse response = helper.postData(activity, strURL, "addfavVideo", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Only code 200 fills the array.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "getFriends" and returns the raw "msg" array with the same handling as the other
     * JSONObject-based methods.
     */
    public ActionCompletedEventArgs getFriends(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is the full body.
        APIResponse response = helper.postData(activity, strURL, "getFriends", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // An accepted reply's array is returned as is.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to the "userBlock" action, whose name differs from this method's, and returns the raw
     * "msg" array.
     */
    public ActionCompletedEventArgs blockVideo(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The action name passed here is "userBlock", not "blockVideo".
        APIResponse response = helper.postData(activity, strURL, "userBlock", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Code 200 with msg [] still produces a non-null, empty array.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Posts to "videoReport" and returns the raw array; whatever the report contains comes only
     * from postObjectData.
     */
    public ActionCompletedEventArgs videoReport(JSONObject postObjectData) throws JSONException {
        JSONArray jsonArray = null;
        boolean success = false;
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // postObjectData is sent unchanged.
        APIResponse response = helper.postData(activity, strURL, "videoReport", postObjectData);
        Exception error = response.getException();
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    // Reached only when code equals 200.
                    jsonArray = jsonObject.getJSONArray("msg");
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        // Like every raw-array method here, a null array plus success true signals a rejected or
        // empty reply.
        args.setJsonArray(jsonArray);
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Takes no input and posts an empty JSONObject to "privacyPolicy". On code 200 the whole "msg"
     * array goes to PrivacyPolicyData.parseData, the same parser uploadVideo and
     * sendPushNotification use.
     */
    public ActionCompletedEventArgs getPrivacyPolicy() throws JSONException
    {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // A new empty object is built for each call, so no request fields are sent.
        APIResponse response = helper.postData(activity, strURL, "privacyPolicy",new JSONObject());
        boolean success = false;
        Exception error = response.getException();
        PrivacyPolicyData privacyPolicyData = null;
        //Success
        if (response.getException() == null) {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    privacyPolicyData = new PrivacyPolicyData();
                    // The whole array is parsed, with no first-element extraction.
                    privacyPolicyData.parseData(jsonArray);
                } else if (jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty()) {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(privacyPolicyData);
        // Same selection as the others: the server's "msg" text first, then the exception message,
        // else "".
        if (strFailedReason.isEmpty() && error != null) {
            args.setErrorDescription(error.getMessage());
        } else {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        args.setSuccess(success);
        return args;
    }

    /**
     * Builds its body from a fresh getAppVersionRequestData. currentVersion is not sent; it goes with
     * activity to the parser of the first "msg" element.
     */
    public ActionCompletedEventArgs getAppVersion(int currentVersion) throws JSONException
    {
        String strFailedReasonCode = "";
        String strFailedReason = "";
        WebHelper helper = new WebHelper();
        // The request object is created here rather than supplied by the caller, so the body
        // depends only on getRequestData(activity).
        getAppVersionRequestData data=new getAppVersionRequestData();
        // Posted under the "getAppversion" action, whose casing differs from the method name.
        APIResponse response = helper.postData(activity, strURL, "getAppversion",data.getRequestData(activity));
        boolean success = false;
        Exception error = response.getException();
        getAppVersionResponseData responseData = null;
        //Success
        if (response.getException() == null)
        {
            success = true;
            JSONObject jsonObject = response.getData();
            if (jsonObject != null)
            {
                if (jsonObject.has("code") && !jsonObject.isNull("code") && jsonObject.getInt("code") == RESPONSE_CODE_SUCCESS)
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    // Only the first element is parsed; an accepted reply with an empty "msg"
                    // array throws here.
                    jsonObject=jsonArray.getJSONObject(0);
                    responseData = new getAppVersionResponseData();
                    // The activity and currentVersion go to the parser together with the element;
                    // this method uses currentVersion nowhere else.
                    responseData.parseData(jsonObject,activity,currentVersion);
                }
                else if(jsonObject.has("msg") && !jsonObject.isNull("msg") && !jsonObject.getString("msg").isEmpty())
                {
                    strFailedReason = jsonObject.getString("msg");
                }
            }
        }
        ActionCompletedEventArgs args = new ActionCompletedEventArgs();

        //Setting Data to Combine All Cases
        args.setResult(responseData);
        // Description selection is unchanged: reply text if present, otherwise the exception
        // message when postData failed, otherwise "".
        if (strFailedReason.isEmpty() && error != null)
        {
            args.setErrorDescription(error.getMessage());
        }
        else
        {
            args.setErrorDescription(strFailedReason);
        }
        args.setFailureReasonCode(strFailedReasonCode);
        args.setError(error);
        // success is true whenever postData raised no exception, even if the reply was rejected,
        // so the caller needs a non-null getResult to know a version reply was actually parsed.
        args.setSuccess(success);
        return args;
    }

}
