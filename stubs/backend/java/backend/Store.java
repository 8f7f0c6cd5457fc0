// Stand-in replacement of the app's backend, for local runs and tests: its data, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the stand-in backend knows, kept in memory: the seeded catalogue (countries, sound
 * sections and sounds, discover sections, policy page, app version) and what requests create
 * (users, videos, comments, likes, follows, ...). Also builds the JSON objects the app parses.
 * Callers hold the Store's monitor while they read or change it.
 */
final class Store {

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        String id, firstName = "", lastName = "", username = "", gender = "", bio = "";
        String pic = "";            // "" | absolute URL | media path ("up/...")
        String verified = "0", created = now();
        String phone = "", salt = "", passwordHash = "", birthDate = "", countryCode = "";
        String signupType = "", device = "", deviceId = "", version = "", ip = "", pushToken = "";
        String token = randomHex(16);
        boolean guest;
    }

    static final class Video {
        long id;
        String owner, description = "", videoPath, thumPath, gifPath, soundId = "";
        String privacy = "0", commentOn = "1", duet = "1", created = now();
        Set<String> tags = new LinkedHashSet<>();
        int views, shares;
    }

    static final class Sound {
        String id, name = "", description = "", section = "", thumPath = "", mp3Path = "", aacPath = "";
        String duration = "0:00", created = now(), owner = "";   // owner set only for a video's original sound
    }

    static final class Section {
        String id, name, imagePath;
    }

    static final class Hashtag {
        String id, name;   // name without '#', lower case
    }

    static final class Comment {
        long id, videoId, parentId;
        String owner, text, created = now();
    }

    static final class Notification {
        long id;
        String sender, receiver, title, message, icon, actionType, videoId, created = now();
    }

    static final class Discover {
        String id, name, hashtag, imagePath;
    }

    /** A user-to-thing relation (likes, favourites, follows, blocks ...), kept in insertion order. */
    static final class Rel {
        final Map<String, LinkedHashSet<String>> byUser = new LinkedHashMap<>();

        boolean add(String user, String target) {
            return byUser.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(target);
        }

        boolean remove(String user, String target) {
            Set<String> set = byUser.get(user);
            return set != null && set.remove(target);
        }

        boolean has(String user, String target) {
            Set<String> set = byUser.get(user);
            return set != null && set.contains(target);
        }

        /** Targets of one user, most recent first. */
        List<String> of(String user) {
            List<String> list = new ArrayList<>(byUser.getOrDefault(user, new LinkedHashSet<>()));
            Collections.reverse(list);
            return list;
        }

        /** Users that hold a target, most recent first by user order. */
        List<String> who(String target) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, LinkedHashSet<String>> e : byUser.entrySet()) {
                if (e.getValue().contains(target)) list.add(e.getKey());
            }
            Collections.reverse(list);
            return list;
        }

        int count(String target) {
            int n = 0;
            for (Set<String> set : byUser.values()) if (set.contains(target)) n++;
            return n;
        }

        void removeTarget(String target) {
            for (Set<String> set : byUser.values()) set.remove(target);
        }

        void renameUser(String from, String to) {
            LinkedHashSet<String> set = byUser.remove(from);
            if (set != null) byUser.computeIfAbsent(to, k -> new LinkedHashSet<>()).addAll(set);
        }

        void renameTarget(String from, String to) {
            for (Set<String> set : byUser.values()) if (set.remove(from)) set.add(to);
        }
    }

    final Path seedDir, dataDir;
    String baseUrl = "";

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> guestByDevice = new HashMap<>();
    final Map<Long, Video> videos = new LinkedHashMap<>();
    final Map<String, Sound> sounds = new LinkedHashMap<>();
    final List<Section> sections = new ArrayList<>();
    final Map<String, Hashtag> hashtags = new LinkedHashMap<>();   // by name
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Discover> discover = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> shares = new ArrayList<>();
    final List<JsonObject> watches = new ArrayList<>();
    final List<JsonObject> countries = new ArrayList<>();
    String youAreIn = "";
    JsonObject policy = new JsonObject();
    int appVersion = 1;

    final Rel likes = new Rel(), favVideos = new Rel(), favSounds = new Rel(), favHashtags = new Rel();
    final Rel notInterested = new Rel(), blocks = new Rel(), follows = new Rel(), commentLikes = new Rel();

    private long nextUserId = 1000001, nextVideoId = 1, nextCommentId = 1, nextSoundId = 1001;
    private long nextHashtagId = 1, nextNotificationId = 1, nextFile = 1;

    Store(Path seedDir, Path dataDir) throws IOException {
        this.seedDir = seedDir;
        this.dataDir = dataDir;
        loadSeed();
    }

    // ------------------------------------------------------------------ seed

    private JsonElement readSeed(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(seedDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private void loadSeed() throws IOException {
        JsonObject c = readSeed("countries.json").getAsJsonObject();
        youAreIn = Api.s(c, "you_are_in");
        for (JsonElement e : c.getAsJsonArray("countries")) countries.add(e.getAsJsonObject());

        JsonObject s = readSeed("sounds.json").getAsJsonObject();
        for (JsonElement e : s.getAsJsonArray("sections")) {
            JsonObject o = e.getAsJsonObject();
            Section sec = new Section();
            sec.id = Api.s(o, "section_id");
            sec.name = Api.s(o, "section_name");
            sec.imagePath = "seed/" + Api.s(o, "section_image");
            sections.add(sec);
        }
        for (JsonElement e : s.getAsJsonArray("sounds")) {
            JsonObject o = e.getAsJsonObject();
            Sound snd = new Sound();
            snd.id = Api.s(o, "id");
            snd.section = Api.s(o, "section");
            snd.name = Api.s(o, "sound_name");
            snd.description = Api.s(o, "description");
            snd.duration = Api.s(o, "durationtime");
            snd.thumPath = "seed/" + Api.s(o, "thum");
            snd.mp3Path = "seed/" + Api.s(o, "mp3");
            snd.aacPath = "seed/" + Api.s(o, "acc");
            snd.created = Api.s(o, "created");
            sounds.put(snd.id, snd);
        }

        for (JsonElement e : readSeed("discover.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Discover d = new Discover();
            d.id = Api.s(o, "descover_id");
            d.name = Api.s(o, "section_name");
            d.hashtag = Api.s(o, "hashtag").toLowerCase(Locale.ROOT);
            d.imagePath = "seed/" + Api.s(o, "descover_image");
            discover.add(d);
        }

        policy = readSeed("policy.json").getAsJsonObject();
        appVersion = readSeed("app.json").getAsJsonObject().get("app_version").getAsInt();
    }

    // ------------------------------------------------------------------ helpers

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.passwordHash = hash(u.salt, password);
    }

    boolean checkPassword(User u, String password) {
        return !u.passwordHash.isEmpty() && u.passwordHash.equals(hash(u.salt, password));
    }

    /** Absolute URL of a media path ("seed/..." or "up/..."); absolute URLs and "" pass through. */
    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + "media/" + path;
    }

    /** Path relative to the API base ("<server>/api/"), as the app expects for descover_image. */
    static String apiRelative(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return "";
        return "media/" + path;
    }

    /** A fresh name for a stored upload: "up/<folder>/<n>.<ext>". */
    synchronized String newUploadPath(String folder, String ext) {
        return "up/" + folder + "/" + (nextFile++) + "." + ext;
    }

    Path file(String mediaPath) {
        if (mediaPath.startsWith("seed/")) return seedDir.resolve("media").resolve(mediaPath.substring(5));
        if (mediaPath.startsWith("up/")) return dataDir.resolve(mediaPath.substring(3));
        return null;
    }

    User newUser(String id) {
        User u = new User();
        u.id = id;
        users.put(id, u);
        return u;
    }

    String nextUserId() {
        while (users.containsKey(String.valueOf(nextUserId))) nextUserId++;
        return String.valueOf(nextUserId++);
    }

    long nextVideoId() { return nextVideoId++; }
    long nextCommentId() { return nextCommentId++; }
    long nextNotificationId() { return nextNotificationId++; }
    String nextSoundId() { return String.valueOf(nextSoundId++); }

    User userByName(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    String uniqueUsername(String wanted, String fallback) {
        String base = wanted.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.]", "");
        if (base.isEmpty()) base = fallback;
        String name = base;
        for (int i = 2; userByName(name) != null; i++) name = base + i;
        return name;
    }

    /** Phone numbers match on their digits; a leading country code of up to three digits is tolerated. */
    User userByPhone(String digits) {
        if (digits.isEmpty()) return null;
        for (User u : users.values()) {
            if (u.phone.isEmpty()) continue;
            if (u.phone.equals(digits)) return u;
        }
        for (User u : users.values()) {
            if (u.phone.isEmpty()) continue;
            boolean storedLonger = u.phone.length() >= digits.length();
            String longer = storedLonger ? u.phone : digits;
            String shorter = storedLonger ? digits : u.phone;
            if (shorter.length() >= 6 && longer.length() - shorter.length() <= 3 && longer.endsWith(shorter)) return u;
        }
        return null;
    }

    Video video(String id) {
        try {
            return videos.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Comment comment(String id) {
        try {
            return comments.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Hashtag hashtagById(String id) {
        for (Hashtag h : hashtags.values()) if (h.id.equals(id)) return h;
        return null;
    }

    Hashtag hashtagByName(String name) {
        String n = name.trim();
        while (n.startsWith("#")) n = n.substring(1);
        return hashtags.get(n.toLowerCase(Locale.ROOT));
    }

    /** Tags of a caption, creating hashtag rows on first use. */
    Set<String> tagsOf(String description) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(description);
        while (m.find()) {
            String name = m.group(1).toLowerCase(Locale.ROOT);
            tags.add(name);
            if (!hashtags.containsKey(name)) {
                Hashtag h = new Hashtag();
                h.id = String.valueOf(nextHashtagId++);
                h.name = name;
                hashtags.put(name, h);
            }
        }
        return tags;
    }

    /** Newest first. */
    List<Video> videosNewestFirst() {
        List<Video> list = new ArrayList<>(videos.values());
        Collections.reverse(list);
        return list;
    }

    /** Public videos, and the viewer's own private ones. */
    static boolean visible(Video v, String viewer) {
        return !"1".equals(v.privacy) || v.owner.equals(viewer);
    }

    /** Visible to the viewer and not from a user the viewer blocked. */
    boolean listable(Video v, String viewer) {
        return visible(v, viewer) && !blocks.has(viewer, v.owner);
    }

    List<Video> videosWithTag(String tag, String viewer) {
        List<Video> list = new ArrayList<>();
        for (Video v : videosNewestFirst()) if (v.tags.contains(tag) && listable(v, viewer)) list.add(v);
        return list;
    }

    int commentCount(long videoId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.videoId == videoId) n++;
        return n;
    }

    void deleteVideo(Video v) {
        videos.remove(v.id);
        String id = String.valueOf(v.id);
        likes.removeTarget(id);
        favVideos.removeTarget(id);
        notInterested.removeTarget(id);
        comments.values().removeIf(c -> {
            if (c.videoId != v.id) return false;
            commentLikes.removeTarget(String.valueOf(c.id));
            return true;
        });
        for (String p : new String[]{v.videoPath, v.thumPath, v.gifPath}) {
            if (p != null && p.startsWith("up/") && !usedByOtherVideo(p)) {
                try {
                    Files.deleteIfExists(file(p));
                } catch (IOException ignored) {
                }
            }
        }
    }

    private boolean usedByOtherVideo(String path) {
        for (Video o : videos.values()) {
            if (path.equals(o.videoPath) || path.equals(o.thumPath) || path.equals(o.gifPath)) return true;
        }
        return false;
    }

    /** Moves everything a guest did onto the account it signed up or logged in as. */
    void reassign(String from, String to) {
        for (Rel r : new Rel[]{likes, favVideos, favSounds, favHashtags, notInterested, blocks, follows, commentLikes}) {
            r.renameUser(from, to);
        }
        blocks.renameTarget(from, to);
        follows.renameTarget(from, to);
        blocks.remove(to, to);
        follows.remove(to, to);
        for (Video v : videos.values()) if (v.owner.equals(from)) v.owner = to;
        for (Comment c : comments.values()) if (c.owner.equals(from)) c.owner = to;
        for (Sound s : sounds.values()) if (s.owner.equals(from)) s.owner = to;
        for (Notification n : notifications) {
            if (n.sender.equals(from)) n.sender = to;
            if (n.receiver.equals(from)) n.receiver = to;
        }
    }

    // ------------------------------------------------------------------ JSON shapes

    JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("fb_id", u == null ? "" : u.id);
        o.addProperty("first_name", u == null ? "" : u.firstName);
        o.addProperty("last_name", u == null ? "" : u.lastName);
        o.addProperty("username", u == null ? "" : u.username);
        o.addProperty("profile_pic", u == null ? "" : url(u.pic));
        o.addProperty("verified", u == null ? "0" : u.verified);
        o.addProperty("gender", u == null ? "" : u.gender);
        o.addProperty("created", u == null ? "" : u.created);
        o.addProperty("bio", u == null ? "" : u.bio);
        return o;
    }

    JsonObject loginInfo(User u) {
        JsonObject o = userInfo(u);
        o.addProperty("tokon", u.token);
        o.addProperty("signup_type", u.signupType);
        o.addProperty("isguestuser", u.guest ? "1" : "0");
        return o;
    }

    JsonObject followStatus(String viewer, String target) {
        JsonObject o = new JsonObject();
        boolean f = follows.has(viewer, target);
        o.addProperty("follow", f ? "1" : "0");
        o.addProperty("follow_status_button", viewer.equals(target) ? "" : f ? "Unfollow" : "Follow");
        return o;
    }

    String soundDisplayName(Sound s) {
        if (!s.name.isEmpty()) return s.name;
        User u = users.get(s.owner);
        return ("original sound - " + (u == null ? "" : (u.firstName + " " + u.lastName).trim())).trim();
    }

    /** SOUND / SOUND_ITEM: the sound with its audio URLs and the viewer's favourite flag. */
    JsonObject sound(Sound s, String viewer) {
        JsonObject o = new JsonObject();
        JsonObject audio = new JsonObject();
        if (s == null) {
            o.addProperty("id", "0");
            o.addProperty("sound_name", "");
            o.addProperty("description", "");
            o.addProperty("thum", "");
            o.addProperty("section", "");
            o.addProperty("created", "");
            o.addProperty("durationtime", "0:00");
            o.addProperty("fav", "0");
            audio.addProperty("mp3", "");
            audio.addProperty("acc", "");
            o.add("audio_path", audio);
            return o;
        }
        o.addProperty("id", s.id);
        o.addProperty("sound_name", s.name);
        o.addProperty("description", s.description);
        o.addProperty("thum", url(s.thumPath));
        o.addProperty("section", s.section);
        o.addProperty("created", s.created);
        o.addProperty("durationtime", s.duration);
        o.addProperty("fav", favSounds.has(viewer, s.id) ? "1" : "0");
        audio.addProperty("mp3", url(s.mp3Path));
        audio.addProperty("acc", url(s.aacPath));
        o.add("audio_path", audio);
        return o;
    }

    /** VIDEO: every key any of the app's video parsers reads; liked/follow relative to the viewer. */
    JsonObject video(Video v, String viewer) {
        String id = String.valueOf(v.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("fb_id", v.owner);
        o.add("user_info", userInfo(users.get(v.owner)));
        o.add("follow_Status", followStatus(viewer, v.owner));
        o.add("sound", sound(sounds.get(v.soundId), viewer));
        JsonObject count = new JsonObject();
        count.addProperty("like_count", String.valueOf(likes.count(id)));
        count.addProperty("video_comment_count", String.valueOf(commentCount(v.id)));
        count.addProperty("video_share_count", String.valueOf(v.shares));
        count.addProperty("view", String.valueOf(v.views));
        count.addProperty("video_view_count", String.valueOf(v.views));
        o.add("count", count);
        o.addProperty("liked", likes.has(viewer, id) ? "1" : "0");
        o.addProperty("fav", favVideos.has(viewer, id) ? "1" : "0");
        o.addProperty("video", url(v.videoPath));
        o.addProperty("thum", url(v.thumPath));
        o.addProperty("gif", url(v.gifPath));
        o.addProperty("description", v.description);
        o.addProperty("public_private", v.privacy);
        o.addProperty("comment_on_off", v.commentOn);
        o.addProperty("duet_react", v.duet);
        o.addProperty("created", v.created);
        return o;
    }

    JsonArray videoList(List<Video> list, String viewer) {
        JsonArray a = new JsonArray();
        for (Video v : list) a.add(video(v, viewer));
        return a;
    }

    /** HASHTAG with its videos (newest first, at most {@code limit}; all when limit <= 0). */
    JsonObject hashtag(Hashtag h, String viewer, int limit) {
        List<Video> list = videosWithTag(h.name, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("hashtag_id", h.id);
        o.addProperty("hashtag", "#" + h.name);
        o.addProperty("hashtagtotal_videos", String.valueOf(list.size()));
        o.addProperty("hashtag_fav", favHashtags.has(viewer, h.id) ? "1" : "0");
        o.addProperty("descover_image", list.isEmpty() ? "" : apiRelative(list.get(0).thumPath));
        o.add("hashtagvideos", videoList(limit > 0 && list.size() > limit ? list.subList(0, limit) : list, viewer));
        return o;
    }

    JsonObject comment(Comment c, String viewer) {
        String id = String.valueOf(c.id);
        User u = users.get(c.owner);
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", id);
        o.addProperty("fb_id", c.owner);
        o.addProperty("video_id", String.valueOf(c.videoId));
        o.addProperty("id", String.valueOf(c.videoId));
        o.addProperty("parent_id", String.valueOf(c.parentId));
        o.addProperty("comments", c.text);
        o.addProperty("created", c.created);
        o.addProperty("total_likes", String.valueOf(commentLikes.count(id)));
        o.addProperty("like", commentLikes.has(viewer, id) ? "1" : "0");
        o.add("user_info", userInfo(u));
        return o;
    }

    /** FOLLOW_ROW; follow_Status says whether {@code listOwner} follows the row's user. */
    JsonObject followRow(User u, String listOwner) {
        JsonObject o = new JsonObject();
        o.addProperty("fb_id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("gender", u.gender);
        o.addProperty("bio", u.bio);
        o.addProperty("profile_pic", url(u.pic));
        o.addProperty("verified", u.verified);
        o.add("follow_Status", followStatus(listOwner, u.id));
        return o;
    }

    int videoCountOf(String userId, String viewer) {
        int n = 0;
        for (Video v : videos.values()) if (v.owner.equals(userId) && visible(v, viewer)) n++;
        return n;
    }

    int heartsOf(String userId) {
        int n = 0;
        for (Video v : videos.values()) if (v.owner.equals(userId)) n += likes.count(String.valueOf(v.id));
        return n;
    }
}
