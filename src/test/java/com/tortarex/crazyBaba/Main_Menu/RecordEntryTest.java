/*
 * Covers the "+" tab at position 2, which starts video recording, along three paths. A signed-in
 * user with all permissions granted reaches ActivityVideoRecording, a signed-out user goes to
 * Login_A, and refused permissions start nothing. The answer helper checks that the menu requested
 * the four permissions and consumes the permission-request intent. It then feeds one identical
 * result per permission back into onRequestPermissionsResult. Each test clears the
 * started-activity queue after setup, so getNextStartedActivity sees only what the press caused.
 */
package com.tortarex.crazyBaba.Main_Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The "+" tab of the main menu: recording needs the four permissions and a signed-in user. */
public class RecordEntryTest extends AppTest {

    /**
     * These are the four permissions a press must request. Tests that expect recording also grant
     * them to the application.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * The test clicks the tab's custom view instead of selecting the tab. This matches the rule
     * that the "+" tab never becomes selected.
     */
    private static View addTab() {
        return MainMenuFragment.tabLayout.getTabAt(2).getCustomView();
    }

    /** The user's answer to the permission request the menu just made. */
    private static void answer(MainMenuActivity menu, int result) {
        // Robolectric keeps the last requestPermissions call. containsAll lets the request include
        // more than these four permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));
        // Robolectric shows the permission request as a started activity with this action. Taking
        // it off the queue here means the caller's next getNextStartedActivity returns whatever
        // the result led to.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        int[] results = new int[asked.requestedPermissions.length];
        // Every requested permission gets the same answer, so PERMISSION_DENIED refuses all of
        // them, not just one.
        Arrays.fill(results, result);
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Work the menu posts in reaction to the result runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInRecordsAfterPermissions() throws Exception {
        Backend.signIn(Backend.signUp(Backend.newPhone(), "secret1"), "Rec");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // Activities started while the menu was being set up are dropped, so only the press's
        // effects are checked.
        shadow.clearNextStartedActivities();

        // A press asks for the permissions; allowed, recording opens.
        addTab().performClick();
        // The grant is made at application level before the result is delivered. A later
        // permission check therefore agrees with the granted answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        answer(menu, PackageManager.PERMISSION_GRANTED);

        Intent record = shadow.getNextStartedActivity();
        assertEquals(ActivityVideoRecording.class.getName(), record.getComponent().getClassName());
        // The "+" tab never becomes the selected tab.
        assertEquals(0, MainMenuFragment.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void signedOutGoesToLogin() throws Exception {
        // Permissions are granted up front, so the only thing that can stop the recording here is
        // being signed out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // No one is signed in, and the is_guest flag is written asynchronously after setup. The
        // test waits for it to turn true before pressing.
        waitUntil(() -> Functions.getInstance().getSharedPref(menu).getBoolean("is_guest", false));
        shadowOf(menu).clearNextStartedActivities();

        addTab().performClick();
        // Permissions are already granted, so no request intent comes first. The first started
        // activity is the login screen.
        assertEquals(Login_A.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsOpenNothing() throws Exception {
        Backend.signIn(Backend.signUp(Backend.newPhone(), "secret1"), "Rec");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(menu).clearNextStartedActivities();

        addTab().performClick();
        answer(menu, PackageManager.PERMISSION_DENIED);
        // After answer has consumed the request intent, a denial leaves nothing else started.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }
}
