/*
 * Checks the notifications tab, position 3 of the main menu, for a signed-in user. The list is
 * empty at first. The backend's sendPushNotification message then adds a comment notification, and
 * reselecting the tab reloads the list. It must show one row with the sent title and message, and
 * tapping the row must open WatchVideos_F for that video. openTab selects the tab, idles the
 * looper so the fragment transaction runs, and returns the Notification_F view.
 */
package com.tortarex.crazyBaba.Notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Notifications tab: lists what sendPushNotification made for the signed-in user. */
public class NotificationTest extends AppTest {

    private static View openTab(MainMenuActivity activity) {
        MainMenuFragment.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails with a ClassCastException if the container holds any other fragment.
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.containerChild);
        return ((Notification_F) tab).getView();
    }

    @Test
    public void notificationsTabListsWhatWasSent() throws Exception {
        String me = Backend.signUp(Backend.newPhone(), "secret1");
        String fan = Backend.signUp(Backend.newPhone(), "secret1");
        String videoId = Backend.upload(me, "my clip");
        Backend.signIn(me, "Mia");
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        View tab = openTab(activity);
        // pbar becomes GONE when the first load ends. Only after that does no_data_txt reliably
        // show the empty state.
        waitUntil(() -> tab.findViewById(R.id.pbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_data_txt).getVisibility());

        // fan sends to me, and video_id links the notification to the uploaded clip that the row's
        // tap must open.
        Backend.msg("sendPushNotification", new JSONObject().put("senderid", fan).put("receiverid", me)
                .put("title", "Fan Comment on your video").put("message", "great clip").put("icon", "")
                .put("action_type", "comment").put("video_id", videoId));

        // Tapping the tab again loads the list anew.
        View reloaded = openTab(activity);
        RecyclerView list = reloaded.findViewById(R.id.recylerview);
        // The test waits for row 0 to be bound, not just counted, because its title and message
        // views are read next.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, reloaded.findViewById(R.id.no_data_txt).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fan Comment on your video", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("great clip", ((TextView) row.findViewById(R.id.message)).getText().toString());

        row.performClick();
        // A row tap starts WatchVideos_F and passes the notification's video id as the "video_id"
        // extra.
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchVideos_F.class.getName(), watch.getComponent().getClassName());
        assertEquals(videoId, watch.getStringExtra("video_id"));
    }
}
