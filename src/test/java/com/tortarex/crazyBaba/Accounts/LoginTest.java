/*
 * Drives the phone-and-password login screen against the backend replacement, under Robolectric.
 * openLogin waits for the country code that the screen loads from the backend; logIn fills the two
 * fields and clicks, after clearing old toasts. Each test creates its own phone user through
 * Backend, so the tests share no accounts. The tests cover a successful login and the preferences
 * it writes, the local and server refusals, the no-network path, and choosing a country code.
 */
package com.tortarex.crazyBaba.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Register.CountyActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone + password, pick a country code, and the login screen's refusals. */
public class LoginTest extends AppTest {

    /**
     * The login is only reliable after the country list has loaded, so every test that logs in
     * opens the screen through here.
     */
    private LoginWithPhoneActivity openLogin() {
        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        TextView code = login.findViewById(R.id.txtCode);
        // The default code comes from the backend's country list ("You are in" = IND 91).
        waitUntil(() -> code.getText().toString().startsWith("IND"));
        return login;
    }

    private void logIn(LoginWithPhoneActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.edtPhone)).setText(phone);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        // Clearing the toasts first means getTextOfLatestToast can only return a toast raised by
        // this click.
        ShadowToast.reset();
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = Backend.newPhone();
        String fbId = Backend.signUp(phone, "secret1");
        SharedPreferences prefs = Functions.getInstance().getSharedPref(RuntimeEnvironment.getApplication());
        // The user starts as a guest, so the test can check that a login clears the guest flag.
        prefs.edit().putBoolean("is_guest", true).putString("isguestuser", "1").commit();

        LoginWithPhoneActivity login = openLogin();
        logIn(login, phone, "secret1");
        // The activity finishes only after the server reply, so the main looper is driven until
        // then.
        waitUntil(login::isFinishing);

        assertTrue(prefs.getBoolean("is_login", false));
        assertEquals(fbId, prefs.getString("u_id", ""));
        // The stored user name is "user" followed by the fb_id.
        assertEquals("user" + fbId, prefs.getString("u_name", ""));
        assertFalse(prefs.getBoolean("is_guest", true));
        // On success the main menu is started next.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logInRefusals() throws Exception {
        String phone = Backend.newPhone();
        Backend.signUp(phone, "secret1");
        LoginWithPhoneActivity login = openLogin();

        // The first three refusals are checked right after the click without waiting, so each must
        // be raised synchronously.
        logIn(login, "", "secret1");
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());
        logIn(login, "12345", "secret1");
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());
        // A password of only spaces is refused like an empty one.
        logIn(login, phone, "   ");
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        logIn(login, phone, "wrong-password");
        // A wrong password is refused by the server, so this waits for the toast from the reply.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open and no user is stored.
        assertFalse(login.isFinishing());
        SharedPreferences prefs = Functions.getInstance().getSharedPref(login);
        assertFalse(prefs.getBoolean("is_login", false));
        assertEquals("", prefs.getString("u_id", ""));
    }

    @Test
    public void logInWithoutInternet() throws Exception {
        String phone = Backend.newPhone();
        Backend.signUp(phone, "secret1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        String noInternet = login.getString(R.string.COMMON_ERR_INTERNET_CONNECTION);
        // The no-internet toast already appears when the screen is created, before any click.
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());

        logIn(login, phone, "secret1");
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let any delayed work run before checking that the login did
        // not go through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(login.isFinishing());
        assertFalse(Functions.getInstance().getSharedPref(login).getBoolean("is_login", false));
    }

    @Test
    public void pickCountryCode() throws Exception {
        LoginWithPhoneActivity login = openLogin();
        login.findViewById(R.id.txtCode).performClick();
        // A tap on the code starts the country picker; this test reads the request instead of
        // letting it run.
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(CountyActivity.class.getName(), request.getComponent().getClassName());

        // The picker is built from the same intent, so its result can be returned to the login
        // below.
        CountyActivity county = Robolectric.buildActivity(CountyActivity.class, request).setup().get();
        ExpandableListView list = county.findViewById(R.id.country_list);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        // Every country of the backend's list is offered; "You are in" comes first.
        int countries = 0;
        // The total number of countries is summed over all groups, because the list is grouped.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            countries += list.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(Backend.msg("phoneCountrycode", new JSONObject()).length(), countries);
        assertEquals("You are in", list.getExpandableListAdapter().getGroup(0));

        // Group 1 is "A": its first country is Argentina (+54).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        // Idling lays out the list, so getChildAt can find the row on screen.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes a position among the visible rows, so the first visible position is
        // subtracted.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        assertTrue(county.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(county).getResultCode());

        // Hands the picker's result intent back to the login, as the system would.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(county).getResultIntent());
        assertEquals("ARG +54", ((TextView) login.findViewById(R.id.txtCode)).getText().toString());
    }
}
