/*
 * onCreate stores the instance and its intent in static fields, writes the device values, then
 * adds MainMenuFragment once or, after recreation, finds it again by tag. onNewIntent keeps the
 * static intent current so MainMenuFragment can read the push extras. onBackPressed passes each
 * press through the activity back stack, the fragment's own handling, the tab history and finally
 * the Home tab. onDestroy clears the static instance only while it still points to this activity.
 */
package com.tortarex.crazyBaba.Main_Menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;

import java.util.UUID;

/**
 * Launcher. Hosts MainMenuFragment in R.id.MainMenuFragment, the container that overlay screens
 * open in with a back-stack entry: the home feed's comments, profiles and tagged videos replace
 * its content; chat, search and hashtag pages are added over the menu. On start it writes
 * the device values other screens read: device_id, the push token, the screen size and the app
 * folders.
 */
public class MainMenuActivity extends BaseActivity {

    /**
     * The running instance, so login can finish it before starting a fresh one.
     */
    public static MainMenuActivity mainMenuActivity;
    /**
     * The intent that started or last reached this activity; MainMenuFragment reads its push
     * extras (action_type, senderid, title, icon).
     */
    public static Intent intent;
    /**
     * Push token sent with feed requests; also kept in the "device_token" preference. Empty when
     * no token is available.
     */
    public static String token;

    /**
     * Lets the fragment be found again after recreation, because the mainMenuFragment field itself
     * is not restored.
     */
    private static final String MAIN_MENU_TAG = "MainMenuFragment";
    MainMenuFragment mainMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        mainMenuActivity = this;
        intent = getIntent();

        saveDeviceValues();

        // On recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            mainMenuFragment = new MainMenuFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.MainMenuFragment, mainMenuFragment, MAIN_MENU_TAG)
                    .commit();
        } else {
            mainMenuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentByTag(MAIN_MENU_TAG);
        }
    }

    /**
     * Values that are read across the app but written nowhere else.
     */
    private void saveDeviceValues() {
        SharedPreferences sharedPreferences = Functions.getInstance().getSharedPref(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The device id identifies a guest account, so it is kept once it has been stored.
        if (sharedPreferences.getString(Variables.device_id, "").isEmpty()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // A random UUID is used when the platform gives no ANDROID_ID; once stored it stays
            // the same on later starts.
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            editor.putString(Variables.device_id, deviceId);
        }

        // No token is available when push messaging is not set up; the stored one (or none, "") is
        // kept then, so screens don't ask Firebase again.
        String pushToken = null;
        try {
            // getToken can return null when no token exists yet; an exception is logged and
            // handled the same way as null.
            pushToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushToken != null && !pushToken.isEmpty()) {
            token = pushToken;
            editor.putString(Variables.device_token, pushToken);
        } else {
            token = sharedPreferences.getString(Variables.device_token, "");
        }
        // A single apply saves both writes; the values can be read at once while the write to disk
        // finishes in the background.
        editor.apply();

        // Recomputed on every create, so the stored size follows each recreation of the activity.
        Variables.screen_width = Functions.getInstance().getDisplayWidth(this);
        Variables.screen_height = Functions.getInstance().getDisplayHeight(this);

        // Downloads and recordings are written here.
        Functions.getInstance().make_directry(Variables.app_folder);
        Functions.getInstance().make_directry(Variables.draft_app_folder);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent keeps getIntent in step; the static field is what MainMenuFragment reads.
        setIntent(newIntent);
        intent = newIntent;
    }

    /**
     * Back first closes an overlay screen on the activity back stack, then lets the tab fragment
     * handle it, then steps back through the tab history. On the Home tab it leaves the app; on
     * any other tab with no history to step back through it returns to Home.
     */
    @Override
    public void onBackPressed() {
        // An open overlay screen is closed first, before the tabs see the press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // Before the fragment or its tabs exist, the press gets the default handling.
        if (mainMenuFragment == null || MainMenuFragment.tabLayout == null) {
            super.onBackPressed();
            return;
        }
        // true means the tab fragment handled the press itself.
        if (mainMenuFragment.onBackPressed()) {
            return;
        }
        // The tab is remembered to tell whether back() already switched tabs.
        int selected = MainMenuFragment.tabLayout.getSelectedTabPosition();
        // true passes the press to the default handling, which finishes the activity.
        if (mainMenuFragment.back()) {
            super.onBackPressed();
        } else if (MainMenuFragment.tabLayout.getSelectedTabPosition() == selected) {
            TabLayout.Tab home = MainMenuFragment.tabLayout.getTabAt(0);
            if (home != null) {
                home.select();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static references.
        if (mainMenuActivity == this) {
            mainMenuActivity = null;
        }
    }
}
