/*
 * Starts the launcher against the backend, checks that it made a guest account, recorded locally
 * and on the server, and shows a non-empty feed. One video is uploaded first, so the feed has
 * something to show.
 */
package com.tortarex.crazyBaba.Main_Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher starts, makes its guest account and shows the for-you feed. */
public class AppStartTest extends AppTest {

    @Test
    public void launcherCreatesGuestAndShowsFeed() throws Exception {
        // A fresh owner posts one video, so the feed is never empty for this test.
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        String videoId = Backend.upload(owner, "hello #start");

        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        SharedPreferences prefs = Functions.getInstance().getSharedPref(activity);
        // The empty default keeps the wait going until the app has stored the guest's id.
        waitUntil(() -> !prefs.getString("u_id", "").isEmpty());
        assertTrue(prefs.getBoolean("is_guest", false));

        // The server's record for that id must mark it as a guest user too.
        JSONObject guest = Backend.msg("get_user_data", new JSONObject().put("fb_id", prefs.getString("u_id", "")))
                .getJSONObject(0);
        assertEquals("1", guest.getString("isguestuser"));

        RecyclerView feed = activity.findViewById(R.id.recylerview);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        assertTrue(feed.getAdapter().getItemCount() >= 1);
    }
}
