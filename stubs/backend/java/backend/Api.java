// Stand-in replacement of the app's backend, for local runs and tests: the API's endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's endpoints ("api/index.php?p=<endpoint>"). Each takes the request's JSON body and
 * returns the reply's "msg" array; a {@link Fail} becomes {"code":201,"msg":"text"}.
 */
final class Api {

    /** A refusal shown to the user. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private final Store st;

    Api(Store st) {
        this.st = st;
    }

    // ------------------------------------------------------------------ request helpers

    /** A key's value as text ("" when absent or null; numbers as written). */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key, int def) {
        String v = s(o, key).trim();
        try {
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** base64 text sent either as a string or as {"file_data": "..."}. */
    static String fileData(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonObject()) return s(e.getAsJsonObject(), "file_data");
        return e.isJsonPrimitive() ? e.getAsString() : "";
    }

    static boolean truthy(String v) {
        String t = v.trim().toLowerCase(Locale.ROOT);
        return !t.isEmpty() && !t.equals("0") && !t.equals("false") && !t.equals("null");
    }

    static String digits(String v) {
        return v.replaceAll("[^0-9]", "");
    }

    static JsonArray arr(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    static JsonObject response(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("response", text);
        return o;
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = (Math.max(1, page) - 1) * Store.PAGE_SIZE;
        if (from >= list.size()) return new ArrayList<>();
        return list.subList(from, Math.min(list.size(), from + Store.PAGE_SIZE));
    }

    static int totalPages(int count) {
        return Math.max(1, (count + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE);
    }

    private Store.User user(String id) throws Fail {
        Store.User u = st.users.get(id.trim());
        if (u == null) throw new Fail("User not found");
        return u;
    }

    private Store.Video video(String id) throws Fail {
        Store.Video v = st.video(id);
        if (v == null) throw new Fail("Video not found");
        return v;
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------ dispatch

    /** The reply's msg array, or null for an unknown endpoint. */
    JsonArray call(String p, JsonObject b, String callerIp) throws Fail, IOException {
        // Uploads decode and convert files before taking the lock.
        if (p.equals("uploadVideo")) return uploadVideo(b);
        if (p.equals("uploadImage")) return uploadImage(b);
        synchronized (st) {
            switch (p) {
                // accounts
                case "signup": return signup(b, callerIp);
                case "addGuestuser": return addGuestuser(b, callerIp);
                case "phoneSignup": return phoneSignup(b, callerIp);
                case "phoneCountrycode": return countries();
                case "phoneSignin": return phoneSignin(b, callerIp);
                case "phoneforgotPassword": return forgotPassword(b);
                case "edit_profile": return editProfile(b);
                case "get_user_data": return getUserData(b);
                case "privacyPolicy": return arr(st.policy.deepCopy());
                case "getAppversion": return appVersion();
                // videos
                case "showAllVideos": return showAllVideos(b);
                case "allfollowVideos": return followingVideos(b);
                case "DeleteVideo": return deleteVideo(b);
                case "downloadFile": return downloadFile(b);
                case "showMyAllVideos": return userVideos(b);
                case "my_liked_video": return userVideoGrid(b, st.likes);
                case "myfavVideos": return userVideoGrid(b, st.favVideos);
                case "addfavVideo": return addFavVideo(b);
                case "likeDislikeVideo": return likeVideo(b);
                case "sharedislikeVideo": return notInterested(b);
                case "updateVideoView": return updateView(b);
                case "addviewVideo": return addView(b);
                case "shareVideo": return shareVideo(b);
                case "userBlock": return blockUser(b);
                case "videoReport": return report(b);
                // comments and notifications
                case "showVideoComments": return showComments(b);
                case "postComment": return postComment(b);
                case "commentLikedislike": return likeComment(b);
                case "sendPushNotification": return sendNotification(b);
                case "getNotifications": return getNotifications(b);
                // follow, users, search
                case "follow_users": return follow(b);
                case "get_followings": return followList(b, true);
                case "get_followers": return followList(b, false);
                case "getFriends": return friends(b);
                case "search": return search(b);
                // hashtags and discover
                case "trendingHashTag": return trending(b);
                case "singleHashtag": return singleHashtag(b);
                case "addfavHashtag": return favHashtag(b);
                case "discover": return discover(b);
                case "getHashtags": return hashtagSuggestions(b);
                // sounds
                case "showallSoundscat": return soundSections();
                case "showallSoundsbycat": return soundsBySection(b, s(b, "section_id"));
                case "allSounds": return soundsBySection(b, "");
                case "searchallSounds": return searchSounds(b);
                case "fav_sound": return favSound(b);
                case "my_FavSound": return myFavSounds(b);
                case "singleSound": return singleSound(b);
                default: return null;
            }
        }
    }

    // ------------------------------------------------------------------ accounts

    /** A guest that signs up or logs in hands its likes, follows, favourites ... to the account. */
    private void mergeGuest(JsonObject b, Store.User u) {
        String guestId = s(b, "isguest_fb_id").trim();
        Store.User g = st.users.get(guestId);
        if (truthy(s(b, "isguestuser")) && g != null && g.guest && !g.id.equals(u.id)) {
            st.reassign(g.id, u.id);
        }
    }

    private JsonArray signup(JsonObject b, String ip) throws Fail {
        String id = s(b, "fb_id").trim();
        if (id.isEmpty() || id.equals("0")) throw new Fail("fb_id is required");
        Store.User u = st.users.get(id);
        if (u == null) {
            u = st.newUser(id);
            u.signupType = s(b, "signup_type").isEmpty() ? "social" : s(b, "signup_type");
        }
        if (!s(b, "first_name").isEmpty()) u.firstName = s(b, "first_name");
        if (!s(b, "last_name").isEmpty()) u.lastName = s(b, "last_name");
        if (!s(b, "gender").isEmpty()) u.gender = s(b, "gender");
        if (s(b, "profile_pic").startsWith("http")) u.pic = s(b, "profile_pic");
        if (u.username.isEmpty()) u.username = st.uniqueUsername(u.firstName + u.lastName, "user" + u.id);
        u.version = s(b, "version");
        u.device = s(b, "device");
        u.countryCode = s(b, "country_code");
        if (!s(b, "isdeviceid").isEmpty()) u.deviceId = s(b, "isdeviceid");
        u.ip = s(b, "ip_address").isEmpty() ? ip : s(b, "ip_address");
        u.guest = false;
        mergeGuest(b, u);
        return arr(st.loginInfo(u));
    }

    private JsonArray addGuestuser(JsonObject b, String ip) {
        String device = s(b, "deviceid").trim();
        Store.User g = device.isEmpty() ? null : st.users.get(st.guestByDevice.getOrDefault(device, ""));
        if (g == null) {
            g = st.newUser(st.nextUserId());
            g.guest = true;
            g.signupType = "guest";
            g.username = "guest" + g.id;
            g.deviceId = device;
            g.device = s(b, "device");
            if (!device.isEmpty()) st.guestByDevice.put(device, g.id);
        }
        g.ip = s(b, "ip_address").isEmpty() ? ip : s(b, "ip_address");
        JsonObject o = new JsonObject();
        o.addProperty("fb_id", g.id);
        o.addProperty("isguestuser", "1");
        o.addProperty("ip_address", g.ip);
        o.addProperty("isdeviceid", device);
        return arr(o);
    }

    private JsonArray phoneSignup(JsonObject b, String ip) throws Fail {
        String phone = digits(s(b, "phone"));
        String password = s(b, "password");
        if (phone.length() < 4) throw new Fail("Please enter a valid phone number");
        if (password.isEmpty()) throw new Fail("Please enter a password");
        if (st.userByPhone(phone) != null) throw new Fail("This phone number is already registered");
        Store.User u = st.newUser(st.nextUserId());
        u.phone = phone;
        st.setPassword(u, password);
        u.birthDate = s(b, "birth_date");
        u.version = s(b, "version");
        u.signupType = s(b, "signup_type").isEmpty() ? "custom" : s(b, "signup_type");
        u.device = s(b, "device");
        u.pushToken = s(b, "tokon");
        u.countryCode = s(b, "country_code");
        u.ip = s(b, "ip_address").isEmpty() ? ip : s(b, "ip_address");
        u.username = "user" + u.id;
        mergeGuest(b, u);
        return arr(st.loginInfo(u));
    }

    private JsonArray countries() {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.countries) {
            if (s(c, "country_code").equals(st.youAreIn)) {
                a.add(c.deepCopy());
                break;
            }
        }
        for (JsonObject c : st.countries) a.add(c.deepCopy());
        return a;
    }

    private JsonArray phoneSignin(JsonObject b, String ip) throws Fail {
        String phone = digits(s(b, "phone"));
        if (phone.isEmpty()) throw new Fail("Please enter your phone number");
        Store.User u = st.userByPhone(phone);
        if (u == null) throw new Fail("No account found for this phone number");
        if (!st.checkPassword(u, s(b, "password"))) throw new Fail("Incorrect password");
        if (!s(b, "isdeviceid").isEmpty()) u.deviceId = s(b, "isdeviceid");
        if (!s(b, "tokon").isEmpty()) u.pushToken = s(b, "tokon");
        u.ip = s(b, "ip_address").isEmpty() ? ip : s(b, "ip_address");
        mergeGuest(b, u);
        return arr(st.loginInfo(u));
    }

    private JsonArray forgotPassword(JsonObject b) throws Fail {
        Store.User u = st.userByPhone(digits(s(b, "phone")));
        if (u == null) throw new Fail("No account found for this phone number");
        String password = s(b, "password");
        if (password.isEmpty()) throw new Fail("Please enter a new password");
        st.setPassword(u, password);
        return arr(response("Password changed"));
    }

    private JsonArray editProfile(JsonObject b) throws Fail {
        Store.User u = user(s(b, "fb_id"));
        if (b.has("username")) {
            String name = s(b, "username").trim();
            while (name.startsWith("@")) name = name.substring(1);
            if (name.isEmpty()) throw new Fail("Username can't be empty");
            Store.User other = st.userByName(name);
            if (other != null && other != u) throw new Fail("This username is already taken");
            u.username = name;
        }
        if (b.has("first_name")) u.firstName = s(b, "first_name");
        if (b.has("last_name")) u.lastName = s(b, "last_name");
        if (b.has("gender")) u.gender = s(b, "gender");
        if (b.has("bio")) u.bio = s(b, "bio");
        if (b.has("profile_pic") && (s(b, "profile_pic").isEmpty() || s(b, "profile_pic").startsWith("http"))) {
            u.pic = s(b, "profile_pic");
        }
        return arr(st.userInfo(u));
    }

    private JsonArray uploadImage(JsonObject b) throws Fail, IOException {
        String data = fileData(b, "image");
        if (data.isEmpty()) {   // tolerate another key holding {"file_data": ...}
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("file_data")) {
                    data = fileData(b, e.getKey());
                    break;
                }
            }
        }
        synchronized (st) {
            user(s(b, "fb_id"));
        }
        byte[] bytes = Media.decode(data);
        if (bytes == null) throw new Fail("Image data is missing");
        String path = st.newUploadPath("profile", Media.imageExtension(bytes));
        Media.write(st.file(path), bytes);
        synchronized (st) {
            Store.User u = user(s(b, "fb_id"));
            u.pic = path;
            JsonObject o = st.userInfo(u);
            o.addProperty("response", "Profile picture updated");
            return arr(o);
        }
    }

    private JsonArray getUserData(JsonObject b) throws Fail {
        Store.User u = user(s(b, "fb_id"));
        JsonObject o = st.userInfo(u);
        o.addProperty("phone", u.phone);
        o.addProperty("birth_date", u.birthDate);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("signup_type", u.signupType);
        o.addProperty("isguestuser", u.guest ? "1" : "0");
        return arr(o);
    }

    private JsonArray appVersion() {
        JsonObject o = new JsonObject();
        o.addProperty("response", st.appVersion);
        return arr(o);
    }

    // ------------------------------------------------------------------ videos

    private JsonArray showAllVideos(JsonObject b) {
        String viewer = s(b, "fb_id");
        Store.User me = st.users.get(viewer);
        String token = s(b, "token");
        if (me != null && !token.isEmpty() && !token.equalsIgnoreCase("null")) me.pushToken = token;

        if (!s(b, "video_id").isEmpty()) {
            Store.Video v = st.video(s(b, "video_id"));
            return v != null && Store.visible(v, viewer) ? arr(st.video(v, viewer)) : new JsonArray();
        }
        List<Store.Video> feed = new ArrayList<>();
        for (Store.Video v : st.videosNewestFirst()) {
            if (st.listable(v, viewer) && !st.notInterested.has(viewer, String.valueOf(v.id))) feed.add(v);
        }
        return st.videoList(page(feed, i(b, "currentpage", 1)), viewer);
    }

    private JsonArray followingVideos(JsonObject b) {
        String viewer = s(b, "fb_id");
        List<Store.Video> feed = new ArrayList<>();
        for (Store.Video v : st.videosNewestFirst()) {
            if (!v.owner.equals(viewer) && st.follows.has(viewer, v.owner) && st.listable(v, viewer)
                    && !st.notInterested.has(viewer, String.valueOf(v.id))) feed.add(v);
        }
        return st.videoList(feed, viewer);
    }

    private JsonArray uploadVideo(JsonObject b) throws Fail, IOException {
        String owner = s(b, "fb_id").trim();
        synchronized (st) {
            user(owner);
        }
        byte[] videoBytes = Media.decode(fileData(b, "videobase64"));
        if (videoBytes == null) throw new Fail("Video data is missing");
        byte[] coverBytes = Media.decode(fileData(b, "thumbase64"));

        String videoPath = st.newUploadPath("videos", "mp4");
        Path videoFile = st.file(videoPath);
        Media.write(videoFile, videoBytes);

        String thumPath;
        if (coverBytes != null) {
            thumPath = st.newUploadPath("thumbs", Media.imageExtension(coverBytes));
            Media.write(st.file(thumPath), coverBytes);
        } else {
            thumPath = st.newUploadPath("thumbs", "jpg");
            if (!Media.frame(videoFile, st.file(thumPath))) thumPath = "seed/images/default_cover.png";
        }

        String gifPath = st.newUploadPath("gifs", "gif");
        if (!Media.gif(videoFile, st.file(gifPath)) && !Media.stillGif(st.file(thumPath), st.file(gifPath))) {
            gifPath = thumPath;   // no ffmpeg result: the cover stands in for the gif
        }

        String soundId = s(b, "sound_id").trim();
        Store.Sound original = null;
        boolean known;
        synchronized (st) {
            known = st.sounds.containsKey(soundId);
        }
        if (!known) {   // "null", empty, or an id the server doesn't know (e.g. local music): the video's own audio
            String aacPath = st.newUploadPath("sounds", "aac");
            if (Media.aac(videoFile, st.file(aacPath))) {
                String mp3Path = st.newUploadPath("sounds", "mp3");
                original = new Store.Sound();
                original.aacPath = aacPath;
                original.mp3Path = Media.mp3(videoFile, st.file(mp3Path)) ? mp3Path : "";
                original.duration = Media.duration(st.file(aacPath));
                if (original.duration.isEmpty()) original.duration = "0:00";
                original.thumPath = thumPath;
                original.owner = owner;
            }
        }

        synchronized (st) {
            Store.User u = user(owner);
            Store.Video v = new Store.Video();
            v.id = st.nextVideoId();
            v.owner = u.id;
            v.description = s(b, "description");
            v.tags = st.tagsOf(v.description);
            v.videoPath = videoPath;
            v.thumPath = thumPath;
            v.gifPath = gifPath;
            v.privacy = s(b, "public_private").equals("1") ? "1" : "0";
            v.commentOn = s(b, "comment_on_off").equals("0") ? "0" : "1";
            v.duet = s(b, "duet_react").equals("0") ? "0" : "1";
            if (known) {
                v.soundId = soundId;
            } else if (original != null) {
                original.id = st.nextSoundId();
                original.description = "Original sound";
                st.sounds.put(original.id, original);
                v.soundId = original.id;
            }
            st.videos.put(v.id, v);
            JsonObject o = response("Video uploaded");
            o.addProperty("id", String.valueOf(v.id));
            o.addProperty("video", st.url(v.videoPath));
            o.addProperty("thum", st.url(v.thumPath));
            o.addProperty("gif", st.url(v.gifPath));
            return arr(o);
        }
    }

    private JsonArray deleteVideo(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "id").isEmpty() ? s(b, "video_id") : s(b, "id"));
        st.deleteVideo(v);
        return arr(response("Video deleted"));
    }

    private JsonArray downloadFile(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        JsonObject o = new JsonObject();
        o.addProperty("download_url", st.url(v.videoPath));
        return arr(o);
    }

    /** showMyAllVideos: a profile's header numbers and one page of its videos. */
    private JsonArray userVideos(JsonObject b) throws Fail {
        String viewer = s(b, "my_fb_id");
        Store.User u = user(s(b, "fb_id"));
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : st.videosNewestFirst()) if (v.owner.equals(u.id) && Store.visible(v, viewer)) list.add(v);
        List<Store.Video> slice = page(list, i(b, "currentpage", 1));

        JsonObject o = new JsonObject();
        o.addProperty("fb_id", u.id);
        o.addProperty("total_heart", String.valueOf(st.heartsOf(u.id)));
        o.addProperty("total_fans", String.valueOf(st.follows.who(u.id).size()));
        o.addProperty("total_following", String.valueOf(st.follows.of(u.id).size()));
        o.addProperty("total_videos", String.valueOf(list.size()));
        o.addProperty("total_pages", totalPages(list.size()));
        o.add("user_info", st.userInfo(u));
        o.add("follow_Status", st.followStatus(viewer, u.id));
        o.add("user_videos", videosOrZero(slice, viewer));
        return arr(o);
    }

    private JsonArray videosOrZero(List<Store.Video> list, String viewer) {
        if (list.isEmpty()) {
            JsonArray zero = new JsonArray();
            zero.add(0);
            return zero;
        }
        return st.videoList(list, viewer);
    }

    /** my_liked_video / myfavVideos: videos a user liked or saved, most recent first, paged. */
    private JsonArray userVideoGrid(JsonObject b, Store.Rel rel) {
        String id = s(b, "fb_id");
        List<Store.Video> list = new ArrayList<>();
        for (String vid : rel.of(id)) {
            Store.Video v = st.video(vid);
            if (v != null && st.listable(v, id)) list.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("user_info", st.userInfo(st.users.get(id)));
        o.addProperty("total_pages", totalPages(list.size()));
        o.add("user_videos", videosOrZero(page(list, i(b, "currentpage", 1)), id));
        return arr(o);
    }

    private JsonArray addFavVideo(JsonObject b) {
        // Always code 200 with an array: the app keeps a loader up until an array arrives.
        Store.Video v = st.video(s(b, "video_id"));
        String id = s(b, "fb_id");
        if (v == null) return arr(response("Video not found"));
        if (!st.users.containsKey(id)) return arr(response("Please log in first"));
        if (s(b, "fav").equals("1")) {
            st.favVideos.add(id, String.valueOf(v.id));
            return arr(response("Added to favourites"));
        }
        st.favVideos.remove(id, String.valueOf(v.id));
        return arr(response("Removed from favourites"));
    }

    private JsonArray likeVideo(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        Store.User u = user(s(b, "fb_id"));
        String id = String.valueOf(v.id);
        boolean like = s(b, "action").isEmpty() ? !st.likes.has(u.id, id) : s(b, "action").equals("1");
        if (like) st.likes.add(u.id, id);
        else st.likes.remove(u.id, id);
        JsonObject o = response(like ? "Video liked" : "Video unliked");
        o.addProperty("like_count", String.valueOf(st.likes.count(id)));
        return arr(o);
    }

    private JsonArray notInterested(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        Store.User u = user(s(b, "fb_id"));
        st.notInterested.add(u.id, String.valueOf(v.id));
        return arr(response("You will see fewer videos like this"));
    }

    private void recordWatch(String user, Store.Video v, String duration, boolean counted) {
        JsonObject w = new JsonObject();
        w.addProperty("fb_id", user);
        w.addProperty("video_id", String.valueOf(v.id));
        w.addProperty("video_duration", duration);
        w.addProperty("counted", counted);
        w.addProperty("created", Store.now());
        st.watches.add(w);
    }

    /** updateVideoView records the watch; the view itself is counted by addviewVideo. */
    private JsonArray updateView(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "id").isEmpty() ? s(b, "video_id") : s(b, "id"));
        recordWatch(s(b, "fb_id"), v, s(b, "video_duration"), false);
        return arr(response("View updated"));
    }

    private JsonArray addView(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        v.views++;
        recordWatch(s(b, "fb_id"), v, s(b, "video_duration"), true);
        JsonObject o = response("View added");
        o.addProperty("view", String.valueOf(v.views));
        return arr(o);
    }

    private JsonArray shareVideo(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        v.shares++;
        JsonObject rec = new JsonObject();
        rec.addProperty("fb_id", s(b, "fb_id"));
        rec.addProperty("video_id", String.valueOf(v.id));
        rec.addProperty("action", s(b, "action"));
        rec.addProperty("created", Store.now());
        st.shares.add(rec);
        return arr(response("video shared success"));   // exact text: the app adds +1 on it
    }

    private JsonArray blockUser(JsonObject b) throws Fail {
        Store.User target = user(s(b, "fb_id"));
        Store.User me = user(s(b, "my_fb_id"));
        if (me == target) throw new Fail("You can't block yourself");
        st.blocks.add(me.id, target.id);
        return arr(response("User blocked"));
    }

    private JsonArray report(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        JsonObject rec = new JsonObject();
        rec.addProperty("fb_id", s(b, "fb_id"));
        rec.addProperty("video_id", String.valueOf(v.id));
        rec.addProperty("user_comment", s(b, "user_comment"));
        rec.addProperty("created", Store.now());
        st.reports.add(rec);
        return arr(response("Thanks, your report was sent"));
    }

    // ------------------------------------------------------------------ comments and notifications

    private JsonArray showComments(JsonObject b) {
        String viewer = s(b, "fb_id");
        Store.Video v = st.video(s(b, "video_id"));
        JsonArray a = new JsonArray();
        if (v == null) return a;
        List<Store.Comment> top = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) if (c.videoId == v.id && c.parentId == 0) top.add(c);
        top.sort(Comparator.comparingLong((Store.Comment c) -> c.id).reversed());
        for (Store.Comment c : top) {
            JsonObject o = st.comment(c, viewer);
            JsonArray subs = new JsonArray();
            for (Store.Comment r : st.comments.values()) if (r.parentId == c.id) subs.add(st.comment(r, viewer));
            o.add("sub_comments", subs);
            a.add(o);
        }
        return a;
    }

    private JsonArray postComment(JsonObject b) throws Fail {
        Store.Video v = video(s(b, "video_id"));
        Store.User u = user(s(b, "fb_id"));
        String text = s(b, "comment");
        if (text.trim().isEmpty()) throw new Fail("Comment is empty");
        if (v.commentOn.equals("0") && !v.owner.equals(u.id)) throw new Fail("Comments are turned off for this video");
        long parent = 0;
        if (truthy(s(b, "parent_id"))) {
            Store.Comment p = st.comment(s(b, "parent_id"));
            if (p == null || p.videoId != v.id) throw new Fail("Comment not found");
            parent = p.parentId == 0 ? p.id : p.parentId;   // replies hang under the top-level comment
        }
        Store.Comment c = new Store.Comment();
        c.id = st.nextCommentId();
        c.videoId = v.id;
        c.parentId = parent;
        c.owner = u.id;
        c.text = text;
        st.comments.put(c.id, c);
        JsonObject o = st.comment(c, u.id);
        o.add("sub_comments", new JsonArray());
        return arr(o);
    }

    private JsonArray likeComment(JsonObject b) throws Fail {
        Store.Comment c = st.comment(s(b, "comment_id"));
        if (c == null) throw new Fail("Comment not found");
        Store.User u = user(s(b, "fb_id"));
        String id = String.valueOf(c.id);
        boolean like = s(b, "action").isEmpty() ? !st.commentLikes.has(u.id, id) : s(b, "action").equals("1");
        if (like) st.commentLikes.add(u.id, id);
        else st.commentLikes.remove(u.id, id);
        JsonObject o = response(like ? "comment like" : "comment unlike");   // exact texts the app compares
        o.addProperty("total_likes", String.valueOf(st.commentLikes.count(id)));
        return arr(o);
    }

    private JsonArray sendNotification(JsonObject b) throws Fail {
        Store.User sender = user(s(b, "senderid"));
        Store.User receiver = user(s(b, "receiverid"));
        if (sender == receiver) return arr(response("Notification not needed"));
        Store.Notification n = new Store.Notification();
        n.id = st.nextNotificationId();
        n.sender = sender.id;
        n.receiver = receiver.id;
        n.title = s(b, "title");
        n.message = s(b, "message");
        n.icon = s(b, "icon");
        n.actionType = s(b, "action_type");
        n.videoId = s(b, "video_id");
        st.notifications.add(n);
        return arr(response("Notification sent"));
    }

    private JsonArray getNotifications(JsonObject b) {
        String me = s(b, "fb_id");
        JsonArray a = new JsonArray();
        for (int k = st.notifications.size() - 1; k >= 0; k--) {
            Store.Notification n = st.notifications.get(k);
            if (!n.receiver.equals(me)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(n.id));
            o.addProperty("senderid", n.sender);
            o.addProperty("receiverid", n.receiver);
            o.addProperty("title", n.title);
            o.addProperty("message", n.message);
            o.addProperty("icon", n.icon);
            o.addProperty("action_type", n.actionType);
            o.addProperty("video_id", n.videoId);
            o.addProperty("created", n.created);
            o.add("user_info", st.userInfo(st.users.get(n.sender)));
            a.add(o);
        }
        return a;
    }

    // ------------------------------------------------------------------ follow, users, search

    private JsonArray follow(JsonObject b) {
        // Always code 200 with an array: the app keeps a loader up until an array arrives.
        Store.User me = st.users.get(s(b, "fb_id"));
        Store.User target = st.users.get(s(b, "followed_fb_id"));
        if (me == null || target == null) return arr(response("User not found"));
        if (me == target) return arr(response("You can't follow yourself"));
        boolean on = s(b, "status").equals("1");
        if (on) st.follows.add(me.id, target.id);
        else st.follows.remove(me.id, target.id);
        JsonObject o = response(on ? "Followed" : "Unfollowed");
        o.add("follow_Status", st.followStatus(me.id, target.id));
        return arr(o);
    }

    private JsonArray followList(JsonObject b, boolean followings) {
        String owner = s(b, "fb_id");
        JsonArray a = new JsonArray();
        for (String id : followings ? st.follows.of(owner) : st.follows.who(owner)) {
            Store.User u = st.users.get(id);
            if (u != null) a.add(st.followRow(u, owner));
        }
        return a;
    }

    private boolean userMatches(Store.User u, String keyword) {
        return contains(u.username, keyword) || contains(u.firstName + " " + u.lastName, keyword);
    }

    private JsonArray friends(JsonObject b) {
        String me = s(b, "fb_id");
        String keyword = s(b, "keyword").trim();
        while (keyword.startsWith("@")) keyword = keyword.substring(1);
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : st.users.values()) {
            if (!u.guest && !u.id.equals(me) && userMatches(u, keyword)) list.add(u);
        }
        list.sort(Comparator.comparing((Store.User u) -> !st.follows.has(me, u.id)).thenComparing(u -> u.username));
        JsonArray a = new JsonArray();
        for (Store.User u : list) {
            JsonObject o = st.userInfo(u);
            o.addProperty("user_name", "@" + u.username);
            a.add(o);
        }
        return a;
    }

    private JsonArray search(JsonObject b) throws Fail {
        String viewer = s(b, "fb_id");
        String keyword = s(b, "keyword").trim();
        String type = s(b, "type").trim().toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        switch (type) {
            case "":
            case "video":
            case "videos":
                for (Store.Video v : st.videosNewestFirst()) {
                    Store.User u = st.users.get(v.owner);
                    if (st.listable(v, viewer) && (contains(v.description, keyword) || (u != null && userMatches(u, keyword)))) {
                        a.add(st.video(v, viewer));
                    }
                }
                return a;
            case "user":
            case "users":
                for (Store.User u : st.users.values()) {
                    if (u.guest || !userMatches(u, keyword)) continue;
                    JsonObject o = st.userInfo(u);
                    o.addProperty("signup_type", u.signupType);
                    o.addProperty("videos", String.valueOf(st.videoCountOf(u.id, viewer)));
                    o.add("follow_Status", st.followStatus(viewer, u.id));
                    a.add(o);
                }
                return a;
            case "sound":
            case "sounds":
                for (Store.Sound snd : st.sounds.values()) {
                    if (!snd.section.isEmpty() && (contains(snd.name, keyword) || contains(snd.description, keyword))) {
                        a.add(st.sound(snd, viewer));
                    }
                }
                return a;
            case "hashtag":
            case "hashtags":
                String k = keyword.startsWith("#") ? keyword.substring(1) : keyword;
                for (Store.Hashtag h : st.hashtags.values()) {
                    if (contains(h.name, k) && !st.videosWithTag(h.name, viewer).isEmpty()) a.add(st.hashtag(h, viewer, Store.PAGE_SIZE));
                }
                return a;
            default:
                throw new Fail("Unknown search type");
        }
    }

    // ------------------------------------------------------------------ hashtags and discover

    /** Hashtags with at least one listable video, most used first. */
    private List<Store.Hashtag> usedHashtags(String viewer, String prefix) {
        List<Store.Hashtag> list = new ArrayList<>();
        for (Store.Hashtag h : st.hashtags.values()) {
            if (h.name.startsWith(prefix) && !st.videosWithTag(h.name, viewer).isEmpty()) list.add(h);
        }
        list.sort(Comparator.comparingInt((Store.Hashtag h) -> -st.videosWithTag(h.name, viewer).size())
                .thenComparingLong(h -> Long.parseLong(h.id)));
        return list;
    }

    private JsonArray trending(JsonObject b) {
        String viewer = s(b, "fb_id");
        JsonArray a = new JsonArray();
        for (Store.Hashtag h : usedHashtags(viewer, "")) a.add(st.hashtag(h, viewer, Store.PAGE_SIZE));
        return a;
    }

    private JsonArray singleHashtag(JsonObject b) {
        String viewer = s(b, "fb_id");
        String id = s(b, "hashtag_id").trim();
        Store.Hashtag h = id.isEmpty() ? st.hashtagByName(s(b, "hashtag_name")) : st.hashtagById(id);
        if (h != null) return arr(st.hashtag(h, viewer, 0));
        // a tag nobody used yet: the tag with no videos
        String name = s(b, "hashtag_name").trim();
        while (name.startsWith("#")) name = name.substring(1);
        JsonObject o = new JsonObject();
        o.addProperty("hashtag_id", id);
        o.addProperty("hashtag", "#" + name.toLowerCase(Locale.ROOT));
        o.addProperty("hashtagtotal_videos", "0");
        o.addProperty("hashtag_fav", "0");
        o.addProperty("descover_image", "");
        o.add("hashtagvideos", new JsonArray());
        return arr(o);
    }

    /** A hashtag's page sends the hashtag's id, a discover section's page the section's id. */
    private JsonArray favHashtag(JsonObject b) throws Fail {
        String id = s(b, "hashtag_id").trim();
        if (st.hashtagById(id) == null && st.discover.stream().noneMatch(d -> d.id.equals(id))) {
            throw new Fail("Hashtag not found");
        }
        Store.User u = user(s(b, "fb_id"));
        if (s(b, "fav").equals("1")) {
            st.favHashtags.add(u.id, id);
            return arr(response("Hashtag added to favourites"));
        }
        st.favHashtags.remove(u.id, id);
        return arr(response("Hashtag removed from favourites"));
    }

    private JsonArray discover(JsonObject b) {
        String viewer = s(b, "fb_id");
        String id = s(b, "descover_id").trim();
        JsonArray a = new JsonArray();
        for (Store.Discover d : st.discover) {
            if (!id.isEmpty() && !id.equals(d.id)) continue;
            List<Store.Video> list = st.videosWithTag(d.hashtag, viewer);
            int views = 0;
            for (Store.Video v : list) views += v.views;
            JsonObject o = new JsonObject();
            o.addProperty("descover_id", d.id);
            o.addProperty("section_name", d.name);
            o.addProperty("descover_view", String.valueOf(views));
            o.addProperty("descover_image", Store.apiRelative(d.imagePath));
            o.addProperty("hashtag", "#" + d.hashtag);
            o.addProperty("hashtag_fav", st.favHashtags.has(viewer, d.id) ? "1" : "0");
            o.add("sections_videos", st.videoList(list, viewer));
            a.add(o);
        }
        return a;
    }

    private JsonArray hashtagSuggestions(JsonObject b) {
        String k = s(b, "keyword").trim().toLowerCase(Locale.ROOT);
        while (k.startsWith("#")) k = k.substring(1);
        JsonArray a = new JsonArray();
        for (Store.Hashtag h : usedHashtags("", k)) {
            JsonObject o = new JsonObject();
            o.addProperty("hashtag_id", h.id);
            o.addProperty("hashtag_name", "#" + h.name);
            o.addProperty("hashtagtotal_videos", String.valueOf(st.videosWithTag(h.name, "").size()));
            a.add(o);
        }
        return a;
    }

    // ------------------------------------------------------------------ sounds

    private JsonArray soundSections() {
        JsonArray a = new JsonArray();
        for (Store.Section sec : st.sections) {
            JsonObject o = new JsonObject();
            o.addProperty("section_id", sec.id);
            o.addProperty("section_name", sec.name);
            o.addProperty("section_image", st.url(sec.imagePath));
            a.add(o);
        }
        return a;
    }

    /** Sections with their sounds; all sections when sectionId is empty. */
    private JsonArray soundsBySection(JsonObject b, String sectionId) {
        String viewer = s(b, "fb_id");
        JsonArray a = new JsonArray();
        for (Store.Section sec : st.sections) {
            if (!sectionId.trim().isEmpty() && !sec.id.equals(sectionId.trim())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("section_id", sec.id);
            o.addProperty("section_name", sec.name);
            o.addProperty("section_image", st.url(sec.imagePath));
            JsonArray list = new JsonArray();
            for (Store.Sound snd : st.sounds.values()) if (snd.section.equals(sec.id)) list.add(st.sound(snd, viewer));
            o.add("sections_sounds", list);
            a.add(o);
        }
        return a;
    }

    private JsonArray searchSounds(JsonObject b) {
        String viewer = s(b, "fb_id");
        String key = s(b, "search_key").trim();
        JsonArray a = new JsonArray();
        for (Store.Sound snd : st.sounds.values()) {
            if (!snd.section.isEmpty() && (contains(snd.name, key) || contains(snd.description, key))) {
                a.add(st.sound(snd, viewer));
            }
        }
        return a;
    }

    private JsonArray favSound(JsonObject b) throws Fail {
        Store.Sound snd = st.sounds.get(s(b, "sound_id").trim());
        if (snd == null) throw new Fail("Sound not found");
        Store.User u = user(s(b, "fb_id"));
        if (s(b, "fav").equals("1")) {
            st.favSounds.add(u.id, snd.id);
            return arr(response("Sound added to favourites"));
        }
        st.favSounds.remove(u.id, snd.id);
        return arr(response("Sound removed from favourites"));
    }

    private JsonArray myFavSounds(JsonObject b) {
        String viewer = s(b, "fb_id");
        JsonArray a = new JsonArray();
        for (String id : st.favSounds.of(viewer)) {
            Store.Sound snd = st.sounds.get(id);
            if (snd != null) a.add(st.sound(snd, viewer));
        }
        return a;
    }

    private JsonArray singleSound(JsonObject b) {
        String viewer = s(b, "fb_id");
        Store.Sound snd = st.sounds.get(s(b, "sound_id").trim());
        if (snd == null) return new JsonArray();
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : st.videosNewestFirst()) if (snd.id.equals(v.soundId) && st.listable(v, viewer)) list.add(v);
        JsonObject o = new JsonObject();
        o.addProperty("sound_id", snd.id);
        o.addProperty("sound_name", st.soundDisplayName(snd));
        o.addProperty("sound_thum", st.url(snd.thumPath));
        o.addProperty("sound_fav", st.favSounds.has(viewer, snd.id) ? "1" : "0");
        o.addProperty("hashtag_fav", "0");
        o.addProperty("sound_total_videos", String.valueOf(list.size()));
        o.addProperty("descover_image", Store.apiRelative(snd.thumPath));
        o.add("audio_path", st.sound(snd, viewer).get("audio_path"));
        o.addProperty("durationtime", snd.duration);
        o.add("soundvideos", st.videoList(list, viewer));
        return arr(o);
    }
}
