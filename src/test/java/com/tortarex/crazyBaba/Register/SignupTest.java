/*
 * Walks the phone sign-up and forgotten-password flows screen by screen and checks how each one
 * refuses bad input. The next helper checks which activity the current screen started and builds
 * it from that same intent, so extras travel on. withCountryList waits for the country-code label
 * before anything is typed. The entry helpers fill fields, clear the toast record, then click, so
 * a later latest-toast check sees only that click's toast.
 */
package com.tortarex.crazyBaba.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tortarex.crazyBaba.Accounts.LoginWithPhoneActivity;
import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up with phone, forgot password, a country picked on the sign-up screen, and their refusals. */
public class SignupTest extends AppTest {

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The next screen is built from the started intent itself, so its extras (phone number,
        // mode) reach it as they would in the app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Signup_Phone withCountryList(Signup_Phone screen) {
        TextView code = screen.findViewById(R.id.txtCountryCode);
        // Once the default country is set, the label's text begins with "IND". Typing before that
        // could race the screen's setup.
        waitUntil(() -> code.getText().toString().startsWith("IND"));
        return screen;
    }

    private static void enterPhone(Signup_Phone screen, String phone) {
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        // After the reset, getTextOfLatestToast is null until this click shows a toast. The
        // server-side refusals rely on this when they wait for a non-null toast.
        ShadowToast.reset();
        screen.findViewById(R.id.next_btn_img).performClick();
    }

    private static void enterPasswords(Activity screen, String password, String confirm, int button) {
        ((TextView) screen.findViewById(R.id.edtPassword)).setText(password);
        ((TextView) screen.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        ShadowToast.reset();
        screen.findViewById(button).performClick();
    }

    @Test
    public void signUpWithPhone() throws Exception {
        // A guest who follows someone signs up: the follow moves to the new account.
        String star = Backend.signUp(Backend.newPhone(), "secret1");
        // A device id from nanoTime gives a new guest account each run, and its fb_id then follows
        // star.
        String guest = Backend.msg("addGuestuser", new JSONObject().put("deviceid", "dev-" + System.nanoTime()))
                .getJSONObject(0).getString("fb_id");
        Backend.msg("follow_users", new JSONObject().put("fb_id", guest).put("followed_fb_id", star).put("status", "1"));
        SharedPreferences prefs = Functions.getInstance().getSharedPref(RuntimeEnvironment.getApplication());
        // commit writes the guest session synchronously, so the screens built next read it as the
        // current user.
        prefs.edit().putString("u_id", guest).putString("isguestuser", "1").putBoolean("is_guest", true).commit();

        Login_A entry = Robolectric.buildActivity(Login_A.class).setup().get();
        entry.findViewById(R.id.phone_signup_btn).performClick();
        Signup_Phone phoneScreen = withCountryList(next(entry, Signup_Phone.class));
        // In sign-up mode the header reads sign_up. The forgot-password flow shows forgot_password
        // in txtTitle instead.
        assertEquals(phoneScreen.getString(R.string.sign_up), ((TextView) phoneScreen.findViewById(R.id.txtHeader)).getText().toString());

        // The country picked on the sign-up screen goes on to the account.
        phoneScreen.findViewById(R.id.txtCountryCode).performClick();
        Intent request = shadowOf(phoneScreen).getNextStartedActivity();
        // The picker is built from the request intent, so its result can be routed back with
        // receiveResult.
        CountyActivity county = Robolectric.buildActivity(CountyActivity.class, request).setup().get();
        ExpandableListView list = county.findViewById(R.id.country_list);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        // Group 1, child 1 is turned into a flat position. Subtracting the first visible position
        // gives the index among the list's child views, and that entry is expected to be "AUS
        // +61".
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        // The picker's result code and intent are handed back to the sign-up screen as the
        // activity result for the original request.
        shadowOf(phoneScreen).receiveResult(request, shadowOf(county).getResultCode(), shadowOf(county).getResultIntent());
        assertEquals("AUS +61", ((TextView) phoneScreen.findViewById(R.id.txtCountryCode)).getText().toString());

        String phone = Backend.newPhone();
        enterPhone(phoneScreen, phone);
        PasswordActivity passwordScreen = next(phoneScreen, PasswordActivity.class);
        // The chosen dial code reaches the password screen as its prefix, for example "+61 "
        // followed by the number.
        assertEquals("+61 " + phone, ((TextView) passwordScreen.findViewById(R.id.txtPhone)).getText().toString());
        enterPasswords(passwordScreen, "secret1", "secret1", R.id.btnSignup);
        // Sign-up finishes the password screen asynchronously, and only then are the preferences
        // final.
        waitUntil(passwordScreen::isFinishing);

        assertTrue(prefs.getBoolean("is_login", false));
        // is_guest is read with a default of true, so a false result means the flag was written as
        // false, not just missing.
        assertFalse(prefs.getBoolean("is_guest", true));
        String fbId = prefs.getString("u_id", "");
        JSONObject account = Backend.msg("get_user_data", new JSONObject().put("fb_id", fbId)).getJSONObject(0);
        assertEquals(phone, account.getString("phone"));
        assertEquals("AUS", account.getString("country_code"));
        assertEquals("0", account.getString("isguestuser"));
        // The new account's first following is star, so the guest's follow has moved to it.
        assertEquals(star, Backend.msg("get_followings", new JSONObject().put("fb_id", fbId).put("user_id", fbId))
                .getJSONObject(0).getString("fb_id"));
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(passwordScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusals() throws Exception {
        // A plain intent with no extras opens the phone screen in its default sign-up mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Signup_Phone.class);
        Signup_Phone phoneScreen = withCountryList(Robolectric.buildActivity(Signup_Phone.class, intent).setup().get());
        enterPhone(phoneScreen, "");
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());
        enterPhone(phoneScreen, "123456789");
        // Nine digits are refused with the validity message, not the empty-field one.
        assertEquals("Please enter valid phone number", ShadowToast.getTextOfLatestToast());

        // A number that already has an account is refused with the server's message.
        String taken = Backend.newPhone();
        Backend.signUp(taken, "secret1");
        enterPhone(phoneScreen, taken);
        PasswordActivity passwordScreen = next(phoneScreen, PasswordActivity.class);
        // A single space is refused as no password at all.
        enterPasswords(passwordScreen, " ", " ", R.id.btnSignup);
        assertEquals(passwordScreen.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        enterPasswords(passwordScreen, "secret1", "secret2", R.id.btnSignup);
        assertEquals(passwordScreen.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());

        enterPasswords(passwordScreen, "secret2", "secret2", R.id.btnSignup);
        // Matching passwords pass the local checks. The refusal then comes from the server after a
        // delay, so the test waits for a toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(passwordScreen.isFinishing());
        // The refused screen stays open and is_login stays unset.
        assertFalse(Functions.getInstance().getSharedPref(passwordScreen).getBoolean("is_login", false));
    }

    @Test
    public void forgotPassword() throws Exception {
        String phone = Backend.newPhone();
        Backend.signUp(phone, "oldpass1");

        LoginWithPhoneActivity login = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        Signup_Phone phoneScreen = withCountryList(next(login, Signup_Phone.class));
        assertEquals(phoneScreen.getString(R.string.forgot_password), ((TextView) phoneScreen.findViewById(R.id.txtTitle)).getText().toString());

        // An unknown number is refused by the server.
        enterPhone(phoneScreen, Backend.newPhone());
        // The forgotten-password flow goes to Signup_Otp rather than PasswordActivity. It has the
        // same password fields, which is why enterPasswords takes the button id.
        Signup_Otp unknown = next(phoneScreen, Signup_Otp.class);
        enterPasswords(unknown, "newpass1", "newpass1", R.id.btnSubmit);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account found for this phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        // The same phone screen is used for a second try, and next picks up the activity this
        // press started.
        enterPhone(phoneScreen, phone);
        Signup_Otp reset = next(phoneScreen, Signup_Otp.class);
        enterPasswords(reset, "newpass1", "newpass2", R.id.btnSubmit);
        assertEquals(reset.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        enterPasswords(reset, "newpass1", "newpass1", R.id.btnSubmit);
        waitUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the screen, shows password_changed, and returns to
        // LoginWithPhoneActivity.
        assertEquals(LoginWithPhoneActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }
}
