/*
 * Drives the sound page through Robolectric against the test backend. Each test creates users and
 * an uploaded video with Backend, builds the page from an Intent carrying that video's SoundData,
 * and waits for the page's asynchronous loads with waitUntil. The @Before hook sets how the media
 * player reports every source. The preview test overrides it again after its own set-up, so for
 * that test the later setting wins. open and page share one Intent shape, and favFlag reads the
 * stored favourite state straight from the backend to check what the page sent.
 */
package com.tortarex.crazyBaba.Search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.tortarex.crazyBaba.Accounts.Login_A;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.data.SoundData;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Open a sound and record with it, favourite a sound (Sound_Demo_Activity). */
public class SoundDemoTest extends AppTest {

    @Before
    public void audioDecoder() {
        // The host has no audio decoder: every preview source plays as a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The sound of a new video, as a feed row hands it to the sound page. */
    private SoundData soundOfNewVideo(String owner) throws Exception {
        // Uploads as the owner and keeps the returned id, so the showAllVideos query below can ask
        // for exactly this video.
        String videoId = Backend.upload(owner, "sing along #snd");
        Home_Get_Set video = new Home_Get_Set();
        // Parses the first row of the showAllVideos reply with the same parser the feed uses, so
        // the SoundData is built as a feed row would build it; an empty reply makes
        // getJSONObject(0) throw.
        video.parseData(Backend.msg("showAllVideos", new JSONObject().put("fb_id", owner).put("video_id", videoId))
                .getJSONObject(0));
        return video.getSoundData();
    }

    private Sound_Demo_Activity open(SoundData sound) {
        // setup runs create, start and resume, so the page has already started its loads when this
        // returns.
        return page(sound).setup().get();
    }

    /**
     * Kept apart from open so a test can hold the controller and drive the lifecycle itself, as
     * the pause and resume test does.
     */
    private static ActivityController<Sound_Demo_Activity> page(SoundData sound) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sound_Demo_Activity.class)
                .putExtra("soundData", sound);
        return Robolectric.buildActivity(Sound_Demo_Activity.class, intent);
    }

    /**
     * Reads sound_fav for one user and sound directly from the backend, apart from the page; the
     * checks expect "1" for a favourite and "0" otherwise.
     */
    private static String favFlag(String fbId, String soundId) throws Exception {
        return Backend.msg("singleSound", new JSONObject().put("fb_id", fbId).put("sound_id", soundId))
                .getJSONObject(0).getString("sound_fav");
    }

    @Test
    public void openSoundAndRecordWithIt() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        SoundData sound = soundOfNewVideo(owner);
        String viewer = Backend.signUp(Backend.newPhone(), "secret1");
        // A second user, not the owner, is signed in, so the record and favourite actions run as a
        // signed-in viewer.
        Backend.signIn(viewer, "Vic");

        Sound_Demo_Activity page = open(sound);
        RecyclerView grid = page.findViewById(R.id.recycler_sound_video);
        // The grid fills from an asynchronous request; the header count and the favourite label
        // are read only once it holds one row.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("1 Videos", ((TextView) page.findViewById(R.id.views)).getText().toString());
        assertEquals("Add to favorites", ((TextView) page.findViewById(R.id.favButtonText)).getText().toString());

        // A video of the grid opens the watch screen on it.
        grid.measure(0, 0);
        // Without a layout pass the RecyclerView has no view holders and
        // findViewHolderForAdapterPosition returns null.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumb_image).performClick();
        Intent watch = shadowOf(page).getNextStartedActivity();
        assertEquals(WatchVideos_F.class.getName(), watch.getComponent().getClassName());
        // The watch screen receives the index of the tapped cell, 0 here.
        assertEquals(0, watch.getIntExtra("position", -1));

        // Without permissions the record button only asks for them.
        page.findViewById(R.id.create_btn).performClick();
        // Robolectric records the permission request: the page uses request code 2, and the system
        // prompt shows up as a started activity with the request-permissions action.
        assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());

        // All four permissions the record flow checks are granted, so the second click goes past
        // the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        page.findViewById(R.id.create_btn).performClick();
        // The page finishes only after the sound is saved, so waiting on isFinishing also waits
        // for the file.
        waitUntil(page::isFinishing);

        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityVideoRecording.class.getName(), record.getComponent().getClassName());
        MusicData music = record.getParcelableExtra("musicData");
        File file = new File(Variables.app_folder + "SelectedAudio.aac");
        // The recorder always receives the fixed SelectedAudio.aac path in the app folder,
        // whatever the sound.
        assertEquals(file.getPath(), new File(music.getPath()).getPath());
        // The id travels as a string in SoundData and as a long in MusicData.
        assertEquals(Long.parseLong(sound.getId()), music.getId());
        // A byte-for-byte comparison of the remote sound with the saved copy shows the download is
        // complete.
        assertArrayEquals(Backend.read(new URL(sound.getAcc()).openStream()), Backend.read(new FileInputStream(file)));
    }

    @Test
    public void previewPlaysWhileLoadingAndAfterComingBack() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        SoundData sound = soundOfNewVideo(owner);
        // A slow network: the sound takes 2 s to be ready.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 2000));

        long start = SystemClock.uptimeMillis();
        ActivityController<Sound_Demo_Activity> controller = page(sound).setup();
        // Set-up must return before the 2 s preparation time has passed on the clock, so opening
        // the page does not wait for the preview to be ready.
        assertTrue(SystemClock.uptimeMillis() - start < 2000);
        Sound_Demo_Activity page = controller.get();
        page.findViewById(R.id.play_btn_view).performClick();
        // The click may land before preparation ends; waiting on isPlaying covers playback
        // starting once the player is ready.
        waitUntil(() -> page.mediaPlayer.isPlaying());

        // Back from the background (a permission prompt, another app), play plays again.
        controller.pause().resume();
        // After pause and resume the field may be null, hence the null check in the wait below; a
        // fresh click must start playback again.
        page.findViewById(R.id.play_btn_view).performClick();
        waitUntil(() -> page.mediaPlayer != null && page.mediaPlayer.isPlaying());
    }

    @Test
    public void openWithoutSound() {
        // Built without an Intent, so there is no soundData extra; the page must still open and
        // leave the header text empty.
        Sound_Demo_Activity page = Robolectric.buildActivity(Sound_Demo_Activity.class).setup().get();
        assertEquals("", ((TextView) page.findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void signedOutRecordOpensLogin() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        Sound_Demo_Activity page = open(soundOfNewVideo(owner));
        // No one is signed in here, so both actions below lead to the login screen instead of
        // acting.
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.recycler_sound_video)).getAdapter().getItemCount() == 1);

        page.findViewById(R.id.create_btn).performClick();
        assertEquals(Login_A.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.add_to_fev).performClick();
        assertEquals(Login_A.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteSound() throws Exception {
        String owner = Backend.signUp(Backend.newPhone(), "secret1");
        SoundData sound = soundOfNewVideo(owner);
        String fan = Backend.signUp(Backend.newPhone(), "secret1");
        Backend.signIn(fan, "Fan");

        Sound_Demo_Activity page = open(sound);
        TextView label = page.findViewById(R.id.favButtonText);
        // The starting label depends on the backend's stored state, which arrives asynchronously.
        waitUntil(() -> label.getText().toString().equals("Add to favorites"));

        page.findViewById(R.id.add_to_fev).performClick();
        waitUntil(() -> label.getText().toString().equals("Remove from favorites"));
        // Each toggle is checked both on the label and in the backend, so the click is known to be
        // stored and not only shown.
        assertEquals("1", favFlag(fan, sound.getId()));

        page.findViewById(R.id.add_to_fev).performClick();
        waitUntil(() -> label.getText().toString().equals("Add to favorites"));
        assertEquals("0", favFlag(fan, sound.getId()));

        // Reopened, the page shows the saved state from the backend.
        page.findViewById(R.id.add_to_fev).performClick();
        waitUntil(() -> label.getText().toString().equals("Remove from favorites"));
        // A second page for the same sound starts from what the backend stored, not from the first
        // page's state.
        TextView reopened = open(sound).findViewById(R.id.favButtonText);
        waitUntil(() -> reopened.getText().toString().equals("Remove from favorites"));
    }

}
