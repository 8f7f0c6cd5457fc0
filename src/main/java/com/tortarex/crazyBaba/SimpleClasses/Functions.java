/*
 * Groups app-wide helpers behind one lazily created instance: keyboard control, loader dialogs,
 * file and cache handling, time and count formatting, media metadata, and a family of server
 * requests. Each Call_Api_For_* method builds a JSONObject of parameters, often reading the user
 * id from the preferences cached by getSharedPref, gets an APICaller from the passed CrazyBaba,
 * and starts one of the private AsyncTask classes. That task calls the APICaller on a worker
 * thread and reports back on the main thread through a toast or the API_CallBack. Loader dialogs
 * live in instance fields, so the loader opened by Show_loader is closed by cancel_loader, either
 * directly or from a task's onPostExecute. The video cache pairs a video.txt file in the internal
 * cache with a counter in preferences, and clearCacheVideoCount resets both together.
 */
package com.tortarex.crazyBaba.SimpleClasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tortarex.crazyBaba.Comments.Comment_Get_Set;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Home.Home_Get_Set_List;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

    /**
     * Holds the instance handed out by getInstance. It is volatile, so a write made on one thread
     * is visible to reads on other threads.
     */
    private static volatile Functions functions;
    /**
     * dialog is the indeterminate loader from Show_loader and determinant_dialog is the progress
     * dialog from Show_determinent_loader. Each show call replaces its field, so cancel_loader and
     * cancel_determinent_loader reach only the dialog shown most recently.
     */
    private Dialog dialog, determinant_dialog;
    /**
     * Progress bar inside determinant_dialog. It is set to null on cancel, so any later
     * Show_loading_progress call does nothing.
     */
    private ProgressBar determinant_progress;

    /**
     * Filled by the first getSharedPref call and reused afterwards, whatever context later calls
     * pass.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Throws once an instance exists, so no second object can be built through this private
     * constructor after getInstance has run.
     */
    private Functions() {
        if (functions != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }


    /**
     * Creates the instance on first use and returns that same object afterwards. Every caller
     * therefore shares the loader dialogs and the preference cache held in its fields.
     */
    public static Functions getInstance() {
        if (functions == null) { //if there is no instance available... create new one
            functions = new Functions();
        }

        return functions;
    }


    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null activity returns silently.
     */
    public void showSoftKeyboard(final Activity activity, final EditText editText) {

        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Shortens a count string for display. Values under 1000 come back as plain integers. Larger
     * values are divided by the largest power of 1000 not above them and printed with one decimal,
     * a space and a suffix letter. Example: "1500" gives power 1 and 1500 / 1000 = 1.5, so "1.5
     * k"; "2500000" gives "2.5 M". The decimal separator follows the default locale. Text that
     * does not parse as an int comes back unchanged, because the exception is swallowed.
     */
    public String GetSuffix(String s) {

        try {
            int kilo = Integer.parseInt(s);

            // Negative numbers also take this branch and are returned as they are.
            if (kilo < 1000) {
                return kilo + "";
            }

            double scientific = kilo;
            // number of thousands groups decides the suffix letter
            int power = (int) (Math.log(scientific) / Math.log(1000));
            // charAt(power - 1) maps power 1 to the first letter. For 2500000: power 2, 2500000 /
            // 1000000 = 2.5, letter "M".
            s = String.format(Locale.getDefault(), "%.1f %c", scientific / Math.pow(1000, power), "kMGTPE".charAt(power - 1));

        } catch (Exception e) {

        }
        return s;
    }


    /**
     * Shows a borderless, transparent loading dialog with an animated GIF and stores it in dialog.
     * When outside_touch is false, a touch outside the dialog does not close it. When cancleable
     * is false, the back button does not close it either. When a flag is true, the dialog keeps
     * its default behaviour for that input. A null activity shows nothing.
     */
    public void Show_loader(Activity activity, boolean outside_touch, boolean cancleable) {

        if (activity == null) return;

        try {
            // The previous reference is overwritten without closing that dialog. Pair each
            // Show_loader with cancel_loader before showing another, or the earlier dialog stays
            // on screen with no field pointing to it.
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.item_dialog_loading_view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
            }

            ImageView gifImageView = dialog.findViewById(R.id.loader);
            // Glide loads the raw GIF resource into the dialog's ImageView, with the request tied
            // to the activity.
            Glide.with(activity).asGif().load(R.raw.app_loder).into(gifImageView);

            if (!outside_touch) {
                dialog.setCanceledOnTouchOutside(false);
            }

            if (!cancleable) {
                dialog.setCancelable(false);
            }
            dialog.show();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels the latest loader. The null check covers calls made before any loader was shown,
     * which happens because the task callbacks below call this whether or not their caller opened
     * a loader.
     */
    public void cancel_loader() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates only the last path segment. mkdir does not create missing parents, and its boolean
     * result is ignored, so a failure goes unnoticed.
     */
    public void make_directry(String path) {

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }


    /**
     * Builds a 10-character string from 26 uppercase letters and 10 digits. nextFloat is in [0,
     * 1), so index runs from 0 to 35 and never reaches the length 36. The values are random, not
     * unique: two calls can return the same string.
     */
    public String getRandomString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 10) {
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }


    /**
     * Sends a like action for video_id on behalf of the stored user, with action passed through as
     * given. The task has no callback: it closes the shared loader and toasts any error text.
     */
    public void Call_Api_For_like_video(CrazyBaba crazyBaba, Activity activity, String video_id, String action) {

        // u_id defaults to "0" when absent, so a missing id and a stored "0" both return here with
        // no request and no callback. The same guard opens the other per-user request methods
        // below.
        if (getSharedPref(activity).getString("u_id", "0").contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            // The id is read from preferences again rather than passed in, so the request always
            // acts for the stored user.
            parameters.put("fb_id", getSharedPref(activity).getString("u_id", "0"));
            parameters.put("video_id", video_id);
            parameters.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When GetAPICaller throws InternetNotAvailableException, its message is shown as a toast.
        // Any other failure is only logged and no task starts.
        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            likeDislikeAsync likeDislikeAsync = new likeDislikeAsync(activity, apiCaller, parameters);
            likeDislikeAsync.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a dislike for video_id. Afterwards dislikeAsync closes the shared loader and calls
     * OnSuccess with an empty string, unless error text came back.
     */
    public void Call_Api_For_Dislike_video(CrazyBaba crazyBaba, Activity activity, String video_id, API_CallBack callBack) {

        // For a missing or "0" u_id, callBack is never invoked, so a caller waiting on it hears
        // nothing.
        if (getSharedPref(activity).getString("u_id", "0").contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", getSharedPref(activity).getString("u_id", "0"));
            parameters.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            dislikeAsync dislikeAsync = new dislikeAsync(activity, apiCaller, parameters, callBack);
            dislikeAsync.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts comment on video_id. postCommentAsync hands the parsed comments to callBack.ArrayData,
     * or hands error text to OnFail.
     */
    public void Call_Api_For_Send_Comment(CrazyBaba crazyBaba, Activity activity, String video_id, String comment, API_CallBack callBack) {

        if (getSharedPref(activity).getString("u_id", "0").contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", getSharedPref(activity).getString("u_id", "0"));
            parameters.put("video_id", video_id);
            parameters.put("comment", comment);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            postCommentAsync postCommentAsync = new postCommentAsync(activity, apiCaller, parameters, callBack);
            postCommentAsync.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            // Here the no-connection case also reaches callBack.OnFail. The other Call_Api_For_*
            // methods only show a toast in that case.
            callBack.OnFail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches the comments of video_id. showVideoComments turns them into Comment_Get_Set items
     * with nested replies and passes the list to callBack.ArrayData.
     */
    public void Call_Api_For_get_Comment(CrazyBaba crazyBaba, Activity activity, String video_id, API_CallBack callBack) {

        if (getSharedPref(activity).getString("u_id", "0").contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", getSharedPref(activity).getString("u_id", "0"));
            parameters.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            showVideoComments showVideoComments = new showVideoComments(activity, apiCaller, parameters, callBack);
            showVideoComments.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports a view of id with a fixed video_duration of 100. The only feedback is a toast when
     * error text comes back.
     */
    public void Call_Api_For_update_view(CrazyBaba crazyBaba, Activity activity, String id) {

        if (getSharedPref(activity).getString("u_id", "0").contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", getSharedPref(activity).getString("u_id", "0"));
            parameters.put("id", id);
            parameters.put("video_duration", 100);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            updateVideoView updateVideoView = new updateVideoView(activity, apiCaller, parameters);
            // executeOnExecutor with THREAD_POOL_EXECUTOR runs this task alongside the others. The
            // execute() calls in this class share AsyncTask's default serial executor and queue
            // behind one another.
            updateVideoView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Records a view of video_id with dur as the playback duration, sent as given. AddVideoView
     * passes the response array text to callBack.OnSuccess.
     */
    public void Call_Api_For_add_view(CrazyBaba crazyBaba, Activity activity, String video_id, long dur, API_CallBack callBack) {

        if (getSharedPref(activity).getString("u_id", "0").contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", getSharedPref(activity).getString("u_id", "0"));
            parameters.put("video_id", video_id);
            parameters.put("video_duration", dur);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            AddVideoView addVideoView = new AddVideoView(activity, apiCaller, parameters, callBack);
            // Runs on the thread pool like the view update above, so its callback can arrive
            // before or after those of queued tasks started earlier.
            addVideoView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Follows or unfollows followed_fb_id for fb_id, with status passed through. The guard checks
     * the fb_id argument itself rather than the stored u_id, so the caller chooses whose id is
     * used.
     */
    public void Call_Api_For_Follow_or_unFollow(CrazyBaba crazyBaba, Activity activity, String fb_id, String followed_fb_id, String status, API_CallBack callBack) {

        // The return comes before Show_loader, so an early exit leaves no dialog open.
        if (fb_id.contentEquals("0")) {
            return;
        }

        // This loader cannot be dismissed by the user. FollowUnFollow cancels it whatever the
        // result.
        Show_loader(activity, false, false);

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", fb_id);
            parameters.put("followed_fb_id", followed_fb_id);
            parameters.put("status", status);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            FollowUnFollow followUnFollow = new FollowUnFollow(activity, apiCaller, parameters, callBack);
            followUnFollow.execute();

        } catch (InternetNotAvailableException e) {
            // No task will run in this case, so the loader shown above has to be closed here.
            cancel_loader();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests profile data for fb_id without any id guard. GetUserData passes the raw response
     * array text to OnSuccess.
     */
    public void Call_Api_For_Get_User_data(CrazyBaba crazyBaba, Activity activity, String fb_id, API_CallBack callBack) {

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", fb_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            GetUserData getUserData = new GetUserData(activity, apiCaller, parameters, callBack);
            getUserData.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the video id under the key "id" and no user id at all. DeleteVideo passes the response
     * array text to OnSuccess.
     */
    public void Call_Api_For_Delete_Video(CrazyBaba crazyBaba, Activity activity, String video_id, API_CallBack callBack) {

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("id", video_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            DeleteVideo deleteVideo = new DeleteVideo(activity, apiCaller, parameters, callBack);
            deleteVideo.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Searches hash tags by keyword. A null key leaves the parameter out, because JSONObject.put
     * with a null value removes the name.
     */
    public void Call_Api_For_Hash_Tag(CrazyBaba crazyBaba, Activity activity, String key, API_CallBack callBack) {

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("keyword", key);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            GetHashTag getHashTag = new GetHashTag(activity, apiCaller, parameters, callBack);
            getHashTag.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets the favourite flag of video_id to status for fb_id. AddToFavoriteVideo closes the
     * shared loader once the request finishes.
     */
    public void Call_Api_For_Video_Fav(CrazyBaba crazyBaba, Activity activity, String video_id, String fb_id, String status, API_CallBack callBack) {

        if (fb_id.contentEquals("0")) {
            // No task will run when fb_id is "0", so any loader the caller has open is closed
            // here.
            cancel_loader();
            return;
        }

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("video_id", video_id);
            parameters.put("fb_id", fb_id);
            parameters.put("fav", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            AddToFavoriteVideo addToFavoriteVideo = new AddToFavoriteVideo(activity, apiCaller, parameters, callBack);
            addToFavoriteVideo.execute();

        } catch (InternetNotAvailableException e) {
            cancel_loader();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Searches users matching keyword for fb_id. GetFriends passes the bare array text to
     * OnSuccess.
     */
    public void Call_Api_For_Friends(CrazyBaba crazyBaba, Activity activity, String keyword, String fb_id, API_CallBack callBack) {

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("keyword", keyword);
            parameters.put("fb_id", fb_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            GetFriends getFriends = new GetFriends(activity, apiCaller, parameters, callBack);
            getFriends.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a block request carrying fb_id and my_fb_id. The guard checks only fb_id, the first id
     * argument.
     */
    public void Call_Api_For_Block_Video(CrazyBaba crazyBaba, Activity activity, String fb_id, String my_fb_id, API_CallBack callBack) {

        if (fb_id.contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", fb_id);
            parameters.put("my_fb_id", my_fb_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            BlockVideo blockVideo = new BlockVideo(activity, apiCaller, parameters, callBack);
            blockVideo.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports video_id for fb_id, with the user's text msg sent as user_comment. ReportVideo wraps
     * the reply as {"msg":[...]}.
     */
    public void Call_Api_For_Report_Video(CrazyBaba crazyBaba, Activity activity, String video_id, String fb_id, String msg, API_CallBack callBack) {

        if (fb_id.contentEquals("0")) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", fb_id);
            parameters.put("video_id", video_id);
            parameters.put("user_comment", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = crazyBaba.GetAPICaller(activity);
            ReportVideo reportVideo = new ReportVideo(activity, apiCaller, parameters, callBack);
            reportVideo.execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a dialog holding a progress bar, which Show_loading_progress then advances. A rounded
     * white drawable replaces the window background. outside_touch and cancleable work as in
     * Show_loader. Any failure while building the dialog is logged and nothing is shown.
     */
    public void Show_determinent_loader(Context context, boolean outside_touch, boolean cancleable) {

        try {
            determinant_dialog = new Dialog(context);
            determinant_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            determinant_dialog.setContentView(R.layout.item_determinant_progress_layout);
            Window window = determinant_dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.d_round_white_background));
            }
            // This lookup must follow setContentView, because findViewById on the dialog searches
            // the layout set just above.
            determinant_progress = determinant_dialog.findViewById(R.id.pbar);
            if (!outside_touch) {
                determinant_dialog.setCanceledOnTouchOutside(false);
            }
            if (!cancleable) {
                determinant_dialog.setCancelable(false);
            }
            determinant_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the bar's progress directly, measured against the bar's maximum. Calls made before any
     * show, or after cancel_determinent_loader, do nothing.
     */
    public void Show_loading_progress(int progress) {
        if (determinant_progress != null) {
            determinant_progress.setProgress(progress);
        }
    }


    /**
     * determinant_progress is cleared first so that late progress updates are dropped, then the
     * dialog is cancelled. The dialog reference itself is kept, so a second call cancels the same
     * dialog again.
     */
    public void cancel_determinent_loader() {
        if (determinant_dialog != null) {
            determinant_progress = null;
            determinant_dialog.cancel();
        }
    }


    /**
     * Returns true when write access to external storage is already granted. Otherwise it starts
     * the system request with request code 1 and returns false at once. The user's answer arrives
     * later in the activity's onRequestPermissionsResult, so the caller has to retry from there.
     * Activity.checkSelfPermission needs API level 23 or later.
     */
    public boolean checkStoragePermission(Activity activity) {

        if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            activity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }


    /**
     * Clears Glide's in-memory image cache, then deletes the internal cache directory tree,
     * including the video.txt that storeVideoInCache writes. The preference counter read by
     * getCacheVideoCount is left as it is; clearCacheVideoCount resets both.
     */
    public void deleteCache(Context context) {

        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
        try {

            // The cache directory itself is removed as well. storeVideoInCache recreates its
            // parent with mkdirs before writing.
            deleteDir(context.getCacheDir());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes dir depth first, removing every child before its directory, because File.delete
     * fails on a non-empty directory. The first child that cannot be deleted stops the walk and
     * returns false, and everything not yet visited stays in place. Null, a missing path, or
     * anything that is neither a file nor a directory returns false. Example: cache/a.txt and
     * cache/sub/b.txt are removed as a.txt, b.txt, sub and then cache, with children taken in list
     * order.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() returns null on an I/O error. The directory delete is still attempted and
            // fails if anything remains inside it.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();

        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a rough age. The timestamp is read in the
     * device's default time zone. The units step up from seconds to minutes, hours and days, and
     * days use integer division with 7-day weeks, 30-day months and 360-day years. Examples: 8
     * days gives "1 Week Ago", 30 days "4 Week Ago", 45 days "1 Months Ago", 400 days "1 Years
     * Ago". Text that cannot be parsed returns null.
     */
    public String covertTimeToText(String dataDate) {

        String convTime = null;

        String suffix = " Ago";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date pasTime = dateFormat.parse(dataDate);

            Date nowTime = new Date();

            long dateDiff = 0L;
            if (pasTime != null) {
                dateDiff = nowTime.getTime() - pasTime.getTime();
            }

            // All four units come from the same difference, each truncated. A time in the future
            // gives a negative difference and lands in the seconds branch, for example "-30
            // Seconds Ago".
            long second = TimeUnit.MILLISECONDS.toSeconds(dateDiff);
            long minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
            long hour = TimeUnit.MILLISECONDS.toHours(dateDiff);
            long day = TimeUnit.MILLISECONDS.toDays(dateDiff);

            if (second < 60) {
                convTime = second + " Seconds" + suffix;
            } else if (minute < 60) {
                convTime = minute + " Minutes" + suffix;
            } else if (hour < 24) {
                convTime = hour + " Hours" + suffix;
            } else if (day >= 7) {
                if (day > 360) {
                    convTime = (day / 360) + " Years" + suffix;
                } else if (day > 30) {
                    convTime = (day / 30) + " Months" + suffix;
                } else {
                    convTime = (day / 7) + " Week" + suffix;
                }
            } else if (day < 7) {
                convTime = day + " Days" + suffix;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ConvTimeE", Objects.requireNonNull(e.getMessage()));
        }
        return convTime;
    }


    /**
     * Writes the list to video.txt in the internal cache, one Gson-serialised JSON object per
     * line, replacing any earlier content. readVideoFromCache reads the same file line by line. A
     * null context or list writes nothing; an empty list leaves an empty file.
     */
    public void storeVideoInCache(Context mContext, ArrayList<Home_Get_Set> arrayList) throws IOException {

        if (mContext == null) return;

        if (arrayList == null) return;

        try {
            String filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + "video.txt";
            File file = new File(filePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            Gson gson = new Gson();

            // The TypeToken gives Gson the element type, so each Home_Get_Set is serialised as an
            // object inside a JSON array.
            JsonElement jsonElement = gson.toJsonTree(arrayList, new TypeToken<List<Home_Get_Set>>() {
            }.getType());
            if (jsonElement.isJsonArray()) {

                JsonArray jsonArray = jsonElement.getAsJsonArray();

                PrintWriter pWriter = null;
                FileOutputStream fos = null;
                try {
                    // Opening a FileOutputStream on the file truncates it, so the old records
                    // disappear before the new lines are written.
                    pWriter = new PrintWriter(new FileOutputStream(file));
                    fos = new FileOutputStream(file);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each element's toString is compact JSON with any newline inside a string
                        // escaped, so one line always holds one record.
                        pWriter.write(jsonArray.get(i) + "\n");
                    }


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (pWriter != null) {
                        pWriter.flush();
                    }

                    if (pWriter != null) {
                        pWriter.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the video list from video.txt. Each line is parsed as a JSONObject; a line that
     * fails is logged and skipped while the remaining lines still load. The collected array goes
     * through Home_Get_Set_List.parseCacheData, and the list that object builds is returned. A
     * missing file, a null context or any other exception gives an empty ArrayList instead.
     */
    public ArrayList<Home_Get_Set> readVideoFromCache(Context mContext) throws IOException {

        ArrayList<Home_Get_Set> arrayList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        try {
            String filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + "video.txt";
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();

                String line;

                while ((line = bReader.readLine()) != null) {
                    try {
                        jsonArray.put(new JSONObject(line));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stringBuilder.append(line).append(System.getProperty("line.separator"));
                }

                Home_Get_Set_List list = new Home_Get_Set_List();
                list.parseCacheData(jsonArray);
                arrayList = list.getVideoList();

                fileInputStream.close();
                bReader.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }


    /**
     * Adds one to the cached video counter in preferences, or subtracts one without going below 0.
     * Example: decreasing from 3 writes 2, and decreasing from 0 writes 0. apply updates the
     * in-memory values at once and writes to disk in the background, so getCacheVideoCount sees
     * the new count immediately.
     */
    public void increaseCacheVideoCount(Context context, boolean increase) {

        SharedPreferences.Editor editor = Functions.getInstance().getSharedPref(context).edit();
        if (increase) {
            editor.putInt("dihfhjGkha8KScnriery546wiywuGsjdfGJV", Functions.getInstance().getCacheVideoCount(context) + 1);
        } else {

            if (Functions.getInstance().getCacheVideoCount(context) > 0) {
                editor.putInt("dihfhjGkha8KScnriery546wiywuGsjdfGJV", Functions.getInstance().getCacheVideoCount(context) - 1);
            } else {
                editor.putInt("dihfhjGkha8KScnriery546wiywuGsjdfGJV", 0);
            }

        }
        editor.apply();
    }


    /**
     * Reads the same key that increaseCacheVideoCount writes, and returns 0 when the key has never
     * been set.
     */
    public int getCacheVideoCount(Context context) {
        return getSharedPref(context).getInt("dihfhjGkha8KScnriery546wiywuGsjdfGJV", 0);
    }


    /**
     * Deletes video.txt and writes 0 to the counter, so the file and the count start over
     * together. A null context or a null cache directory changes neither.
     */
    public void clearCacheVideoCount(Context context) {

        if (context == null) return;

        if (context.getCacheDir() == null) return;

        String filePath = context.getCacheDir().getAbsolutePath() + File.separator + "video.txt";
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        SharedPreferences.Editor editor = getSharedPref(context).edit();
        editor.putInt("dihfhjGkha8KScnriery546wiywuGsjdfGJV", 0);
        editor.apply();
    }


    /**
     * Every request task from here on follows one shape. doInBackground returns the server's error
     * description or "", and keeps any response array in msgArray. onPostExecute shows a toast and
     * skips the callback when there is error text. Otherwise, if an array came back, it dismisses
     * the shared loader and hands the JSON text to OnSuccess: {"msg":[...]} for the tasks whose
     * callers read "msg" (ReportVideo, BlockVideo, AddToFavoriteVideo), the bare array for the
     * others. When neither an array nor error text arrives, nothing is dismissed or called
     * (FollowUnFollow and AddToFavoriteVideo dismiss the loader in any case).
     */
    private class ReportVideo extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        /**
         * Set in doInBackground on the worker thread and read in onPostExecute on the main thread.
         * AsyncTask orders these two steps, so no extra locking is used.
         */
        JSONArray msgArray;

        public ReportVideo(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                // If this call throws JSONException, rsp stays empty and msgArray stays null, so
                // onPostExecute shows no toast and calls nothing.
                ActionCompletedEventArgs response = apiCaller.videoReport(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    // Error text counts only when no array came back. A response carrying both is
                    // treated as success.
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {
                        // ReportVideo is the one task that tolerates a null callBack. Every other
                        // task calls its callback unchecked, so their callers must always pass
                        // one.
                        if (api_callBack != null) {
                            api_callBack.OnSuccess(new JSONObject().put("msg", msgArray).toString());
                        }

                    } catch (Exception e) {

                        if (api_callBack != null) {
                            api_callBack.OnFail(e.toString());
                        }

                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Same flow as ReportVideo, using apiCaller.blockVideo, and the reply is wrapped as
     * {"msg":[...]}. api_callBack must be non-null here.
     */
    private class BlockVideo extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        JSONArray msgArray;

        public BlockVideo(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.blockVideo(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {

                        api_callBack.OnSuccess(new JSONObject().put("msg", msgArray).toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Same flow using apiCaller.getFriends. On success OnSuccess receives the bare array text,
     * such as "[{...},{...}]", with no msg wrapper.
     */
    private class GetFriends extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        JSONArray msgArray;

        public GetFriends(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.getFriends(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {

                        api_callBack.OnSuccess(msgArray.toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Task behind Call_Api_For_Video_Fav, calling apiCaller.addToFavoriteVideo and wrapping a
     * successful reply as {"msg":[...]}.
     */
    private class AddToFavoriteVideo extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        JSONArray msgArray;

        public AddToFavoriteVideo(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.addToFavoriteVideo(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // Closing the loader before reading the result means error text, and a reply with
            // neither array nor error, also clear the loader shown for the favourite action.
            Functions.getInstance().cancel_loader();

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {

                    try {

                        api_callBack.OnSuccess(new JSONObject().put("msg", msgArray).toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Task behind Call_Api_For_Hash_Tag, using apiCaller.getHashTags. OnSuccess receives the bare
     * array text.
     */
    private class GetHashTag extends AsyncTask<Void, String, String> {

        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;
        API_CallBack api_callBack;

        public GetHashTag(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.getHashTags(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {

                        api_callBack.OnSuccess(msgArray.toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Task behind Call_Api_For_Delete_Video, using apiCaller.deleteVideo. OnSuccess receives the
     * bare array text.
     */
    private class DeleteVideo extends AsyncTask<Void, String, String> {

        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;
        API_CallBack api_callBack;

        public DeleteVideo(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.deleteVideo(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {
                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {

                        api_callBack.OnSuccess(msgArray.toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Task behind Call_Api_For_Get_User_data, using apiCaller.getUserData. OnSuccess receives the
     * bare array text.
     */
    private class GetUserData extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;
        API_CallBack api_callBack;

        public GetUserData(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.getUserData(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {

                        api_callBack.OnSuccess(msgArray.toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Task behind Call_Api_For_Follow_or_unFollow, using apiCaller.follow_users. It closes the
     * non-dismissable loader that method showed before it looks at the result.
     */
    private class FollowUnFollow extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;
        API_CallBack api_callBack;

        public FollowUnFollow(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.follow_users(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // This must run on every path, because the loader was shown with cancleable false and
            // the user has no way to close it.
            Functions.getInstance().cancel_loader();

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {

                    try {

                        api_callBack.OnSuccess(msgArray.toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Task behind Call_Api_For_add_view, using apiCaller.addviewVideo. It runs on the thread pool
     * and hands the bare array text to OnSuccess.
     */
    private class AddVideoView extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        JSONArray msgArray;

        public AddVideoView(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.addviewVideo(jsonObject);
                msgArray = response.getJsonArray();
                if (msgArray == null) {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                if (msgArray != null) {
                    Functions.getInstance().cancel_loader();

                    try {

                        api_callBack.OnSuccess(msgArray.toString());

                    } catch (Exception e) {

                        api_callBack.OnFail(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Reports a view without reading any array and without a callback. The only visible result is
     * a toast of error text.
     */
    private class updateVideoView extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;

        public updateVideoView(Activity activity, APICaller apiCaller, JSONObject jsonObject) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;

        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.updateVideoView(jsonObject);
                // Error text is checked whether or not an array came back.
                if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    rsp = response.getErrorDescription();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Parses the comment array on the worker thread, so onPostExecute only hands over the finished
     * list.
     */
    private class showVideoComments extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        /**
         * Filled in doInBackground. It stays empty when no array came back, so ArrayData can
         * receive an empty list.
         */
        ArrayList<Comment_Get_Set> arrayList = new ArrayList<>();

        public showVideoComments(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.showVideoComments(jsonObject);
                JSONArray msgArray = response.getJsonArray();

                if (msgArray != null) {

                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject jsonObjectData = msgArray.optJSONObject(i);
                        Comment_Get_Set item = new Comment_Get_Set();
                        item.fb_id = jsonObjectData.optString("fb_id");
                        item.comment_id = jsonObjectData.optString("comment_id");
                        // user_info is optional. Without it, the name, picture and verified fields
                        // of the item are not set here.
                        JSONObject user_info = jsonObjectData.optJSONObject("user_info");
                        if (user_info != null) {
                            item.first_name = user_info.optString("first_name");
                            item.last_name = user_info.optString("last_name");
                            item.profile_pic = user_info.optString("profile_pic");
                            item.verified = user_info.optString("verified");
                        }
                        item.video_id = jsonObjectData.optString("video_id");
                        item.comments = jsonObjectData.optString("comments");
                        item.created = jsonObjectData.optString("created");
                        item.parent_id = jsonObjectData.optString("parent_id");
                        item.total_likes = jsonObjectData.optString("total_likes");
                        item.like = jsonObjectData.optString("like");

                        ArrayList<Comment_Get_Set> sub_comments = new ArrayList<>();

                        // getJSONArray throws when sub_comments is missing or is not an array. The
                        // catch below then ends parsing for this and every later comment; with rsp
                        // still empty, the items finished so far go to ArrayData.
                        JSONArray subCommentArray = jsonObjectData.getJSONArray("sub_comments");

                        if (subCommentArray.length() > 0) {
                            for (int j = 0; j < subCommentArray.length(); j++) {

                                JSONObject subCommentObject = subCommentArray.optJSONObject(j);
                                Comment_Get_Set subitem = new Comment_Get_Set();
                                subitem.fb_id = subCommentObject.optString("fb_id");
                                subitem.comment_id = subCommentObject.optString("comment_id");

                                JSONObject subuser_info = subCommentObject.optJSONObject("user_info");
                                if (subuser_info != null) {
                                    subitem.first_name = subuser_info.optString("first_name");
                                    subitem.last_name = subuser_info.optString("last_name");
                                    subitem.profile_pic = subuser_info.optString("profile_pic");
                                    subitem.verified = subuser_info.optString("verified");
                                }

                                subitem.video_id = subCommentObject.optString("id");
                                subitem.comments = subCommentObject.optString("comments");
                                subitem.created = subCommentObject.optString("created");
                                subitem.parent_id = subCommentObject.optString("parent_id");
                                subitem.total_likes = subCommentObject.optString("total_likes");
                                subitem.like = subCommentObject.optString("like");

                                sub_comments.add(subitem);
                            }

                        }

                        item.sub_comments = sub_comments;
                        arrayList.add(item);
                    }

                } else {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                // Also reached when the server sent neither an array nor error text, and when
                // parsing stopped early. In both cases the list is empty or partial.
                api_callBack.ArrayData(arrayList);

            }
        }
    }


    /**
     * Task behind Call_Api_For_Send_Comment. Compared with showVideoComments, it reads only the
     * author, id, text and time of each element, and it passes error text to OnFail after the
     * toast.
     */
    private class postCommentAsync extends AsyncTask<Void, String, String> {
        Activity activity;
        APICaller apiCaller;
        JSONObject jsonObject;
        API_CallBack api_callBack;
        ArrayList<Comment_Get_Set> arrayList = new ArrayList<>();

        public postCommentAsync(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.activity = activity;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";

            try {

                ActionCompletedEventArgs response = apiCaller.postComment(jsonObject);
                JSONArray msgArray = response.getJsonArray();

                if (msgArray != null) {

                    for (int i = 0; i < msgArray.length(); i++) {
                        JSONObject jsonObjectData = msgArray.optJSONObject(i);
                        Comment_Get_Set item = new Comment_Get_Set();
                        item.fb_id = jsonObjectData.optString("fb_id");
                        JSONObject user_info = jsonObjectData.optJSONObject("user_info");
                        if (user_info != null) {
                            item.first_name = user_info.optString("first_name");
                            item.last_name = user_info.optString("last_name");
                            item.profile_pic = user_info.optString("profile_pic");
                        }
                        item.video_id = jsonObjectData.optString("id");
                        item.comments = jsonObjectData.optString("comments");
                        item.created = jsonObjectData.optString("created");

                        arrayList.add(item);
                    }

                } else {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        rsp = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                api_callBack.OnFail(msg);
            } else {

                api_callBack.ArrayData(arrayList);

            }
        }
    }


    /**
     * Ignores any response array. Success means no error text came back and is signalled with
     * OnSuccess("").
     */
    private class dislikeAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        Activity activity;
        API_CallBack api_callBack;

        public dislikeAsync(Activity activity, APICaller apiCaller, JSONObject jsonObject, API_CallBack callBack) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.activity = activity;
            this.api_callBack = callBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";
            try {

                ActionCompletedEventArgs response = apiCaller.sharedislikeVideo(jsonObject);
                if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    rsp = response.getErrorDescription();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // Closing the loader first means it is dismissed on both error and success.
            Functions.getInstance().cancel_loader();
            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {

                api_callBack.OnSuccess("");
            }
        }
    }


    /**
     * Works like dislikeAsync but has no callback: it closes the loader and toasts any error text.
     */
    private class likeDislikeAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        Activity activity;

        public likeDislikeAsync(Activity activity, APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rsp = "";
            try {

                ActionCompletedEventArgs response = apiCaller.likeDislikeVideo(jsonObject);
                if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    rsp = response.getErrorDescription();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            Functions.getInstance().cancel_loader();
            if (!msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Opens the private "pref_name" file on the first call and caches it. Later calls return that
     * object even when mContext differs, so only the first call needs a usable context.
     */
    public SharedPreferences getSharedPref(Context mContext) {
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences("pref_name", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }


    /**
     * Reads the duration metadata, in milliseconds, from the file at filePath. A path the
     * retriever rejects leaves the result at 0. Missing metadata also gives 0, because
     * Long.parseLong(null) throws NumberFormatException, a subclass of IllegalArgumentException.
     * The IOException branch covers release(), which newer SDKs declare as throwing it.
     */
    public long getVideoDurationFromFile(String filePath) {

        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }

        return duration;
    }


    /**
     * Prefers the app's external cache when external storage is mounted and that directory is
     * available, and falls back to the internal cache otherwise. The result can differ between
     * calls if storage is mounted or unmounted in between.
     */
    public String getCacheDirPath(Context context) {
        String cacheDirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            cacheDirPath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheDirPath = context.getCacheDir().getAbsolutePath();
        }
        return cacheDirPath;
    }


    /**
     * Names the file after the current millisecond; a name already taken on disk moves on to the
     * next number, so a file and one made from it within the same millisecond never share a path.
     * Only the parent directory is created, not the file itself.
     */
    public String generateOutputPath(Context context) {

        long stamp = System.currentTimeMillis();
        String filePath = getCacheDirPath(context) + File.separator + stamp + ".mp4";
        // getCacheDirPath is evaluated again on each pass, so the directory choice is rechecked.
        // For example, if 1000.mp4 exists the loop tries 1001.mp4 next.
        while (new File(filePath).exists()) {
            filePath = getCacheDirPath(context) + File.separator + (++stamp) + ".mp4";
        }

        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return filePath;
    }


    /**
     * Requests lasting audio focus on the music stream, but only when some audio is already
     * playing. The app that held focus receives a focus loss, and changeListener receives later
     * focus changes. The grant result is ignored, and this method never releases focus.
     */
    public void stopMusic(Activity activity, AudioManager.OnAudioFocusChangeListener changeListener) {

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.isMusicActive()) {

            audioManager.requestAudioFocus(changeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    /**
     * Width in pixels from the default display's metrics, which follows the current orientation.
     */
    public int getDisplayWidth(Activity activity) {

        Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;

    }

    /**
     * Height in pixels from the same metrics as getDisplayWidth, so width and height swap when the
     * device rotates.
     */
    public int getDisplayHeight(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Encodes s as ISO-8859-1, one byte per character, and decodes those bytes with the platform
     * default charset, which is UTF-8 on Android. Text whose UTF-8 bytes were read as Latin-1
     * comes back whole: "Ã©" becomes "é". Characters above U+00FF turn into '?' during encoding.
     */
    public String decodeString(String s) {
        return new String(s.getBytes(StandardCharsets.ISO_8859_1));
    }


    /**
     * Returns the frame nearest to 1 microsecond, which in effect is the first frame, or null if
     * the source cannot be opened or decoded. The setDataSource overload that takes headers
     * accepts an http(s) URL as well as a local path. The finally block releases the retriever
     * whether or not a frame was read.
     */
    public Bitmap retrieveVideoFrameFromVideo(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            // OPTION_CLOSEST decodes up to the exact requested time, even if that frame is not a
            // key frame, instead of snapping to the nearest sync frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

}
