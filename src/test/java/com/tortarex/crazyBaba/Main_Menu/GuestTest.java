/*
 * Checks that a device with a guest account gets that same guest at startup, and that the login
 * screen's "Not now" keeps it. The test fixes a device_id in shared preferences and creates the
 * guest for it through the backend before the menu starts. The menu then has to store that same
 * fb_id as u_id. Selecting the profile tab as a guest starts Login_A, and clicking guest_txt
 * finishes it with the guest flags left as they were.
 */
package com.tortarex.crazyBaba.Main_Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Continue as guest: the same device gets the same guest; a guest sent to log in can say "not now". */
public class GuestTest extends AppTest {

    @Test
    public void sameDeviceGetsSameGuest() throws Exception {
        SharedPreferences prefs = Functions.getInstance().getSharedPref(RuntimeEnvironment.getApplication());
        // The nanoTime suffix gives this run a device id that no earlier guest uses.
        String device = "device-" + System.nanoTime();
        // commit writes synchronously, so the activity built below reads this device id.
        prefs.edit().putString("device_id", device).commit();

        // The device already has a guest (made at an earlier start): the server hands it back.
        String guest = Backend.msg("addGuestuser", new JSONObject().put("deviceid", device))
                .getJSONObject(0).getString("fb_id");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitUntil(() -> !prefs.getString("u_id", "").isEmpty());
        assertEquals(guest, prefs.getString("u_id", ""));

        // The profile tab needs an account: the login screen opens, and "Not now" keeps the guest.
        MainMenuFragment.tabLayout.getTabAt(4).select();
        // Idling runs the tab-change handling that starts the login activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Login_A.class.getName(), next.getComponent().getClassName());
        Login_A login = Robolectric.buildActivity(Login_A.class, next).setup().get();
        login.findViewById(R.id.guest_txt).performClick();
        // After "Not now" the login activity is finishing, and the guest id and flag are
        // unchanged.
        assertTrue(login.isFinishing());
        assertEquals(guest, prefs.getString("u_id", ""));
        assertTrue(prefs.getBoolean("is_guest", false));
    }
}
