package com.tortarex.crazyBaba.SimpleClasses;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Variables {

    // Main domain. The system property crazybaba.server (for example http://127.0.0.1:8080/) points
    // the app at another server; the API and base URLs below follow it.
    public static final String main_domain = System.getProperty("crazybaba.server", "https://www.videoapp.example/");

    // Privacy policy link
    public static final String privacy_policy = "https://www.privacypolicygenerator.info/live.php?";

    // Giphy API key used for gif implementations
    public static String gif_api_key1 = "giphy_api_key_here";

    public static final String gif_firstpart = "https://media.giphy.com/media/";
    public static final String gif_firstpart_chat = "https://media.giphy.com/media/";
    public static final String gif_secondpart = "/100w.gif";
    public static final String gif_secondpart_chat = "/200w.gif";

    // Base address of the API
    public static final String api_domain = main_domain + "api/index.php?p=";

    public static final String base_url = main_domain + "api/";

    // Tells the device its public address; with crazybaba.server set, that server answers it.
    public static final String ip_lookup = System.getProperty("crazybaba.server") == null ? "https://api.ipify.org/" : main_domain + "ip";


    // share link of a profile prefilled, just put the user id in the end and share it
    public static String profileShareUrl= "https://www.videoapp.example/user.php?id=";


    // share text for videos, prefilled, just put the video id in the end and share it
    public static String videoShareUrl=  "Click this link to view more videos : https://link.example/videos?id=";

    public static final String f_name="f_name";
    public static final String l_name="l_name";
    public static final String u_id="u_id";
    public static final String gender="u_gender";
    public static final String u_name="u_name";
    public static final String u_bio="u_bio";
    public static final String u_pic="u_pic";
    public static final String phone="phone";
    public static final String device_id="device_id";
    public static final String device_token="device_token";
    public static final String device="android";
    public static final String api_token="api_token";
    public static final String isguest="is_guest";
    public static final String isguestuser="isguestuser";

    public static final String islogin="is_login";
    public static final String pref_name="pref_name";

    public static String user_name,user_id,user_pic;

    public static final String Cache_video_count="dihfhjGkha8KScnriery546wiywuGsjdfGJV" ;


    public final static int MIN_DISTANCE = 100;
    /**
     * Request codes must stay distinct so each permission result can be matched to its request.
     */
    public final static int permission_camera_code = 786;
    public final static int permission_write_data = 788;
    public final static int permission_Read_data = 789;
    public final static int permission_Recording_audio = 790;
    public final static int permission_Read_phone_state = 792;




    public static int screen_width, screen_height;

    /**
     * Built once at class load. Every file path below is derived from it, for example the drafts
     * go in <external storage>/CrazyBaba/Draft/.
     */
    public static final String app_folder = Environment.getExternalStorageDirectory() + "/CrazyBaba/";
    public static final String draft_app_folder = app_folder + "Draft/";

    //    Recording duration in milli second
    public static int recording_duration = 15000;
    public static final boolean is_secure_info = false;
    public static String outputfile = app_folder + "output.mp4";
    public static String outputfile2 = app_folder + "output2.mp4";
    public static String output_filter_file = app_folder + "output-filtered.mp4";
    public static String part1 = app_folder + "part1.mp4";
    public static String part2 = app_folder + "part2.mp4";
    public static String needToChange = app_folder + "needToChange.mp4";
    public static String videoChanged = app_folder + "videoChanged.mp4";
    public static String repeat1 = app_folder + "repeat1.mp4";
    public static String repeat2 = app_folder + "repeat2.mp4";
    public static final String SelectedAudio_AAC = "SelectedAudio.aac";

    //    For Gallery
    public static String gallery_trimed_video = app_folder + "gallery_trimed_video.mp4";


    //    For Gallery
    public static String gallery_resize_video = app_folder + "gallery_resize_video.mp4";

    //For Duet
    static Date date = new Date();
    /**
     * Uses the device locale, so digits in the file name follow that locale.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    /**
     * Evaluated once, when this class loads, so every duet in one process run gets the same file
     * name.
     */
    public static String outputDuetfile=app_folder+dateFormat.format(date)+".mp4";


    public static String tag = "crazyBaba_";
    public static String Selected_sound_id = "null";
    public static boolean Reload_my_videos = false;
    public static boolean Reload_my_videos_inner = false;
    public static boolean Reload_my_likes_inner = false;


    public static final String root = Environment.getExternalStorageDirectory().toString();
    /**
     * Locale.ENGLISH keeps output identical on every device. ZZ writes the zone as a numeric
     * offset such as +0000.
     */
    public static final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ssZZ", Locale.ENGLISH);
    public static final SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy HH:mmZZ", Locale.ENGLISH);

}
