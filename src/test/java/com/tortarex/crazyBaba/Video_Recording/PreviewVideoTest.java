/*
 * Robolectric tests drive the video editor activity through each of its tools: preview, filters,
 * special and time effects, text, stickers, cover, sound, export and discard. They click its views
 * and then check view state, player state, files on disk and what the backend records. Each test
 * opens editors through open, or by building a controller it needs to keep. Every controller goes
 * into opened so that closeScreens can tear it down afterwards. The helpers follow one pattern:
 * perform a click, then idle the main looper or waitUntil a condition holds, then read the result.
 * export returns the draft_file path handed to the post screen, and post feeds that screen's
 * intent to a real Post_Video_A and reads back the backend's newest video. Several assertions read
 * static fields of EffectFilterFragment and Variables, so some state crosses steps through those
 * statics rather than through the editor instance.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static com.tortarex.crazyBaba.Video_Recording.Clips.hold;
import static com.tortarex.crazyBaba.Video_Recording.Clips.started;
import static com.tortarex.crazyBaba.Video_Recording.Clips.surfaceArrives;
import static com.tortarex.crazyBaba.Video_Recording.Clips.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget.RangeSeekBarView;
import com.tortarex.crazyBaba.effect.EffectFilterFragment;
import com.tortarex.crazyBaba.effect.EffectFragment;
import com.tortarex.crazyBaba.effect.EffectType;
import com.tortarex.crazyBaba.effect.SpecialEffectInfo;
import com.tortarex.filtersdk.Filters;
import com.tortarex.filtersdk.egl.filter.GlSepiaFilter;
import com.tortarex.filtersdk.gpuv.GPUPlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The editor (Preview_Video_A) opened on a recorded clip. What a device's decoder reports
 * (length, frames) is told to Robolectric's media shadows (Clips.describe); the TextureView's
 * surface, which the host never makes, is handed over as the framework would (Clips.surfaceArrives).
 */
public class PreviewVideoTest extends AppTest {

    /**
     * Holds every controller a test builds; JUnit creates a fresh test instance per test method,
     * so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs after every test, whether it passed or failed, so editors left open by a failing
     * assertion are still taken down.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Controllers whose activity has already reached destroyed are skipped so their
            // lifecycle is not driven a second time.
            if (!c.get().isDestroyed()) {
                // Steps back through the lifecycle in order, so the editor gets its pause and stop
                // callbacks before destroy.
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * Passes the clip path as the draft_file extra, then takes the editor through create, start,
     * resume and visible via setup.
     */
    private Preview_Video_A open(String clip) {
        ActivityController<Preview_Video_A> c = Robolectric.buildActivity(Preview_Video_A.class,
                new Intent().putExtra("draft_file", clip)).setup();
        opened.add(c);
        // Runs whatever the editor posted to the main looper during startup, so callers can read
        // views and the player right away.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Uri playing(Preview_Video_A editor) {
        // Compared with Uri.parse of a path, this tells which file the editor's ExoPlayer is on as
        // tests switch between the recorded clip and effect output.
        return editor.player.getCurrentMediaItem().playbackProperties.uri;
    }

    /** Opens the effects panel; the effect preview gets its surface and prepares. */
    private static void openEffects(Preview_Video_A editor) {
        // The click only shows the panel; its pages and the TextureView preview are not ready
        // until the waits below.
        editor.findViewById(R.id.lleffects).performClick();
        // The panel's pager builds its two tabs on the next frame, before the preview's surface exists.
        waitUntil(() -> editor.findViewById(R.id.rv_special_effect) != null);
        // Without this the preview's MediaPlayer has nothing to draw into and never prepares, so
        // the wait below would not end.
        surfaceArrives(editor);
        // isPrepared is a static flag, and the later asserts on mediaPlayer and the progress bar's
        // max depend on it being set.
        waitUntil(() -> EffectFilterFragment.isPrepared);
    }

    private static View row(RecyclerView list, int position) {
        // Rows off screen have no bound holder, so findViewHolderForAdapterPosition would return
        // null without this scroll and the idle that lays the row out.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void previewPlaysTheRecordedClip() throws Exception {
        String clip = Clips.recorded();
        // Built by hand rather than through open because the test needs the controller later to
        // drive the lifecycle; it also skips open's looper idle.
        ActivityController<Preview_Video_A> controller = Robolectric.buildActivity(Preview_Video_A.class,
                new Intent().putExtra("draft_file", clip)).setup();
        opened.add(controller);
        Preview_Video_A editor = controller.get();

        FrameLayout wrapper = editor.findViewById(R.id.layout_movie_wrapper);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        // The filtered GPU preview is the wrapper's first child; the filter test below reaches the
        // same view this way.
        assertTrue(wrapper.getChildAt(0) instanceof GPUPlayerView);
        assertEquals(Uri.parse(clip), playing(editor));
        assertTrue(editor.player.getPlayWhenReady());
        // REPEAT_MODE_ALL makes the preview loop the clip rather than stop at its end.
        assertEquals(Player.REPEAT_MODE_ALL, editor.player.getRepeatMode());

        // The effects panel swaps in the TextureView preview, which plays the clip on its own player.
        openEffects(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_video).getVisibility());
        assertEquals(View.GONE, wrapper.getVisibility());
        // The progress bar's max is the clip length in milliseconds, the same length Clips reports
        // to the media shadows.
        assertEquals(Clips.DURATION_MS, EffectFilterFragment.sb_play_progress.getMax());
        assertTrue(editor.mediaPlayer.isPlaying());

        // Leaving the app and coming back rebuilds that player; a tap on the preview pauses it.
        controller.pause().stop().restart().start().resume();
        // Waits for both non-null and playing because the new player appears first and starts only
        // once prepared.
        waitUntil(() -> editor.mediaPlayer != null && editor.mediaPlayer.isPlaying());
        editor.findViewById(R.id.tv_video).performClick();
        assertFalse(editor.mediaPlayer.isPlaying());
    }

    @Test
    public void filterIsPreviewedAndExported() throws Exception {
        // Every device has OpenGL ES 2, which the filter list's sample pictures need.
        ConfigurationInfo gl = new ConfigurationInfo();
        // Set on the activity manager's shadow before the editor opens, so the editor reads this
        // configuration when it builds the filter list.
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        String clip = Clips.recorded();
        Preview_Video_A editor = open(clip);
        // The position of Sepia in the list Filters builds is used as its row position, which
        // assumes the dialog lists filters in that same order.
        int sepia = Filters.createFilterList().indexOf(Filters.Sepia);

        editor.findViewById(R.id.llFilter).performClick();
        // The latest dialog is the filter picker the click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView filters = dialog.findViewById(R.id.filterRecyclerList);
        // The preview view is taken before a filter is chosen, so the assert below shows the
        // choice reaching the view already on screen.
        GPUPlayerView view = (GPUPlayerView) ((FrameLayout) editor.findViewById(R.id.layout_movie_wrapper)).getChildAt(0);
        row(filters, sepia).performClick();
        assertTrue(view.getGlFilter() instanceof GlSepiaFilter);

        // Next bakes the filter into a new file (the host's composer copies the frames) and opens the post screen with it.
        String exported = export(editor);
        assertNotEquals(clip, exported);
        assertEquals(new File(clip).length(), new File(exported).length());

        // The next clip's editor starts unfiltered, and the same filter can be chosen there again.
        Preview_Video_A next = open(Clips.recorded());
        next.findViewById(R.id.llFilter).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.filterRecyclerList), sepia).performClick();
        GPUPlayerView nextView = (GPUPlayerView) ((FrameLayout) next.findViewById(R.id.layout_movie_wrapper)).getChildAt(0);
        assertTrue(nextView.getGlFilter() instanceof GlSepiaFilter);
    }

    @Test
    public void specialEffectIsHeldOnAndRevoked() throws Exception {
        Preview_Video_A editor = open(Clips.recorded());
        openEffects(editor);
        RecyclerView effects = editor.findViewById(R.id.rv_special_effect);
        FrameLayout bars = editor.findViewById(R.id.rl_preview);

        // Row 1 is held for 600 ms and row 2 for 400 ms, so two effects of different lengths are
        // recorded in that order.
        hold(row(effects, 1), 600);
        hold(row(effects, 2), 400);
        assertEquals(2, EffectFilterFragment.effectList.size());
        // Each recorded effect also draws one bar on the rl_preview strip, so the bar count tracks
        // the effect list.
        assertEquals(2, bars.getChildCount());
        SpecialEffectInfo first = EffectFilterFragment.effectList.get(0);
        // Row position 1 maps to the second EffectType constant.
        assertEquals(EffectType.values()[1], first.getEffectType());
        // The 600 ms hold is only checked against 500 ms, leaving a 100 ms margin for the recorded
        // span.
        assertTrue(first.getEndTime() - first.getStartTime() >= 500);

        // A touch too short to be a hold adds nothing.
        hold(row(effects, 3), 20);
        assertEquals(2, EffectFilterFragment.effectList.size());

        // Undo drops the last effect and its bar, then the first; with nothing left it says so.
        editor.findViewById(R.id.iv_revoke).performClick();
        assertEquals(1, EffectFilterFragment.effectList.size());
        // Equality with the saved first effect shows undo took the newest entry, not the oldest.
        assertEquals(first, EffectFilterFragment.effectList.get(0));
        assertEquals(1, bars.getChildCount());
        editor.findViewById(R.id.iv_revoke).performClick();
        assertEquals(0, bars.getChildCount());
        editor.findViewById(R.id.iv_revoke).performClick();
        // The third undo has nothing left, so only the toast changes.
        assertEquals(editor.getString(R.string.effect_nothing_to_revoke), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeEffectsReplaceTheClip() throws Exception {
        String clip = Clips.recorded();
        Preview_Video_A editor = open(clip);
        openEffects(editor);
        TabLayout tabs = editor.findViewById(R.id.tabs);
        // Tab 1 holds the time-effect list; idling lets the pager attach that page before the list
        // is looked up.
        tabs.getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = editor.findViewById(R.id.recylerviewEffect);
        // Every time effect writes to this one static path, so Clips.seconds(output) always reads
        // the latest result.
        String output = Variables.output_filter_file;
        Clips.describe(output, Clips.DURATION_MS);   // so the host's media shadows can open what the effects write

        // Each effect replaces the ExoPlayer, so a change of player identity is the signal that
        // the new file is playing.
        SimpleExoPlayer before = editor.player;
        row(list, 1).performClick();   // slow motion: the whole clip at half speed
        waitUntil(() -> editor.player != before);
        assertEquals(Uri.parse(output), playing(editor));
        // The recorded clip lasts about 2 s, as the rewind result shows, so half speed gives 2 × 2
        // = 4 s within 0.3 s.
        assertEquals(4.0, Clips.seconds(output), 0.3);

        SimpleExoPlayer slowed = editor.player;
        row(list, 2).performClick();   // repeat: the range twice, then the clip
        waitUntil(() -> editor.player != slowed);
        // Repeat is applied to the recorded clip, not the slowed one: a 2 s range twice plus the 2
        // s clip gives 2 + 2 + 2 = 6 s.
        assertEquals(6.0, Clips.seconds(output), 0.3);

        SimpleExoPlayer repeated = editor.player;
        row(list, 3).performClick();   // rewind: the clip backwards
        waitUntil(() -> editor.player != repeated);
        // Rewind keeps the length of the recorded clip, about 2 s.
        assertEquals(2.0, Clips.seconds(output), 0.3);

        row(list, 0).performClick();   // none: back to the recorded clip, which is still there
        waitUntil(() -> Uri.parse(clip).equals(playing(editor)));
        // None switches back to the original path, and the time effects have neither deleted nor
        // overwritten that file.
        assertTrue(new File(clip).exists());

        // Opened again after the Filters tab, the Trimming tab still starts from the recorded clip.
        SimpleExoPlayer recorded = editor.player;
        row(list, 1).performClick();
        waitUntil(() -> editor.player != recorded);
        // Leaving for tab 0 and coming back rebuilds the Trimming page, and with it the source it
        // applies effects to.
        tabs.getTabAt(0).view.performClick();
        tabs.getTabAt(1).view.performClick();
        SimpleExoPlayer slowedAgain = editor.player;
        row(list, 3).performClick();   // rewind of the recorded clip, not of the slowed one
        waitUntil(() -> editor.player != slowedAgain);
        // About 2 s shows the rewind took the recorded clip; rewinding the slowed 4 s output would
        // have given about 4 s.
        assertEquals(2.0, Clips.seconds(output), 0.3);
        row(list, 0).performClick();
        waitUntil(() -> Uri.parse(clip).equals(playing(editor)));
    }

    @Test
    public void trimmingTabDrawsItsRangeBarAgainWhenItsViewIsRebuilt() throws Exception {
        Preview_Video_A editor = open(Clips.recorded());
        openEffects(editor);
        FragmentManager fm = editor.getSupportFragmentManager();
        // The pager's trimming page is the first EffectFragment the fragment manager holds.
        EffectFragment tab = trimming(fm);

        // The pager detaches a page it drops and attaches it again later, with a new view.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        ViewGroup bar = tab.getView().findViewById(R.id.seekBarLayout);
        // Exactly one child means the range bar was drawn into the new view once, neither missing
        // nor stacked twice.
        assertEquals(1, bar.getChildCount());
        assertTrue(bar.getChildAt(0) instanceof RangeSeekBarView);
    }

    private static EffectFragment trimming(FragmentManager fm) {
        // Returns the first EffectFragment found, or null when the manager holds none.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof EffectFragment) {
                return (EffectFragment) f;
            }
        }
        return null;
    }

    private static void enter(EditText text) {
        // Only the key-down of Enter is sent; that alone is what the field is expected to act on.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Advances the main looper clock by 20 ms and runs whatever falls due, including work the
        // Enter key posted.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Opens the text tool and types a line (the field lays out on the next frame). */
    private static void writeText(Preview_Video_A editor, String line) {
        editor.findViewById(R.id.llText).performClick();
        EditText text = editor.findViewById(R.id.et_text);
        // Checks that the tool has shown the field before the line is typed into it.
        assertEquals(View.VISIBLE, text.getVisibility());
        text.setText(line);
        // The 20 ms idle lets the field lay out before Enter is sent.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        enter(text);
    }

    private static View lastOverlay(Preview_Video_A editor) {
        RelativeLayout stage = editor.findViewById(R.id.relative_main);
        // Overlays are appended to relative_main, so the newest one is always its last child.
        return stage.getChildAt(stage.getChildCount() - 1);
    }

    /** Drags an overlay by its top-left corner to x,y and lets go there. */
    private static void dragTo(View overlay, float x, float y) {
        // The offsets are computed from where the overlay is now, so the drag ends at x,y wherever
        // it started.
        float dx = x - overlay.getX();
        float dy = y - overlay.getY();
        // Touch points start at an arbitrary 100,200 and move by the offset. For example, an
        // overlay at 10,20 dragged to 40,300 moves the finger from 100,200 to 130,480.
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 200);
        touch(overlay, MotionEvent.ACTION_MOVE, 100 + dx, 200 + dy);
        touch(overlay, MotionEvent.ACTION_MOVE, 100 + dx, 200 + dy);
        // The release point is what counts: dropping near the top, as at 250,50 in the tests,
        // lands on the delete area.
        touch(overlay, MotionEvent.ACTION_UP, 100 + dx, 200 + dy);
    }

    private static String export(Preview_Video_A editor) {
        editor.findViewById(R.id.next_btn).performClick();
        // Next may bake the edits off the main thread before it starts the post screen, so the
        // test waits for the started intent.
        waitUntil(() -> started(editor) != null);
        Intent post = started(editor);
        assertEquals(Post_Video_A.class.getName(), post.getComponent().getClassName());
        // The draft_file extra is the path the post screen will upload; it is the recorded clip
        // itself when nothing was baked.
        return post.getStringExtra("draft_file");
    }

    /** Posts from the post screen opened with this intent; returns the video the backend then holds. */
    private static JSONObject post(Intent toPost, String me) {
        // Counting the user's videos first lets the wait below tell when this post has reached the
        // backend.
        int before = Clips.videosOf(me).length();
        // This post screen is not added to opened, so closeScreens does not take it down.
        Post_Video_A post = Robolectric.buildActivity(Post_Video_A.class, toPost).setup().get();
        post.findViewById(R.id.post_btn).performClick();
        waitUntil(() -> Clips.videosOf(me).length() > before);
        // The newest video is the one this call posted, because the count had just grown past
        // before.
        return Clips.newestVideo(me);
    }

    @Test
    public void textIsAddedEditedMovedAndDeleted() throws Exception {
        String clip = Clips.recorded();
        Preview_Video_A editor = open(clip);
        EditText text = editor.findViewById(R.id.et_text);
        RelativeLayout stage = editor.findViewById(R.id.relative_main);
        // The stage's child count before any text is added; every assert below is relative to it.
        int before = stage.getChildCount();

        editor.findViewById(R.id.llText).performClick();
        text.setText("Hello");
        // The circle in colour row 4 sets the text colour while the field is still being edited.
        row(editor.findViewById(R.id.recylerviewcolor), 4).findViewById(R.id.card_circle).performClick();
        assertEquals(Color.parseColor("#ff751d"), text.getCurrentTextColor());
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        enter(text);
        // Enter turns the typed line into one overlay on the stage and hides the field.
        assertEquals(before + 1, stage.getChildCount());
        assertEquals(View.GONE, text.getVisibility());

        // A tap on the text opens its bubble; "edit" puts it back into the field.
        View overlay = lastOverlay(editor);
        // A down and an up at the same point count as a tap rather than a drag.
        touch(overlay, MotionEvent.ACTION_DOWN, 150, 250);
        touch(overlay, MotionEvent.ACTION_UP, 150, 250);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.card_shape).getVisibility());
        editor.findViewById(R.id.ll_edit_txt).performClick();
        assertEquals("Hello", text.getText().toString());
        // Editing removes the overlay from the stage until Enter places it again.
        assertEquals(before, stage.getChildCount());
        text.setText("Bye");
        enter(text);
        assertEquals(before + 1, stage.getChildCount());

        // Dragging moves it; dropped on the delete area at the top it is gone and nothing is baked.
        overlay = lastOverlay(editor);
        dragTo(overlay, 40, 300);
        // Allows 1 pixel of rounding in where the overlay lands.
        assertEquals(40, overlay.getX(), 1);
        assertEquals(300, overlay.getY(), 1);
        dragTo(overlay, 250, 50);
        assertEquals(View.GONE, overlay.getVisibility());
        // The only text was deleted, so there is nothing to bake and export hands on the recorded
        // path unchanged.
        assertEquals(clip, export(editor));
    }

    @Test
    public void stickersAreAddedMovedAndDeleted() throws Exception {
        String clip = Clips.recorded();
        Preview_Video_A editor = open(clip);
        RecyclerView stickers = editor.findViewById(R.id.stickerRecyclerList);
        View panel = editor.findViewById(R.id.card_view_sticker);

        editor.findViewById(R.id.llStickers).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Row 1 is a still sticker; picking it also closes the panel.
        row(stickers, 1).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        View still = lastOverlay(editor);
        // The overlay's tag holds the path of the sticker's picture file.
        assertTrue(new File(still.getTag().toString()).isFile());
        // Until the picture loads the overlay has no width, and dragging it then would not move it
        // as expected.
        waitUntil(() -> still.getWidth() > 0);   // the picture has loaded
        dragTo(still, 30, 320);
        assertEquals(30, still.getX(), 1);

        // The first sticker opens the GIF list, whose first item goes back; a GIF goes on the video the same way.
        editor.findViewById(R.id.llStickers).performClick();
        // The first click opens the GIF list and the second goes back from it; the third opens the
        // list again, so row 1 then picks a GIF.
        row(stickers, 0).performClick();
        row(stickers, 0).performClick();
        row(stickers, 0).performClick();
        row(stickers, 1).performClick();
        View gif = lastOverlay(editor);
        // A GIF overlay is tagged with a path ending in .gif, which is how it differs from a
        // still.
        assertTrue(gif.getTag().toString().endsWith(".gif"));
        dragTo(gif, 250, 50);
        assertEquals(View.GONE, gif.getVisibility());

        // Only the still sticker is baked (a copy on this host); the deleted GIF is not laid over it by ffmpeg.
        String exported = export(editor);
        assertNotEquals(clip, exported);
        assertEquals(new File(clip).length(), new File(exported).length());
    }

    @Test
    public void coverIsChosenAndPosted() throws Exception {
        String me = Clips.signIn();
        String clip = Clips.recorded();
        // Nine solid colours, one per decoded frame, so any thumbnail or cover can be told apart
        // by one pixel.
        int[] colours = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY, Color.WHITE};
        for (int k = 0; k < colours.length; k++) {   // the frames a device decodes from the clip
            Bitmap frame = Bitmap.createBitmap(96, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[k]);
            // The retriever's times are in microseconds, so frames sit at 0, 250 ms, 500 ms and so
            // on up to 2 s.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip), k * 250_000L, frame);
        }
        Preview_Video_A editor = open(clip);

        editor.findViewById(R.id.llCover).performClick();
        waitUntil(() -> editor.findViewById(R.id.card_view_img).getVisibility() == View.VISIBLE);
        RecyclerView frames = editor.findViewById(R.id.imageRecyclerList);
        // The cover strip shows 8 thumbnails, although 9 frames were registered.
        assertEquals(8, frames.getAdapter().getItemCount());
        // A thumbnail is 72 dp with 4 dp around it, and shows its frame.
        View thumb = row(frames, 0);
        // 72 dp plus 4 dp on each side is 80 dp, rounded to pixels at the test display's density.
        assertEquals(Math.round(80 * editor.getResources().getDisplayMetrics().density), thumb.getWidth());
        // Thumbnails load asynchronously, so the image is empty until the decode has run.
        waitUntil(() -> ((ImageView) thumb.findViewById(R.id.img_video)).getDrawable() != null);
        row(frames, 3).performClick();
        ImageView cover = editor.findViewById(R.id.imgCover);
        // Pixel 5,5 lies well inside the solid frame, so it gives the frame's colour.
        assertEquals(Color.YELLOW, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5));

        export(editor);
        // The thum field is a URL; its bytes are fetched and decoded to check the posted thumbnail
        // is the chosen frame.
        byte[] thum = Backend.read(new URL(post(started(editor), me).getString("thum")).openStream());
        assertEquals(Color.YELLOW, BitmapFactory.decodeByteArray(thum, 0, thum.length).getPixel(5, 5));
    }

    @Test
    public void soundIsAddedAndReplaced() throws Exception {
        String me = Clips.signIn();
        // Built by hand because the loop below drives the editor's lifecycle around each result.
        ActivityController<Preview_Video_A> controller = Robolectric.buildActivity(Preview_Video_A.class,
                new Intent().putExtra("draft_file", Clips.recorded())).setup();
        opened.add(controller);
        Preview_Video_A editor = controller.get();
        TextView label = editor.findViewById(R.id.add_sound_txt);
        // The sound catalogue is read straight from the backend with fb_id 0; the first section's
        // sounds are the choices.
        JSONArray sounds = Backend.msg("allSounds", new JSONObject().put("fb_id", "0"))
                .getJSONObject(0).getJSONArray("sections_sounds");

        MediaPlayer first = null;
        // Picks sound 0 and then sound 1, so the second pass replaces a sound already added.
        for (int k = 0; k < 2; k++) {
            label.performClick();
            ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
            // Drains the same launch from the plain started-activity queue, so the
            // getNextStartedActivity call after the loop returns the later launch and not this
            // one.
            shadowOf(editor).getNextStartedActivity();
            assertEquals(Video_sound_add_screen.class.getName(), ask.intent.getComponent().getClassName());
            assertEquals(Video_sound_add_screen.Sounds_list_Request_code, ask.requestCode);

            // The sound screen downloads the chosen sound and answers with it.
            JSONObject sound = sounds.getJSONObject(k);
            // Every choice is written to the same SelectedAudio.aac path, so the second download
            // overwrites the first.
            String path = Variables.app_folder + "SelectedAudio.aac";
            Files.write(new File(path).toPath(), Backend.read(new URL(sound.getJSONObject("audio_path").getString("acc")).openStream()));
            // Tells the media shadows the length of the downloaded file so the editor's
            // MediaPlayer can open it.
            Clips.describe(path, (int) (Clips.seconds(path) * 1000));
            MusicData music = new MusicData(sound.getLong("id"), sound.getString("sound_name"), path, (long) (Clips.seconds(path) * 1000));
            // Stopping, then restarting before the result arrives and resuming after it, follows
            // the order in which a real return from another screen is delivered.
            controller.pause().stop();
            controller.restart().start();
            shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("musicData", music));
            controller.resume();

            assertEquals(sound.getString("sound_name"), label.getText().toString());
            assertEquals(sound.getString("id"), Variables.Selected_sound_id);
            assertTrue(editor.audio.isPlaying());
            // The chosen sound plays instead of the clip's own, so the video player is muted to 0.
            assertEquals(0f, editor.player.getVolume(), 0f);
            if (first == null) {
                first = editor.audio;
            }
        }
        // The second choice built a new MediaPlayer rather than reusing the first one.
        assertNotSame(first, editor.audio);

        // Backing out of the sound screen keeps the chosen sound.
        label.performClick();
        Intent ask = shadowOf(editor).getNextStartedActivity();
        Video_sound_add_screen screen = Robolectric.buildActivity(Video_sound_add_screen.class, ask).setup().get();
        screen.onBackPressed();
        // The screen's own result code and intent from the back press are forwarded, whatever they
        // are; the label must keep sound 1.
        shadowOf(editor).receiveResult(ask, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(sounds.getJSONObject(1).getString("sound_name"), label.getText().toString());

        // Export lays the sound under the picture (a new file; without a sound the clip itself would go on).
        String exported = export(editor);
        assertNotEquals(editor.getIntent().getStringExtra("draft_file"), exported);
        // The exported length follows the 2 s clip, not the length of the sound.
        assertEquals(2.0, Clips.seconds(exported), 0.3);

        // The posted video names the sound; the next video, edited without one, does not.
        String chosen = sounds.getJSONObject(1).getString("id");
        assertEquals(chosen, post(started(editor), me).getJSONObject("sound").getString("id"));
        Preview_Video_A next = open(Clips.recorded());
        export(next);
        // The second editor chose no sound, so its posted video must name a different id than the
        // first one.
        assertNotEquals(chosen, post(started(next), me).getJSONObject("sound").getString("id"));
    }

    @Test
    public void soundThatCannotBeDecodedLeavesTheClipsOwnSound() throws Exception {
        Preview_Video_A editor = open(Clips.recorded());
        String path = Variables.app_folder + "BrokenAudio.aac";
        // Three bytes that no decoder can read.
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        // The shadow media player throws this IOException when given this path as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("not a sound"));

        editor.findViewById(R.id.add_sound_txt).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("musicData", new MusicData(1, "Broken", path, 2000)));
        // The failed sound is not kept, and the video player's volume stays at 1, so the clip's
        // own sound is still heard.
        assertNull(editor.audio);
        assertEquals(1f, editor.player.getVolume(), 0f);
    }

    @Test
    public void exportBakesTheEditsAndOpensThePostScreen() throws Exception {
        String clip = Clips.recorded();
        Preview_Video_A editor = open(clip);
        RecyclerView stickers = editor.findViewById(R.id.stickerRecyclerList);
        editor.findViewById(R.id.llStickers).performClick();
        // Row 0 opens the GIF list and row 1 then picks a GIF, as in the sticker test.
        row(stickers, 0).performClick();
        row(stickers, 1).performClick();
        writeText(editor, "Hi");

        // ffmpeg lays the GIF over the clip, then the text is baked; the post screen gets the result.
        String exported = export(editor);
        assertNotEquals(clip, exported);
        assertEquals(2.0, Clips.seconds(exported), 0.3);
        // Unlike the copy-only cases, the overlay really rewrites the file, so its size changes.
        assertNotEquals(new File(clip).length(), new File(exported).length());

        // With nothing to bake the recorded clip itself goes on.
        Preview_Video_A plain = open(Clips.recorded());
        // Nothing was added, so export hands on the draft_file path the editor was opened with.
        assertEquals(plain.getIntent().getStringExtra("draft_file"), export(plain));
    }

    @Test
    public void discardDeletesOnlyTheEditorsFiles() throws Exception {
        String clip = Clips.recorded();
        // Variables.part1 stands for a part file the editor itself works with; a copy is placed
        // there so discard has something to delete.
        String leftover = Variables.part1;
        Clips.copyTo(leftover);
        // A file in the drafts folder that discard must leave alone.
        String draft = Variables.draft_app_folder + "kept.mp4";
        Clips.copyTo(draft);
        Preview_Video_A editor = open(clip);

        // Back with a panel open only closes the panel.
        editor.findViewById(R.id.llStickers).performClick();
        // A back press while the sticker panel is open only hides the panel.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.card_view_sticker).getVisibility());

        editor.findViewById(R.id.Goback).performClick();
        assertTrue(editor.isFinishing());
        // Discard removes the recorded clip and the part file but keeps the draft.
        assertFalse(new File(clip).exists());
        assertFalse(new File(leftover).exists());
        assertTrue(new File(draft).exists());

        // A clip from outside the app's own folders (picked from the gallery) is left alone.
        String picked = Environment.getExternalStorageDirectory() + "/DCIM/picked.mp4";
        Clips.copyTo(picked);
        Preview_Video_A other = open(picked);
        other.findViewById(R.id.Goback).performClick();
        assertTrue(other.isFinishing());
        assertTrue(new File(picked).exists());
    }
}
