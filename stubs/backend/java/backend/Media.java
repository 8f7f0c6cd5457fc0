// Stand-in replacement of the app's backend, for local runs and tests: its media files.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Media files: base64 decoding, ffmpeg conversions, and serving files with byte ranges. */
final class Media {

    private Media() {
    }

    // ------------------------------------------------------------------ decoding

    /** Decodes base64 text (line breaks and a "data:...;base64," prefix allowed); empty or invalid gives null. */
    static byte[] decode(String text) {
        if (text == null) return null;
        String t = text.trim();
        if (t.startsWith("data:") && t.contains(",")) t = t.substring(t.indexOf(',') + 1);
        t = t.replaceAll("\\s", "");
        if (t.isEmpty()) return null;
        try {
            byte[] b = Base64.getMimeDecoder().decode(t);
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** File extension of an image from its first bytes; "png" when unknown. */
    static String imageExtension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return "png";
    }

    static void write(Path file, byte[] data) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }

    // ------------------------------------------------------------------ ffmpeg

    /** Runs ffmpeg; true when it exits 0 and {@code out} is a non-empty file. */
    static boolean ffmpeg(Path out, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.toString());
        try {
            Files.createDirectories(out.getParent());
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return false;
            }
            boolean ok = p.exitValue() == 0 && Files.isRegularFile(out) && Files.size(out) > 0;
            if (!ok) Files.deleteIfExists(out);
            return ok;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** A short looping GIF of the first seconds of a video. */
    static boolean gif(Path video, Path out) {
        return ffmpeg(out, "-t", "3", "-i", video.toString(), "-vf", "fps=8,scale=180:-1:flags=lanczos", "-loop", "0", "-f", "gif");
    }

    /** A one-frame GIF of a still image. */
    static boolean stillGif(Path image, Path out) {
        return ffmpeg(out, "-i", image.toString(), "-vf", "scale=180:-1:flags=lanczos", "-frames:v", "1", "-f", "gif");
    }

    /** The first frame of a video as a JPEG. */
    static boolean frame(Path video, Path out) {
        return ffmpeg(out, "-i", video.toString(), "-frames:v", "1", "-q:v", "4", "-f", "image2");
    }

    /** The audio track as AAC in an ADTS stream. */
    static boolean aac(Path video, Path out) {
        return ffmpeg(out, "-i", video.toString(), "-vn", "-c:a", "aac", "-b:a", "96k", "-f", "adts");
    }

    /** The audio track as MP3. */
    static boolean mp3(Path video, Path out) {
        return ffmpeg(out, "-i", video.toString(), "-vn", "-c:a", "libmp3lame", "-b:a", "96k", "-f", "mp3");
    }

    /** Duration as "m:ss" from ffprobe, or "" when unknown. */
    static String duration(Path file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.toString()).redirectErrorStream(true).start();
            String text;
            try (InputStream in = p.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return "";
            }
            long seconds = Math.round(Double.parseDouble(text));
            return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
        } catch (IOException | NumberFormatException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    // ------------------------------------------------------------------ serving

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** GET/HEAD of a file, honouring a single "Range: bytes=a-b" (206 / 416). */
    static void serve(HttpExchange ex, Path file) throws IOException {
        long length = Files.size(file);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");

        long start = 0, end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash < 0) throw new NumberFormatException();
                String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
                if (a.isEmpty()) {                       // last n bytes
                    long n = Long.parseLong(b);
                    start = Math.max(0, length - n);
                } else {
                    start = Long.parseLong(a);
                    if (!b.isEmpty()) end = Math.min(Long.parseLong(b), length - 1);
                }
                if (start >= length || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } catch (NumberFormatException e) {
                start = 0;
                end = length - 1;
                status = 200;
            }
        }
        long count = end - start + 1;
        if (length == 0) count = 0;
        ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
        ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
        if (!head && count > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
                raf.seek(start);
                byte[] buf = new byte[64 * 1024];
                long left = count;
                while (left > 0) {
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        }
        ex.close();
    }
}
