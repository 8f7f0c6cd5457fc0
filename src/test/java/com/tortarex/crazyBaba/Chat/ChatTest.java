/*
 * Checks that a message push intent opens the main menu. When signed out, the menu shows as usual;
 * when signed in, it shows a chat with the sender. The same push is used for both cases, and only
 * Backend.signIn changes between them. Closing the chat returns to the menu on the inbox tab.
 */
package com.tortarex.crazyBaba.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Notifications.Notification_F;
import com.tortarex.crazyBaba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A message push opens the main menu on the chat with its sender (only for a signed-in user). */
public class ChatTest extends AppTest {

    @Test
    public void messagePushOpensChat() throws Exception {
        String me = Backend.signUp(Backend.newPhone(), "secret1");
        String sender = Backend.signUp(Backend.newPhone(), "secret1");
        // These extras make up the push: the action type, the sender's fb_id, and the title shown
        // as the chat's user name.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)
                .putExtra("action_type", "message").putExtra("senderid", sender)
                .putExtra("title", "Sam").putExtra("icon", "");

        // Signed out: the menu opens as usual.
        ActivityController<MainMenuActivity> signedOut = Robolectric.buildActivity(MainMenuActivity.class, push).setup();
        // Idling runs the fragment transactions posted during setup before the container is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedOut.get().getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) instanceof MainMenuFragment);
        // The signed-out activity is taken down before the second one is built, so only one menu
        // is alive.
        signedOut.pause().stop().destroy();

        Backend.signIn(me, "Mia");
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // When signed in, the chat fragment takes the main menu's container.
        Fragment chat = activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        assertTrue(chat instanceof Chat_Activity);
        assertEquals(sender, chat.getArguments().getString("user_id"));
        assertEquals("Sam", ((TextView) chat.getView().findViewById(R.id.username)).getText().toString());

        // 1.6 seconds of looper time let delayed work run before the selected tab is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Tab index 3 is the inbox. tabLayout is a static field, so it reflects the latest menu
        // that was created.
        assertEquals(3, MainMenuFragment.tabLayout.getSelectedTabPosition());

        // Back closes the chat and shows the menu on the inbox tab.
        chat.getView().findViewById(R.id.Goback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back puts the menu into the main container and the Notification_F into its child
        // container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) instanceof MainMenuFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerChild) instanceof Notification_F);
        assertEquals(3, MainMenuFragment.tabLayout.getSelectedTabPosition());
        assertFalse(activity.isFinishing());
    }
}
