/*
 * Drives the main menu's Back handling with Robolectric for a signed-in user. Tabs are switched
 * through the static MainMenuFragment.tabLayout, and Back is sent through activity.onBackPressed.
 * The main looper is idled after each step so the fragment transaction runs before the child
 * container or the selected tab is read. The test checks three outcomes: a plain tab goes back to
 * Home, a long tab history steps back one tab at a time, and Home finishes the activity.
 */
package com.tortarex.crazyBaba.Main_Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_F;
import com.tortarex.crazyBaba.Notifications.Notification_F;
import com.tortarex.crazyBaba.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Back in the main menu: on another tab it returns to Home (after a long tab history, to the tab before), on Home it leaves the app. */
public class MainMenuBackTest extends AppTest {

    @Test
    public void backReturnsHomeThenFinishes() throws Exception {
        Backend.signIn(Backend.signUp(Backend.newPhone(), "secret1"), "Bo");
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        MainMenuFragment.tabLayout.getTabAt(3).select();
        // Selecting a tab only queues the fragment change, and idling the looper runs it; without
        // this the container would still hold Home_F.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerChild) instanceof Notification_F);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainMenuFragment.tabLayout.getSelectedTabPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerChild) instanceof Home_F);
        // The first Back only switched tabs, so the activity must still be open.
        assertFalse(activity.isFinishing());

        // History 0,3,0,1,3,1: longer than the five tabs, so Back first steps to the tab before.
        for (int position : new int[]{1, 3, 1}) {
            MainMenuFragment.tabLayout.getTabAt(position).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The history is 0,3,0,1,3,1. Back drops the current 1 and selects the entry before it,
        // which is 3.
        assertEquals(3, MainMenuFragment.tabLayout.getSelectedTabPosition());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The second Back lands on Home, tab 0, rather than stepping further through the history.
        assertEquals(0, MainMenuFragment.tabLayout.getSelectedTabPosition());

        activity.onBackPressed();
        // The looper is not idled here, so the activity is expected to be marked finishing from
        // within onBackPressed itself.
        assertTrue(activity.isFinishing());
    }
}
