/*
 * Runs the app's recording screens under Robolectric with no camera and no decoder. Before each
 * test, prepareDevice grants permissions, creates the app folders, and makes media lengths come
 * from ffprobe. It also resets FakeCamera and FakeMediaStore, registers the store under the
 * "media" authority and stops animators. Helpers write the test clip, make and measure tones with
 * ffmpeg, and press views by sending down and up events with the main looper advanced in between.
 * FakeCamera and FakeMediaStore keep their state in static fields that tests read after the app
 * has acted, so prepareDevice must clear them before every test.
 */
package com.tortarex.crazyBaba.Video_Recording;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.tortarex.crazyBaba.AppTest;
import com.tortarex.crazyBaba.Backend;
import com.tortarex.crazyBaba.SimpleClasses.Variables;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.TimeUnit;

/**
 * Base of the recording tests. The host has no camera and no media decoder: FakeCamera records a
 * take as a copy of src/test/resources/video.mp4 (2 s) and reports it through CameraView's own
 * callbacks; ProbedRetriever answers MediaMetadataRetriever (and MediaPlayer lengths) from ffprobe;
 * FakeMediaStore is the device's media index. Everything else is the app's code.
 */
@Config(shadows = {RecordingTest.FakeCamera.class, RecordingTest.ProbedRetriever.class},
        instrumentedPackages = {"com.otaliastudios.cameraview"})
public abstract class RecordingTest extends AppTest {

    // JUnit runs a superclass's @Before methods before a subclass's, so every recording test
    // starts from this state.
    @Before
    public void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the older storage permissions and the newer media permissions are granted, so the
        // app's checks pass on whichever SDK level the test runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // The main screen makes these folders when the app starts (MainMenuActivity).
        new File(Variables.app_folder).mkdirs();
        new File(Variables.draft_app_folder).mkdirs();
        // MediaPlayer lengths come from the file on disk, and prepare completes with no delay. A
        // source whose path cannot be found or read reports 0 ms, because pathOf gives null and
        // durationMs returns 0.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo((int) durationMs(pathOf(source)), 0));
        // The camera fields and the media lists are static and outlive a single test, so they are
        // emptied here before each test.
        FakeCamera.forget();
        FakeMediaStore.songs.clear();
        FakeMediaStore.videos.clear();
        // The provider is created under the authority "media", so the app's MediaStore queries
        // reach FakeMediaStore.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        // Animations off, as on a test device: a running animation would make Robolectric's clock
        // run ahead of the time a test lets pass.
        try {
            // setDurationScale is not public API and is reached by reflection. A scale of 0 makes
            // every ValueAnimator finish at once. If the method cannot be found, setup fails
            // rather than running with animations on.
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new user up through the backend and stores the session as the app's login does. */
    protected static String signIn() throws Exception {
        return Backend.signedInUser();
    }

    /** Writes the 2 s test clip to path. */
    protected static String clip(String path) throws Exception {
        // FileOutputStream does not create folders, so the parent is made first. An existing file
        // at path is overwritten.
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Backend.read(Backend.class.getResourceAsStream("/video.mp4")));
        }
        return file.getAbsolutePath();
    }

    // Both tools are resolved once, when the class loads.
    protected static final String FFMPEG = tool("ffmpeg");
    protected static final String FFPROBE = tool("ffprobe");

    private static String tool(String name) {
        // If no copy exists under /usr/bin, the bare name is passed on, and ProcessBuilder looks
        // it up on the PATH.
        return new File("/usr/bin/" + name).exists() ? "/usr/bin/" + name : name;
    }

    /** Runs a program (ffmpeg, ffprobe) and returns what it printed, "" if it failed. */
    protected static String run(String... command) {
        try {
            // ffmpeg writes its logs, including volumedetect's report, to stderr, so stderr is
            // merged into stdout. All output is read before waitFor, so the process cannot stall
            // on a full pipe.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(Backend.read(p.getInputStream())).trim();
            // A non-zero exit, like a failure to start, gives "". Callers treat "" as unreadable.
            return p.waitFor() == 0 ? out : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** A tone (or silence) of the given length made with ffmpeg, e.g. a song on the device. */
    protected static String song(String path, int seconds, boolean silent) {
        new File(path).getParentFile().mkdirs();
        // -nostdin keeps ffmpeg from waiting on the console, and -y overwrites an earlier file.
        // The container follows the extension of path. A failure is silent: the path is returned
        // either way.
        run(FFMPEG, "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                silent ? "anullsrc=r=44100:cl=stereo" : "sine=frequency=660:sample_rate=44100",
                "-t", String.valueOf(seconds), path);
        return path;
    }

    /** Mean loudness of a file's sound in dB (ffmpeg volumedetect). */
    protected static double meanVolume(String path) {
        Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB")
                .matcher(run(FFMPEG, "-nostdin", "-i", path, "-vn", "-af", "volumedetect", "-f", "null", "-"));
        // For "mean_volume: -20.5 dB", the result is -20.5. Pure silence prints "-inf" and gives
        // -200, so numeric comparisons still work. When nothing matches (no audio, or no ffmpeg),
        // the result is NaN, and every < or > test on NaN is false.
        return !m.find() ? Double.NaN : m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    /** ffprobe's values for the streams picked by select ("v:0", "a"; "" = all): "stream=width" etc. */
    protected static String probe(String path, String entries, String select) {
        // With nokey, ffprobe prints bare values one per line. For example, probe(path,
        // "stream=width", "v:0") gives "1080" for a 1080-pixel-wide first video stream.
        return run(FFPROBE, "-v", "error", "-select_streams", select, "-show_entries", entries,
                "-of", "default=noprint_wrappers=1:nokey=1", path);
    }

    /** Length in ms (0 when unreadable). */
    protected static long durationMs(String path) {
        try {
            // ffprobe reports seconds. "2.023000" becomes 2023 ms, with the fraction truncated.
            // Empty output from a failed run throws NumberFormatException and gives 0.
            return path == null ? 0 : (long) (Double.parseDouble(probe(path, "format=duration", "")) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Reads the private field dataSource of DataSource by reflection. A "file:" URI becomes a
    // plain path, and any other string comes back unchanged. If the field cannot be read, the
    // result is null, which durationMs turns into 0.
    static String pathOf(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = (String) f.get(source);
            return s != null && s.startsWith("file:") ? Uri.parse(s).getPath() : s;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** A finger on a view: down, holdMs passing, up (a tap when short). */
    protected static void press(View view, long holdMs) {
        touch(view, 5, holdMs);
    }

    protected static void touch(View view, float x, long holdMs) {
        // Both events share the down time t. The up event's event time is the clock after holdMs
        // have passed, so the view measures the hold as holdMs.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Advancing the main looper by holdMs fires any long-press or timed callbacks the view
        // posted on the down event.
        shadowOf(Looper.getMainLooper()).idleFor(holdMs, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        // Runs what the up event posted, such as a click, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * CameraView without a camera: a video snapshot "records" the test clip into the file asked for.
     * It reports start and end through CameraView's own callback dispatch, and ends by itself after
     * the limit it was given (no limit when that is 0 or less), like CameraView's max duration.
     */
    @Implements(value = CameraView.class, isInAndroidSdk = false)
    public static class FakeCamera extends ShadowViewGroup {
        /** What the app asked for last: the take's file and its limit in ms. */
        public static File lastFile;
        /**
         * lastLimit is the durationMillis of the last takeVideoSnapshot call. takes counts those
         * calls since the last forget.
         */
        public static int lastLimit;
        public static int takes;
        /**
         * The file of the take in progress, or null when none is running. isTakingVideo and
         * stopVideo both read it.
         */
        private static File running;
        /**
         * Carries the timer that ends a take at its limit. forget clears it so that a stop left
         * pending by one test cannot fire in the next.
         */
        private static final Handler main = new Handler(Looper.getMainLooper());

        /**
         * The CameraView this shadow belongs to. dispatch reads that view's callbacks.
         */
        @RealObject
        CameraView real;

        static void forget() {
            lastFile = null;
            lastLimit = 0;
            takes = 0;
            running = null;
            main.removeCallbacksAndMessages(null);
        }

        /** Keeps CameraView from starting its engine: there is no camera device to open. */
        @Implementation
        protected boolean checkPermissions(Audio audio) {
            return false;
        }

        @Implementation
        protected void takeVideoSnapshot(File file, int durationMillis) {
            // The take's state is set before the start callback is dispatched, so anything the
            // callback triggers already sees a take running.
            running = file;
            lastFile = file;
            lastLimit = durationMillis;
            takes++;
            dispatch("dispatchOnVideoRecordingStart", null);
            if (durationMillis > 0) {
                // With a limit of 0 or less, nothing is scheduled, and the take runs until
                // stopVideo is called.
                main.postDelayed(this::stopVideo, durationMillis);
            }
        }

        @Implementation
        protected boolean isTakingVideo() {
            return running != null;
        }

        @Implementation
        protected void stopVideo() {
            // The take is cleared and the pending limit removed before any work is done. A later
            // timer or a second stop then finds running null and returns.
            File file = running;
            if (file == null) {
                return;
            }
            running = null;
            main.removeCallbacksAndMessages(null);
            try {
                // The take's file gets the 2 s clip whatever the limit was. A test that waits 5 s
                // still gets a 2 s file.
                clip(file.getAbsolutePath());
                // The constructor is not public, so reflection is used. Only file and isSnapshot
                // are filled, and the other fields keep their defaults.
                Constructor<VideoResult.Stub> c = VideoResult.Stub.class.getDeclaredConstructor();
                c.setAccessible(true);
                VideoResult.Stub stub = c.newInstance();
                stub.file = file;
                stub.isSnapshot = true;
                dispatch("dispatchOnVideoTaken", stub);
            } catch (Exception e) {
                // Any failure to write or dispatch fails the test instead of leaving the app
                // waiting for a result.
                throw new AssertionError(e);
            }
        }

        /**
         * Calls a method on the private mCameraCallbacks of CameraView by name. A null stub
         * selects the no-argument overload used for the start event; otherwise the overload taking
         * a VideoResult.Stub is used. If the library's field or method names differ, the test
         * fails with an AssertionError.
         */
        private void dispatch(String name, VideoResult.Stub stub) {
            try {
                Field f = CameraView.class.getDeclaredField("mCameraCallbacks");
                f.setAccessible(true);
                Object callbacks = f.get(real);
                Method m = stub == null ? callbacks.getClass().getMethod(name)
                        : callbacks.getClass().getMethod(name, VideoResult.Stub.class);
                m.setAccessible(true);
                m.invoke(callbacks, stub == null ? new Object[0] : new Object[]{stub});
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays a list out at a phone's size, so its rows exist. */
    protected static void layout(RecyclerView list) {
        // Exact 1080 × 1920 specs give the list a fixed size. Measuring and then laying out makes
        // it bind the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** A view of a list row. */
    protected static <T extends View> T row(RecyclerView list, int position, int id) {
        layout(list);
        // The position must be among the rows that fit in 1920 px. Rows that were not laid out
        // have no view holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The device's media index: the songs and videos a test puts in, each MediaStore column to value. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Shared between the test, which adds rows, and query, which reads them. Each map goes
         * from a MediaStore column name to its value.
         */
        public static final List<Map<String, Object>> songs = new ArrayList<>();
        public static final List<Map<String, Object>> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table is chosen from the URI path. A path containing "/video/" reads videos, one
            // containing "/audio/" reads songs, and any other URI gets no rows. Selection,
            // arguments and sort order are ignored, so every row comes back in the order it was
            // added.
            List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? videos
                    : uri.getPath().contains("/audio/") ? songs : new ArrayList<>();
            // The cursor's columns come only from projection, so a projection must be given. A
            // column that a row's map lacks gets null in that row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> r : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = r.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes leave the index unchanged. The index changes only through the static lists.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** MediaMetadataRetriever that reads what a device decoder would report with ffprobe. */
    @Implements(MediaMetadataRetriever.class)
    public static class ProbedRetriever extends ShadowMediaMetadataRetriever {
        /**
         * The file path of the current source, or null when the source is not a local file.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            // Only URIs with no scheme or a "file" scheme map to a path. Content URIs leave path
            // null, so only values registered with the Robolectric shadow are reported for them.
            path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
            super.setDataSource(context, uri);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // Values registered with the Robolectric shadow take precedence. The file is probed
            // only when none exists and the path names an existing file.
            String known = super.extractMetadata(key);
            if (known != null || path == null || !new File(path).isFile()) {
                return known;
            }
            String v = key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(durationMs(path))
                    : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? probe(path, "stream=width", "v:0")
                    : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? probe(path, "stream=height", "v:0") : "";
            // An empty answer or "0" becomes null. An audio file therefore has no width or height,
            // and an unreadable length has no duration, instead of reporting "0".
            return v.isEmpty() || v.equals("0") ? null : v;
        }
    }
}
