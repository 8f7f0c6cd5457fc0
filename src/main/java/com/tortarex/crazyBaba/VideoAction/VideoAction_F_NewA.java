/*
 * Shows a grid of the installed apps that can receive a share, then reports the share and hands
 * the video or profile link to the app the user picks. onCreate reads the video, user and source
 * screen from the intent extras, then posts Get_Shared_app about a second later to build the list.
 * A tap in the list starts shareVideoAsync to report the share and calls getVideoUri, which runs
 * downloadAsync. downloadAsync gets a download URL and reuses or downloads the file into the cache
 * directory. It then sets videoUri from FileProvider before Open_App launches the chosen activity,
 * so Open_App depends on that field being filled first.
 */
package com.tortarex.crazyBaba.VideoAction;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.tortarex.crazyBaba.Home.Home_F;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Taged.WatchHashTagVideos_A;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the app picker, and it is also its own click listener for the cancel button; video_id,
 * user_id, FROM_ACTIVITY and videoUri are shared by the UI callbacks and the two inner AsyncTasks.
 */
public class VideoAction_F_NewA extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    VideoSharingApps_Adapter adapter;
    boolean isOptionsVisibleData;
    ProgressBar progressBar;
    Button cancel_button;
    /**
     * Action code sent to the server with the share report; the tap handler sets it from the
     * chosen app's activity name, and "6" covers any app that none of the substrings match.
     */
    String actionData = "6";
    LinearLayout line_layout;
    /**
     * Stays null until downloadAsync has a local file; Open_App falls back to a text-only share
     * while it is null.
     */
    Uri videoUri = null;
    String video_id, user_id;
    /**
     * Stays 0 when no extras are passed, and 0 matches no case in shareVideoAsync, so no screen is
     * told about the share.
     */
    int FROM_ACTIVITY;

    Home_Get_Set selectedVideo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API level 26 exactly gets an unspecified orientation, and every other level gets full
        // user rotation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }

        // A transparent, fullscreen window lets the screen underneath show around the picker
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_action_new);

        // Without extras, video_id, user_id and selectedVideo stay null, which later selects the
        // profile-share branch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            video_id = extras.getString("video_id");
            user_id = extras.getString("user_id");
            selectedVideo = (Home_Get_Set) extras.getSerializable("selectedVideo");
            FROM_ACTIVITY = extras.getInt("FROM_ACTIVITY");
        }

        progressBar =  findViewById(R.id.progress_bar);
        line_layout =  findViewById(R.id.line_layout);
        cancel_button =  findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        findViewById(R.id.line_layout);
        Handler handler = new Handler();
        // The Handler is created on the main thread in onCreate, so Get_Shared_app runs there
        // about 1000 ms later; the progress bar stays visible until the adapter is attached.
        handler.postDelayed(this::Get_Shared_app, 1000);

        if (isOptionsVisibleData) {
            line_layout.setVisibility(View.GONE);
        }


    }

    /**
     * Wraps video_id in a JSON body and starts downloadAsync, which ends by calling Open_App with
     * the same ResolveInfo once videoUri is set.
     */
    public void getVideoUri(ResolveInfo item){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", video_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            VideoAction_F_NewA.downloadAsync task = new VideoAction_F_NewA.downloadAsync(apiCaller, jsonObject,item);
            task.execute();

        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public void Get_Shared_app() {

        // The method is already on the UI thread when the handler fires, so runOnUiThread runs the
        // block at once.
        runOnUiThread(() -> {
            recyclerView = findViewById(R.id.recylerview);
            // Five columns per row of app icons.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoAction_F_NewA.this, 5);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(false);
            try {
                final PackageManager pm = VideoAction_F_NewA.this.getPackageManager();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);



                // The MIME type set here decides which apps queryIntentActivities returns, so a
                // video share and a profile share can list different apps.
                if (video_id != null) {
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Variables.videoShareUrl);
                } else {
                    shareIntent.setType("text/plain");
                    // A profile share sends profileShareUrl with user_id appended as plain text.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Variables.profileShareUrl+user_id);
                }



                //get the list of apps that can handle the share intent
                final List<ResolveInfo> appList = pm.queryIntentActivities(shareIntent, 0);

                //remove the copy-to-clipboard entry from the list

                for (int j = 0; j < appList.size(); j++) {
                    // Only the first match is removed, and the break stops the loop before the
                    // shifted indexes could skip an entry.
                    if (appList.get(j).activityInfo.name.contains("SendTextToClipboardActivity")) {
                        appList.remove(j);
                        break;
                    }
                }
                //sort the list by display name

                Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));

                // The app is picked by a case-sensitive substring of its activity class name, so
                // an activity such as com.facebook.composer.ShareActivity gives "2" and an
                // unmatched one gives "6".
                adapter = new VideoSharingApps_Adapter(VideoAction_F_NewA.this, appList, (position, item, view) -> {
                    if (item.activityInfo.name.contains("facebook")) {
                        actionData = "2";
                    } else if (item.activityInfo.name.contains("whatsap")) {
                        actionData = "1";
                    } else if (item.activityInfo.name.contains("youtube")) {
                        actionData = "3";
                    } else if (item.activityInfo.name.contains("twitter")) {
                        actionData = "4";
                    } else if (item.activityInfo.name.contains("instagram")) {
                        actionData = "5";
                    } else {
                        actionData = "6";
                    }

                    // The share report carries the user as fb_id, the video, and the action code
                    // chosen above.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("fb_id", user_id);
                        jsonObject.put("video_id", video_id);
                        jsonObject.put("action", actionData);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        APICaller apiCaller = getMobileContext().GetAPICaller(this);
                        VideoAction_F_NewA.shareVideoAsync task = new VideoAction_F_NewA.shareVideoAsync(apiCaller, jsonObject);
                        task.execute();

                    } catch (InternetNotAvailableException ex) {
                        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs right after the report task is started and does not wait for its
                    // result; the download path is what finally opens the chosen app.
                    getVideoUri(item);

                });

                // Attaching the adapter and hiding the spinner at the same time swaps the loading
                // state for the list.
                runOnUiThread(() -> {
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                });


            } catch (Exception e) {
                Log.e("get shared app", e.toString());
            }
        });
    }

    /**
     * Builds an explicit ACTION_SEND for the tapped activity, then closes this screen after
     * launching it.
     */
    public void Open_App(ResolveInfo item) {
        try {
            ActivityInfo activityInfo = item.activityInfo;
            // Package plus activity class name target the exact activity the user tapped, so no
            // system chooser appears.
            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                    activityInfo.name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (video_id != null) {

                // The video is attached as a stream only when downloadAsync has produced a content
                // URI; otherwise only the link text is sent.
                if (videoUri != null) {
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                } else {
                    shareIntent.setType("text/plain");
                }
                // A video share always includes videoShareUrl followed by video_id, for example
                // the id "42" is appended directly after the base URL.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Variables.videoShareUrl + video_id);
            } else {
                shareIntent.setType("text/plain");

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Variables.profileShareUrl+user_id);
            }

            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shareIntent.setComponent(name);
            startActivity(shareIntent);
            // Finishing right after startActivity removes the picker from the back stack.
            finish();

        } catch (Exception e) {
            Log.e("share exp", e.toString());
        }


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.cancel_button) {
            finish();
        }


    }

    /**
     * Reports the share to the server in the background and flags the source screen when the
     * server confirms it.
     */
    private class shareVideoAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;

        public shareVideoAsync(APICaller apiCaller, JSONObject jsonObject) {

            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String errorMessage = "";

            try {
                ActionCompletedEventArgs eventArgs = apiCaller.shareVideo(jsonObject);
                JSONArray jsonArray = eventArgs.getJsonArray();

                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // Only the exact response text "video shared success" in the first array element
                // counts as confirmed.
                if (jsonObject.has("response") && jsonObject.getString("response").contentEquals("video shared success")) {


                    // FROM_ACTIVITY selects which screen gets the static share flag: 1 sets
                    // Home_F, 2 sets WatchVideos_F and 3 sets WatchHashTagVideos_A.
                    switch (FROM_ACTIVITY) {
                        case 1:
                            Home_F.setShareValue(true);
                            break;
                        case 2:
                            WatchVideos_F.setShareValue(true);

                            break;
                        case 3: {

                            WatchHashTagVideos_A.setShareValue(true);

                            break;
                        }
                    }

                }

                // The server's error description is read even after a confirmed share, so a
                // message can still be shown.
                if (eventArgs.getErrorDescription() != null && !eventArgs.getErrorDescription().isEmpty()) {
                    errorMessage = eventArgs.getErrorDescription();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // An empty string means there is no error, and onPostExecute shows a toast only for a
            // non-empty message.
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();
            if (!s.isEmpty()) {
                Toast.makeText(VideoAction_F_NewA.this, s, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server for the video's download URL, then reuses or downloads the cached file and
     * opens the chosen app with it.
     */
    private class downloadAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        ResolveInfo item;

        /**
         * Filled in doInBackground and read in onPostExecute; it stays "" when the server returns
         * no array.
         */
        String download_url = "";

        public downloadAsync(APICaller apiCaller, JSONObject jsonObject,ResolveInfo item) {

            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.item=item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The blocking loader covers the request and is dismissed in onPostExecute.
            Functions.getInstance().Show_loader(VideoAction_F_NewA.this, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {

            String errorMessage = "";

            try {
                ActionCompletedEventArgs eventArgs = apiCaller.downloadFile(jsonObject);
                JSONArray jsonArray = eventArgs.getJsonArray();
                // A null array means failure, and only then is the error description copied into
                // the message.
                if (jsonArray != null) {
                    JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(0);
                    download_url = jsonArrayJSONObject.getString("download_url");

                } else {
                    if (eventArgs.getErrorDescription() != null && !eventArgs.getErrorDescription().isEmpty()) {
                        errorMessage = eventArgs.getErrorDescription();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return errorMessage;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();
            if (!s.isEmpty()) {
                Toast.makeText(VideoAction_F_NewA.this, s, Toast.LENGTH_SHORT).show();
            } else {

                File file;
                String DIR = VideoAction_F_NewA.this.getCacheDir().getAbsolutePath();

                // The file name is built from the video id alone, for example id "42" gives
                // <cacheDir>/42.mp4, so a video downloaded earlier is found and reused without a
                // network fetch.
                String PATH = DIR + File.separator + video_id + ".mp4";

                file = new File(PATH);
                // An existing cached file goes straight to FileProvider and Open_App, skipping the
                // download.
                if(file.exists()){

                    videoUri = FileProvider.getUriForFile(
                            VideoAction_F_NewA.this,
                            "com.tortarex.crazyBaba.fileprovider",
                            file);
                    Open_App(item);


                }else{

                    // This loader shows a percentage, unlike the blocking loader used during the
                    // request.
                    Functions.getInstance().Show_determinent_loader(VideoAction_F_NewA.this, false, false);
                    PRDownloader.initialize(VideoAction_F_NewA.this);
                    // The directory and file name given here produce the same PATH that the
                    // existence check uses, so the next share of this video finds the file.
                    PRDownloader.download(download_url, DIR + File.separator , video_id + ".mp4")
                            .build()
                            .setOnStartOrResumeListener(() -> {

                            })
                            .setOnPauseListener(() -> {


                            })
                            .setOnCancelListener(() -> {

                            })
                            .setOnProgressListener(progress -> {
                                // Bytes so far times 100, divided by the total in whole-number
                                // math, for example 2,500,000 of 10,000,000 bytes gives 25.
                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                Functions.getInstance().Show_loading_progress((int)progressPercent);
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    Functions.getInstance().cancel_determinent_loader();

                                    // Open_App runs only inside the scanner callback, so the app
                                    // opens once scanning reports the path.
                                    MediaScannerConnection.scanFile(VideoAction_F_NewA.this,
                                            new String[] {PATH}, null,
                                            (path, uri) -> {

                                                videoUri = FileProvider.getUriForFile(
                                                        VideoAction_F_NewA.this,
                                                        "com.tortarex.crazyBaba.fileprovider",
                                                        new File(path));
                                                Open_App(item);
                                            });

                                }

                                @Override
                                public void onError(com.downloader.Error error) {

                                    // Deleting a partial file stops the existence check above from
                                    // later treating it as a finished download.
                                    Functions.getInstance().cancel_determinent_loader();
                                    File file=new File(PATH);
                                    if(file.exists()){
                                        file.delete();
                                    }

                                    // The toast does not say what failed, and no app is opened.
                                    Toast.makeText(VideoAction_F_NewA.this, "Error", Toast.LENGTH_SHORT).show();
                                }
                            });

                }

            }
        }
    }

}
