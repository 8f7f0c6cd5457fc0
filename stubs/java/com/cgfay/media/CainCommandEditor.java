// Stand-in for CainCamera's media library (not served by any registry here): builds ffmpeg commands and runs them with the machine's ffmpeg.
package com.cgfay.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The static builders return an ffmpeg argument list whose first element is "ffmpeg".
 * execCommand runs such a list (the builders' or the caller's own) as a process with the ffmpeg
 * found at /usr/bin/ffmpeg (else on the PATH), one command after another on this editor's own
 * worker thread, and reports the result on the main thread: 0 = success, a negative value =
 * failure (minus ffmpeg's exit status, or -1 if it could not be run). release() stops the
 * worker; commands given after that fail with -1.
 */
public class CainCommandEditor {

    private static final String TAG = "CainCommandEditor";
    private static final String FFMPEG = new File("/usr/bin/ffmpeg").exists() ? "/usr/bin/ffmpeg" : "ffmpeg";
    private static final String FFPROBE = new File("/usr/bin/ffprobe").exists() ? "/usr/bin/ffprobe" : "ffprobe";
    /** Name prefix of the concat lists written by concatVideo; execCommand deletes them after use. */
    private static final String CONCAT_LIST_PREFIX = "cain_concat_";
    private static final int LOG_TAIL = 4000;

    public interface CommandProcessCallback {
        void onProcessResult(int result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CainCommandEditor");
        t.setDaemon(true);
        return t;
    });

    public void execCommand(String[] cmd, CommandProcessCallback callback) {
        final String[] command = cmd == null ? new String[0] : cmd.clone();
        try {
            worker.execute(() -> {
                int result = run(command);
                if (callback != null) {
                    mainHandler.post(() -> callback.onProcessResult(result));
                }
            });
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "execCommand after release()");
            if (callback != null) {
                mainHandler.post(() -> callback.onProcessResult(-1));
            }
        }
    }

    public void release() {
        worker.shutdownNow();
    }

    private static int run(String[] cmd) {
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if (args.isEmpty()) {
            return -1;
        }
        String program = args.get(0);
        if ("ffmpeg".equals(program) || program.endsWith("/ffmpeg")) {
            args.set(0, FFMPEG);
        } else {
            args.add(0, FFMPEG);
        }
        // Never wait on the terminal for a key.
        args.add(1, "-nostdin");
        args.add(2, "-hide_banner");
        Process process = null;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String log = readTail(process.getInputStream());
            int exit = process.waitFor();
            if (exit != 0) {
                Log.e(TAG, "ffmpeg exited with " + exit + ": " + args + "\n" + log);
                return -Math.abs(exit);
            }
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "cannot run " + args, e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        } finally {
            if (process != null && process.isAlive()) {
                process.destroy();
            }
            deleteConcatLists(args);
        }
    }

    private static String readTail(InputStream in) throws IOException {
        StringBuilder tail = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                tail.append(line).append('\n');
                if (tail.length() > 2 * LOG_TAIL) {
                    tail.delete(0, tail.length() - LOG_TAIL);
                }
            }
        }
        return tail.toString();
    }

    private static void deleteConcatLists(List<String> args) {
        for (String arg : args) {
            File file = new File(arg);
            if (file.getName().startsWith(CONCAT_LIST_PREFIX) && file.getName().endsWith(".txt")) {
                file.delete();
            }
        }
    }

    /**
     * Duration of a media file in microseconds (0 if it cannot be read): ffprobe, else
     * MediaMetadataRetriever.
     */
    public static long getDuration(String path) {
        if (path == null) {
            return 0;
        }
        Process process = null;
        try {
            process = new ProcessBuilder(FFPROBE, "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String out = readTail(process.getInputStream()).trim();
            if (process.waitFor() == 0 && !out.isEmpty()) {
                return (long) (Double.parseDouble(out.split("\\s+")[0]) * 1000000d);
            }
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "ffprobe failed for " + path + ": " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null && process.isAlive()) {
                process.destroy();
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000L;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * Joins the videos, in list order, into output (re-encoded H.264/AAC, so parts of different
     * origin fit together). The list file goes to the app's cache folder.
     */
    public static String[] concatVideo(Context context, List<String> videos, String output) {
        File list = new File(context.getCacheDir(), CONCAT_LIST_PREFIX + System.nanoTime() + ".txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(list), StandardCharsets.UTF_8)) {
            for (String video : videos) {
                writer.write("file '" + new File(video).getAbsolutePath().replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            // ffmpeg then fails on the missing list and the caller gets a negative result.
            Log.e(TAG, "cannot write " + list, e);
        }
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(),
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", output};
    }

    /**
     * Cuts durationMs of audio from startMs of src into dst as AAC (no video).
     */
    public static String[] audioCut(String src, String dst, int startMs, int durationMs) {
        return new String[]{"ffmpeg", "-y", "-ss", seconds(startMs), "-t", seconds(durationMs), "-i", src,
                "-vn", "-c:a", "aac", "-b:a", "128k", dst};
    }

    /**
     * Puts audioPath under videoPath's picture. With videoVolume 0 the video's own sound is
     * replaced; otherwise both are mixed at their volumes (then the video must have sound). The
     * picture is copied unchanged and the result lasts as long as the video.
     */
    public static String[] audioVideoMix(String videoPath, String audioPath, String dstPath,
                                         float videoVolume, float audioVolume) {
        if (videoVolume <= 0f) {
            return new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath,
                    "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy",
                    "-af", "volume=" + number(audioVolume), "-c:a", "aac", "-b:a", "128k", dstPath};
        }
        String filter = "[0:a]volume=" + number(videoVolume) + "[a0];[1:a]volume=" + number(audioVolume)
                + "[a1];[a0][a1]amix=inputs=2:duration=first[aout]";
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath,
                "-filter_complex", filter, "-map", "0:v:0", "-map", "[aout]",
                "-c:v", "copy", "-c:a", "aac", "-b:a", "128k", dstPath};
    }

    /**
     * Plays src at speed times its rate (0.5 = twice as long), picture and sound, into dst.
     * Speed is kept within 0.25..4.
     */
    public static String[] adjustVideoSpeed(String src, String dst, float speed) {
        float s = Math.max(0.25f, Math.min(4f, speed));
        // atempo takes 0.5..2 per stage, so larger changes are chained.
        StringBuilder tempo = new StringBuilder();
        float rest = s;
        while (rest < 0.5f || rest > 2f) {
            float step = rest < 0.5f ? 0.5f : 2f;
            tempo.append("atempo=").append(number(step)).append(',');
            rest /= step;
        }
        tempo.append("atempo=").append(number(rest));
        return new String[]{"ffmpeg", "-y", "-i", src, "-map", "0:v:0", "-map", "0:a?",
                "-filter:v", "setpts=" + number(1f / s) + "*PTS", "-filter:a", tempo.toString(),
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", dst};
    }

    /**
     * Cuts duration from start of src into dst (re-encoded, so the cut is frame-exact). Times
     * are seconds ("2.5") or minutes:seconds ("0:2.0", "1:15.0").
     */
    public static String[] videoCut(String src, String dst, String start, String duration) {
        return new String[]{"ffmpeg", "-y", "-ss", time(start), "-t", time(duration), "-i", src,
                "-map", "0:v:0", "-map", "0:a?",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", dst};
    }

    /**
     * Reverses src (picture and sound) into dst.
     */
    public static String[] rewindVideo(String src, String dst) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-map", "0:v:0", "-map", "0:a?",
                "-vf", "reverse", "-af", "areverse",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", dst};
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", Math.max(0L, ms) / 1000d);
    }

    private static String number(float value) {
        return String.format(Locale.US, "%.4f", value);
    }

    private static String time(String value) {
        if (value == null) {
            return "0";
        }
        String v = value.trim();
        try {
            int colon = v.lastIndexOf(':');
            if (colon < 0) {
                return String.format(Locale.US, "%.3f", Double.parseDouble(v));
            }
            double total = Double.parseDouble(v.substring(colon + 1));
            double unit = 60d;
            String[] parts = v.substring(0, colon).split(":");
            for (int i = parts.length - 1; i >= 0; i--) {
                if (!parts[i].isEmpty()) {
                    total += Double.parseDouble(parts[i]) * unit;
                }
                unit *= 60d;
            }
            return String.format(Locale.US, "%.3f", total);
        } catch (NumberFormatException e) {
            // Left to ffmpeg, which understands more time forms.
            return v;
        }
    }
}
