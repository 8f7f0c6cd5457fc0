/*
 * Works the action sheet of a feed video end to end. openActions uploads another user's video,
 * opens the main feed and presses the row's share button, which starts VideoAction_A for a result.
 * start then builds the sheet from that captured Intent. Each action is clicked on the sheet and
 * its result code checked, and backToFeed hands the sheet's result to the feed by hand so the
 * feed's result handling runs. openActions sets the fields main, feed, owner, videoId and me,
 * which the helpers share, so it runs first in every test; me stays null for a guest.
 */
package com.tortarex.crazyBaba.VideoAction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Social;
import com.tortarex.crazyBaba.Video_Recording.Duet_Video_A;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The action sheet of a feed video and what its choices do back in the feed. */
public class VideoActionTest extends AppTest {

    private MainMenuActivity main;
    private RecyclerView feed;
    private String owner, videoId, me;

    /** Another user's video in the feed; returns the request its share button makes for the sheet. */
    private Intent openActions(boolean signedIn) throws Exception {
        owner = Backend.signUp(Backend.newPhone(), "secret1");
        videoId = Backend.upload(owner, "act on me");
        // Only signed in when asked; the guest test leaves me null.
        if (signedIn) me = Social.signIn();
        main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        feed = main.findViewById(R.id.recylerview);
        // The feed loads asynchronously, so the share button is pressed only once the feed has
        // rows.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return pressShare();
    }

    private Intent pressShare() {
        Social.row(feed, 0).itemView.findViewById(R.id.shared_layout).performClick();
        // The share button starts the sheet for a result; the request Intent is returned so the
        // sheet can be built from it and later answered.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Social.idle(1100);   // the share grid is built after a second
        return activity;
    }

    /** The sheet closed; its result goes back to the feed. */
    private void backToFeed(Intent request, Activity sheet) {
        // The sheet must already be finishing, with its result set, before the result is handed
        // back.
        assertTrue(sheet.isFinishing());
        // Delivering the result into the feed activity runs its result handling just as a real
        // return would.
        shadowOf(main).receiveResult(request, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
    }

    private static void pick(Activity sheet, int position) {
        // Social.row waits until the grid has laid out the row before it is clicked.
        Social.row((RecyclerView) sheet.findViewById(R.id.recylerview), position).itemView.performClick();
    }

    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing more was started, so callers can check that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void shareCopiesTheLinkAndRecordsTheShare() throws Exception {
        Intent request = openActions(true);
        VideoAction_A sheet = start(VideoAction_A.class, request);

        pick(sheet, 8);   // Copy Link
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is passed as the assertion message, so a failing check shows it.
        assertTrue(link, link.endsWith("?id=" + videoId));

        pick(sheet, 0);   // WhatsApp, not installed
        // With no such package installed, choosing the app only shows a toast.
        assertEquals("App not found!", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp makes the app count as installed for the sheet.
        shadowOf(sheet.getPackageManager()).installPackage(whatsapp);
        pick(sheet, 0);
        File cached = new File(sheet.getCacheDir(), videoId + ".mp4");
        // Waits until the backend has counted the share and the video file exists in the cache.
        Social.until(() -> Social.count(me, videoId, "video_share_count").equals("1") && cached.exists());
        // The first share downloads the video; the host never reports the media scan, so the app is
        // opened by the next share, which finds the file in place.
        long size = Backend.read(getClass().getResourceAsStream("/video.mp4")).length;
        // The cached file must match the length of the bundled /video.mp4 resource, so the
        // download has finished and not just started.
        waitUntil(() -> cached.length() == size);
        while (shadowOf(sheet).getNextStartedActivity() != null) ;   // only what this share starts counts
        pick(sheet, 0);
        waitUntil(sheet::isFinishing);
        // The send Intent targets the app's package, with the link as its text and a video MIME
        // type.
        Intent sent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + videoId));
        assertEquals("video/*", sent.getType());
        // The counter reaches 2, one for each pick that got as far as sharing.
        Social.until(() -> Social.count(me, videoId, "video_share_count").equals("2"));
        // The sheet ends with result code 6, which backToFeed passes on to the feed.
        assertEquals(6, shadowOf(sheet).getResultCode());

        backToFeed(request, sheet);
        // The feed updates the row's share label from the returned result; the test expects "1"
        // there.
        waitUntil(() -> ((TextView) Social.row(feed, 0).itemView.findViewById(R.id.share_txt)).getText().toString().equals("1"));
    }

    @Test
    public void reportNeedsAReasonAndReachesTheBackend() throws Exception {
        Intent request = openActions(true);
        VideoAction_A sheet = start(VideoAction_A.class, request);
        // Report opens its own screen for a result from the sheet, so the same manual hand-back
        // happens one level deeper.
        sheet.findViewById(R.id.report_layout).performClick();
        Intent reportRequest = shadowOf(sheet).getNextStartedActivityForResult().intent;
        ReportAction_A report = start(ReportAction_A.class, reportRequest);
        RecyclerView reasons = report.findViewById(R.id.recylerview_list);

        // A reason ticked and unticked again is no reason.
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting with no reason keeps the screen open and shows a toast.
        assertEquals("Please choose reporttype!", ShadowToast.getTextOfLatestToast());
        Social.row(reasons, 0).itemView.performClick();
        Social.idle(100);
        Social.row(reasons, 0).itemView.performClick();
        // Reset so the toast checked next comes from this second submit.
        ShadowToast.reset();
        report.findViewById(R.id.btn_submit).performClick();
        // A reason ticked twice is cleared, so the screen stays open.
        assertFalse(report.isFinishing());
        assertEquals("Please choose reporttype!", ShadowToast.getTextOfLatestToast());

        // Scrolling first brings row 11 into view so it gets a view holder.
        reasons.scrollToPosition(11);
        Social.row(reasons, 11).itemView.performClick();   // Spam
        report.findViewById(R.id.btn_submit).performClick();
        assertTrue(report.isFinishing());
        // The report screen's result goes to the sheet first, then the sheet's result goes to the
        // feed.
        shadowOf(sheet).receiveResult(reportRequest, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        backToFeed(request, sheet);

        Social.until(() -> {
            // Reads the backend's reports list from main_domain; the entry for this video must
            // name this user and the Spam reason.
            JSONArray reports = new JSONArray(new String(Backend.read(new URL(Variables.main_domain + "reports").openStream()),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < reports.length(); i++) {
                JSONObject r = reports.getJSONObject(i);
                if (r.getString("video_id").equals(videoId)) {
                    return r.getString("fb_id").equals(me) && r.getString("user_comment").equals("Spam");
                }
            }
            // No report for this video yet, so the check keeps waiting.
            return false;
        });
    }

    @Test
    public void downloadAndBlockAskForStorageFirst() throws Exception {
        Intent request = openActions(true);
        VideoAction_A sheet = start(VideoAction_A.class, request);

        // Without the storage permission it is asked for and nothing else happens.
        sheet.findViewById(R.id.download_layout).performClick();
        // Only the permission request happens; the sheet stays open.
        assertFalse(sheet.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        sheet.findViewById(R.id.download_layout).performClick();
        // With the permission granted, the sheet closes with result code 2, and the file shows up
        // in the app folder once the result reaches the feed.
        assertEquals(2, shadowOf(sheet).getResultCode());
        backToFeed(request, sheet);
        File saved = new File(Variables.app_folder + videoId + ".mp4");
        waitUntil(saved::exists);

        // Block: the owner's videos leave this viewer's feed.
        Intent again = pressShare();
        VideoAction_A blockSheet = start(VideoAction_A.class, again);
        // Result code 4 from this entry, once back in the feed, leads to the "User blocked" toast
        // and the owner's videos being hidden.
        blockSheet.findViewById(R.id.save_video_layout).performClick();
        assertEquals(4, shadowOf(blockSheet).getResultCode());
        backToFeed(again, blockSheet);
        waitUntil(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
        // Holds only when no video in this viewer's feed belongs to the owner.
        Social.until(() -> {
            JSONArray list = Backend.msg("showAllVideos", new JSONObject().put("fb_id", me));
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("fb_id").equals(owner)) return false;
            }
            return true;
        });
    }

    @Test
    public void duetOpensWithTheVideoAndDownloadsIt() throws Exception {
        Intent request = openActions(true);
        VideoAction_A sheet = start(VideoAction_A.class, request);
        // All four permissions are granted up front, so the duet entry starts the duet screen at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        sheet.findViewById(R.id.duet_video_layout).performClick();
        Intent duet = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Duet_Video_A.class.getName(), duet.getComponent().getClassName());
        // The selected video travels as a serializable Home_Get_Set.
        assertEquals(videoId, ((Home_Get_Set) duet.getSerializableExtra("selectedVideo")).video_id);

        // Setting up the duet screen downloads the original clip into the app folder.
        Robolectric.buildActivity(Duet_Video_A.class, duet).setup();
        File clip = new File(Variables.app_folder + videoId + ".mp4");
        waitUntil(clip::exists);
    }

    @Test
    public void guestIsSentToLogInForEveryAction() throws Exception {
        Intent request = openActions(false);
        VideoAction_A sheet = start(VideoAction_A.class, request);
        // Each of these entries must send a guest to the login screen.
        for (int id : new int[]{R.id.download_layout, R.id.dislike_layout, R.id.report_layout, R.id.save_video_layout,
                R.id.duet_video_layout}) {
            sheet.findViewById(id).performClick();
            assertEquals(Login_A.class.getName(), next(sheet));
        }
        // None of the clicks closes the sheet or sets a result.
        assertFalse(sheet.isFinishing());
        assertNull(shadowOf(sheet).getResultIntent());
    }
}
