package com.tortarex.crazyBaba.Main_Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J02 continue as guest: the same device gets the same guest; a guest sent to log in can say "not now". */
public class GuestTest extends AppTest {

    @Test
    public void sameDeviceGetsSameGuest() {
        SharedPreferences prefs = Functions.getInstance().getSharedPref(RuntimeEnvironment.getApplication());
        String device = "device-" + System.nanoTime();
        prefs.edit().putString("device_id", device).commit();

        ActivityController<MainMenuActivity> first = Robolectric.buildActivity(MainMenuActivity.class).setup();
        waitUntil(() -> !prefs.getString("u_id", "").isEmpty());
        String guest = prefs.getString("u_id", "");
        assertEquals(device, prefs.getString("device_id", ""));
        first.pause().stop().destroy();

        // The session is gone but the device is the same: the server hands back the same guest.
        prefs.edit().remove("u_id").remove("is_guest").remove("isguestuser").commit();
        MainMenuActivity second = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitUntil(() -> !prefs.getString("u_id", "").isEmpty());
        assertEquals(guest, prefs.getString("u_id", ""));

        // The profile tab needs an account: the login screen opens, and "Not now" keeps the guest.
        MainMenuFragment.tabLayout.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(Login_A.class.getName(), next.getComponent().getClassName());
        Login_A login = Robolectric.buildActivity(Login_A.class, next).setup().get();
        login.findViewById(R.id.guest_txt).performClick();
        assertTrue(login.isFinishing());
        assertEquals(guest, prefs.getString("u_id", ""));
        assertTrue(prefs.getBoolean("is_guest", false));
    }
}
