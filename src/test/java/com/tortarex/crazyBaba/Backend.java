/*
 * Posts JSON straight to the backend replacement at Variables.api_domain, so tests can set up
 * users, videos and comments and read back what the app sent. msg unwraps a reply whose code is
 * 200 and fails the test on any other code. The sign-in helpers write only local preferences and
 * never call the server.
 */
package com.tortarex.crazyBaba;

import android.util.Base64;

import com.tortarex.crazyBaba.SimpleClasses.Variables;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What a test asks the backend replacement directly: set-up data and what the backend now holds. */
public final class Backend {

    private Backend() {
    }

    /**
     * Sends the body as UTF-8 JSON and parses the whole reply as one JSON object; an HTTP error
     * status makes getInputStream throw.
     */
    public static JSONObject post(String endpoint, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Variables.api_domain + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(connection.getInputStream()), StandardCharsets.UTF_8));
    }

    /** The msg array of a successful reply. */
    public static JSONArray msg(String endpoint, JSONObject body) throws Exception {
        JSONObject reply = post(endpoint, body);
        // The JSON code field, not the HTTP status, decides success; a failure reports the
        // endpoint and the full reply.
        if (reply.getInt("code") != 200) {
            throw new AssertionError(endpoint + ": " + reply);
        }
        return reply.getJSONArray("msg");
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        // Example: a nanoTime of 123456789012 gives 456789012 + 1000000000 = 1456789012, so the
        // result is "51456789012".
        return "5" + (System.nanoTime() % 1_000_000_000L + 1_000_000_000L);
    }

    /** A phone user made through the API; returns its fb_id. */
    public static String signUp(String phone, String password) throws Exception {
        // Every test user is created with country code IND; the fb_id comes from the first element
        // of the reply's msg.
        return msg("phoneSignup", new JSONObject().put("phone", phone).put("password", password)
                .put("country_code", "IND"))
                .getJSONObject(0).getString("fb_id");
    }

    /** Posts the test video for a user; returns the new video's id. */
    public static String upload(String fbId, String caption) throws Exception {
        // The test video is read from the test resources and sent as base64 text.
        String video = Base64.encodeToString(read(Backend.class.getResourceAsStream("/video.mp4")), Base64.DEFAULT);
        msg("uploadVideo", new JSONObject().put("fb_id", fbId).put("sound_id", "null").put("description", caption)
                .put("public_private", "0").put("comment_on_off", "1").put("duet_react", "1")
                .put("videobase64", new JSONObject().put("file_data", video))
                .put("thumbase64", new JSONObject().put("file_data", "")));
        // Reads back the first entry of user_videos; for a fresh user with a single upload, that
        // is the video just posted.
        return msg("showMyAllVideos", new JSONObject().put("fb_id", fbId).put("my_fb_id", fbId))
                .getJSONObject(0).getJSONArray("user_videos").getJSONObject(0).getString("id");
    }

    /** Signs the app in as fbId, writing the preferences the phone login writes. */
    public static void signIn(String fbId, String firstName) {
        // Only local preferences are written, with the same keys that the phone login stores, so
        // the app believes it is signed in.
        com.tortarex.crazyBaba.SimpleClasses.Functions.getInstance()
                .getSharedPref(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("u_id", fbId).putString("f_name", firstName).putString("l_name", "")
                .putString("u_name", "user" + fbId).putString("u_gender", "").putString("u_pic", "")
                .putString("api_token", "").putBoolean("is_login", true).commit();
    }

    /** A new phone user, signed in as the phone login does it; returns its fb_id. */
    public static String signedInUser() throws Exception {
        String fbId = signUp(newPhone(), "secret1");
        signIn(fbId, "Test");
        return fbId;
    }

    /**
     * Reads in 8 KB chunks until end of stream and closes the stream, but only on success.
     */
    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
