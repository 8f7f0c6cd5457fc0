/*
 * Shows a full-screen sheet of share targets and actions for one video or one profile, and reports
 * the user's choice back to the caller through result codes. onCreate reads the ids from the
 * intent and wires the action rows, and one second later Get_Shared_app fills a grid of share
 * targets. Tapping a target stores an action code in actionData, then sharedata posts the share to
 * the API while getVideoUri fetches a download URL, caches the video and passes it to Open_App,
 * which sends it to the app picked by that code. The action rows finish with result code 1, 2 or 4
 * or open another screen, a returning report screen gives 5, and a confirmed share sets 6.
 */
package com.tortarex.crazyBaba.VideoAction;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.Duet_Video_A;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements its own click handling: every action row and the cancel button register
 * this instance, and onClick switches on the view id.
 */
public class VideoAction_A extends BaseActivity implements View.OnClickListener {



    ProgressBar progressBar;
    ImageView dislike_img ;
    LinearLayout line_layout, options_layout ;
    Button cancel_button ;

    RecyclerView recyclerView ;
    VideoSharingAppsNew_Adapter adapter ;

    /**
     * A null video_id means a profile is being shared; Get_Shared_app and Open_App then send the
     * profile link built from user_id instead of a video.
     */
    String video_id ;
    String user_id ;
    /**
     * Read from the "u_id" preference in onCreate, defaulting to "0"; only the block-style result
     * code 4 sends it back.
     */
    String fb_id ;

    /**
     * When true, the dislike and report rows just close the sheet instead of acting or asking for
     * login.
     */
    boolean is_my_profile ;

    boolean isOptionsVisibleData ;

    /**
     * Passed on unchanged to the duet screen, the download result and the "More" screen.
     */
    Home_Get_Set selectedVideo ;

    boolean isLogin ;

    //action codes sent to the share API
    //1: whatsapp
//    2: facebook / facebook stories
//    3: youtube
//    4: twitter
//    5: instagram
//    7: facebook messenger
    String actionData = "6";

    /**
     * Stays null until downloadAsync has a cached file; Open_App attaches it as EXTRA_STREAM only
     * when it is set.
     */
    Uri videoUri = null;

    /**
     * Not used here except to pass it on to VideoAction_F_NewA.
     */
    int FROM_ACTIVITY ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Android 8.0 alone gets SCREEN_ORIENTATION_UNSPECIFIED; every other API level follows the
        // user's rotation setting.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }

        // The transparent window background lets the calling screen show around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoaction);

        // Without extras, the ids stay null, is_my_profile stays false and FROM_ACTIVITY stays 0,
        // so the sheet treats the item as a profile share.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            video_id =  bundle.getString("video_id");
            user_id =  bundle.getString("user_id");
            selectedVideo =  (Home_Get_Set) bundle.getSerializable("selectedVideo");
            is_my_profile =  bundle.getBoolean("is_my_profile", false);
            FROM_ACTIVITY = bundle.getInt("FROM_ACTIVITY");
        }

        fb_id  = Functions.getInstance().getSharedPref(VideoAction_A.this).getString("u_id", "0");
        // Every action row except cancel checks this flag and sends a logged-out user to the login
        // screen instead.
        isLogin  = Functions.getInstance().getSharedPref(VideoAction_A.this).getBoolean("is_login", false);

        progressBar  = findViewById(R.id.progress_bar);
        line_layout  = findViewById(R.id.line_layout);
        options_layout  = findViewById(R.id.options_layout);
        dislike_img  = findViewById(R.id.dislike_img);
        findViewById(R.id.save_video_layout).setOnClickListener(this);
        findViewById(R.id.download_layout).setOnClickListener(this);
        findViewById(R.id.dislike_layout).setOnClickListener(this);
        findViewById(R.id.duet_video_layout).setOnClickListener(this);
        findViewById(R.id.report_layout).setOnClickListener(this);
        line_layout =  findViewById(R.id.line_layout);
        options_layout =  findViewById(R.id.options_layout);
        cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);

        // The Handler is bound to the main looper, so Get_Shared_app runs on the UI thread about
        // 1000 ms after creation, while progressBar stays visible until the adapter is set.
        new Handler().postDelayed(this::Get_Shared_app,1000);

        if (isOptionsVisibleData){
            line_layout.setVisibility(View.GONE);
            options_layout.setVisibility(View.GONE);
        }

    }


    public void Get_Shared_app() {
        runOnUiThread(() -> {

            recyclerView = findViewById(R.id.recylerview);
            // Five columns put the ten fixed targets below into two rows of five.
            recyclerView.setLayoutManager(new GridLayoutManager(VideoAction_A.this, 5));
            recyclerView.setHasFixedSize(false);


            try {
                PackageManager pckManager = getPackageManager();
                Intent intentData;
                intentData = new Intent(Intent.ACTION_SEND);

                // The intent mirrors the one Open_App sends later, so queryIntentActivities lists
                // the apps able to receive that share type.
                if (video_id != null) {
                    intentData.setType("video/*");
                    intentData.putExtra(Intent.EXTRA_STREAM, videoUri);
                    intentData.putExtra(Intent.EXTRA_TEXT, Variables.videoShareUrl);

                } else {
                    intentData.setType("text/plain");
                    intentData.putExtra(Intent.EXTRA_TEXT, Variables.profileShareUrl + user_id);
                }

                List<ResolveInfo> list = pckManager.queryIntentActivities(intentData, 0);
                //drop the "copy to clipboard" share target from the list
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).activityInfo.name.contains("SendTextToClipboardActivity")) {
                        list.remove(i);
                        break;
                    }

                }

                // The ids here are the menu positions the click callback switches on, not the API
                // action codes; callback and Open_App map each id to a code and package.
                MyListData[] myListData = new MyListData[]{
                        new MyListData(1, "Whatsapp", R.drawable.whatsapp),
                        new MyListData(2, "Facebook", R.drawable.facebook),
                        new MyListData(3, "Facebook Story", R.drawable.facebook_stories),
                        new MyListData(4,"Facebook Messenger", R.drawable.messanger),
                        new MyListData(5,"Youtube", R.drawable.youtube),
                        new MyListData(6,"Instgram", R.drawable.insta),
                        new MyListData(7,"Instgram Story", R.drawable.insta_story),
                        new MyListData(8,"Twitter", R.drawable.twitter),
                        new MyListData(9,"Copy Link", R.drawable.copy),
                        new MyListData(10, "More", R.drawable.more),
                };

                // Each branch sets actionData before checking the install, so the code stays set
                // even when the toast is shown and nothing is shared.
                adapter = new VideoSharingAppsNew_Adapter(VideoAction_A.this, myListData, (position, item, view) -> {
                    if (item.getId() == 1){
                        actionData = "1";
                        if (!isAppInstalled("com.whatsapp")){
                            Toast.makeText(VideoAction_A.this,"App not found!", Toast.LENGTH_SHORT).show();
                        }else {
                            sharedata(item);
                        }
                    } else if (item.getId() == 2){
                        actionData = "2";
                        if (!isAppInstalled("com.facebook.katana")){
                            Toast.makeText(VideoAction_A.this,"App not found!", Toast.LENGTH_SHORT).show();
                        }else {
                            sharedata(item);
                        }
                    } else if (item.getId() == 3){
                        // Item 3 stores the same code "2" as item 2, so Open_App sends it to the
                        // same package as item 2, even though the install check here uses a
                        // different package name.
                        actionData = "2";
                        if (!isAppInstalled("com.facebook.android")){
                            Toast.makeText(VideoAction_A.this,"App not found!", Toast.LENGTH_SHORT).show();
                        }else {
                            sharedata(item);
                        }
                    } else if (item.getId() == 4){
                        actionData = "7";
                        if (!isAppInstalled("com.facebook.orca")){
                            Toast.makeText(VideoAction_A.this,"App not found!", Toast.LENGTH_SHORT).show();
                        }else {
                            sharedata(item);
                        }
                    } else if (item.getId() == 5) {
                        actionData = "3";
                        if (!isAppInstalled("com.google.android.youtube")) {
                            Toast.makeText(VideoAction_A.this, "App not found!", Toast.LENGTH_SHORT).show();
                        } else {
                            sharedata(item);
                        }
                    }else if (item.getId() == 6) {
                        actionData = "5";
                        if (!isAppInstalled("com.instagram.android")) {
                            Toast.makeText(VideoAction_A.this, "App not found!", Toast.LENGTH_SHORT).show();
                        } else {
                            sharedata(item);
                        }
                    }else if (item.getId() == 7) {
                        // Items 6 and 7 both store "5" and so share identically through the same
                        // package.
                        actionData = "5";
                        if (!isAppInstalled("com.instagram.android")) {
                            Toast.makeText(VideoAction_A.this, "App not found!", Toast.LENGTH_SHORT).show();
                        } else {
                            sharedata(item);
                        }
                    }
                    else if (item.getId() == 8){
                        actionData = "4";
                        if (!isAppInstalled("com.twitter.android")){
                            Toast.makeText(VideoAction_A.this,"App not found!", Toast.LENGTH_SHORT).show();
                        }else {
                            sharedata(item);
                        }
                    } else if (item.getId() == 9) {
                        // Copies the video link even when video_id is null and a profile is being
                        // shared (the link then ends in "null").
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", Variables.videoShareUrl + video_id);
                        cmb.setPrimaryClip(clip);
                        Toast.makeText(VideoAction_A.this,"Copied", Toast.LENGTH_SHORT).show();

                    }  else if (item.getId() == 10) {

                        // "More" hands the same extras to VideoAction_F_NewA and closes this
                        // sheet, so that screen takes over the share flow.
                        Intent intent = new Intent( VideoAction_A.this, VideoAction_F_NewA.class);
                        Bundle bundle = new Bundle();

                        bundle.putString("video_id",  video_id);
                        bundle.putString("user_id",  user_id);
                        bundle.putSerializable("selectedVideo",  selectedVideo);
                        bundle.putInt("FROM_ACTIVITY",  FROM_ACTIVITY);

                        intent.putExtras(bundle);

                        VideoAction_A.this.startActivity(intent);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        finish();
                    }
                });


                // Already on the UI thread here; the adapter is attached and the spinner hidden
                // only after the whole list is built.
                runOnUiThread(() -> {
                    recyclerView.setAdapter(adapter);

                    progressBar.setVisibility(View.GONE);
                });



            } catch (Exception e) {
                // Any failure while building the list is only logged, leaving the progress bar
                // visible and the grid empty.
                Log.e("get shared app", e.toString());
            }

        });


    }

    /**
     * Starts two independent requests: the share record is posted in the background, and
     * getVideoUri runs right away without waiting for it, so a failed share post does not stop the
     * app from opening.
     */
    public void sharedata(MyListData item) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The request's fb_id field carries user_id from the intent, not the fb_id read from
            // preferences.
            jsonObject.put("fb_id", user_id);
            jsonObject.put("video_id", video_id);
            // actionData must already be set by the grid callback; for example, a tap on item 8
            // sends "4".
            jsonObject.put("action", actionData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // GetAPICaller throws InternetNotAvailableException when offline; its message is shown
            // and the share post is skipped, but getVideoUri below still runs.
            APICaller apiCaller = getMobileContext().GetAPICaller(VideoAction_A.this);
            new shareVideoAsync(apiCaller,jsonObject).execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(this,e.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        getVideoUri(item);
    }

    /**
     * Posts the share action and returns an error message, or an empty string when there is none,
     * for onPostExecute to show.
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
            String responseMsg = "";
            try {
                ActionCompletedEventArgs response = apiCaller.shareVideo(jsonObject);
                //check for the short video share API ...
                JSONArray jsonArray = response.getJsonArray();
                // Only the first array element is read; a "response" equal to "video shared
                // success" sets result code 6 with an empty intent for the caller.
                if(jsonArray != null){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if(jsonObject.has("response")){
                        String responseStr = jsonObject.getString("response");
                        if(responseStr.contentEquals("video shared success")){
                            Intent intent = new Intent();
                            setResult(6, intent);
                        }
                    }
                }

                // The error description is checked even after a successful array, so a response
                // can both set result 6 and show a toast.
                if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    responseMsg = response.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseMsg;
        }

        @Override
        protected void onPostExecute(String responseMsg) {
            super.onPostExecute(responseMsg);

            Functions.getInstance().cancel_loader();
            // An empty message means nothing to report, so no toast appears.
            if(!responseMsg.isEmpty()){
                Toast.makeText(VideoAction_A.this, responseMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void getVideoUri(MyListData item) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(VideoAction_A.this);
            new downloadAsync(apiCaller,jsonObject,item).execute();

        } catch (InternetNotAvailableException e) {
            Toast.makeText(this,e.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the video's download URL, then reuses or downloads the cached MP4 and calls
     * Open_App with its content URI; item is carried through only to reach Open_App.
     */
    private class downloadAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        String download_url ="";
        MyListData item;

        public downloadAsync(APICaller apiCaller, JSONObject jsonObject,MyListData item) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indeterminate loader stays up until onPostExecute, which either shows an error
            // or switches to the determinate download loader.
            Functions.getInstance().Show_loader(VideoAction_A.this, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responseMsg = "";
            try {
                ActionCompletedEventArgs response = apiCaller.downloadFile(jsonObject);
                JSONArray jsonArray = response.getJsonArray();
                // The error description is used only when no array came back; with an array,
                // download_url is taken from its first object.
                if(jsonArray != null){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    download_url = jsonObject.getString("download_url");
                } else if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    responseMsg = response.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseMsg;
        }

        @Override
        protected void onPostExecute(String responseMsg) {
            super.onPostExecute(responseMsg);

            Functions.getInstance().cancel_loader();

            if(!responseMsg.isEmpty()){
                Toast.makeText(VideoAction_A.this, responseMsg, Toast.LENGTH_SHORT).show();
            }else{
                String mSvaeDirPath = getCacheDir().getAbsolutePath();
                // The cache file is named by video id, for example "123.mp4" in the app cache
                // directory, so a second share of the same video finds it and skips the download.
                String filePath = mSvaeDirPath + File.separator + video_id + ".mp4";
                File file = new File(filePath);

                if (file.exists()){
                    // The FileProvider authority string must match the provider declared for this
                    // app, or getUriForFile throws and the share never opens.
                    videoUri = FileProvider.getUriForFile(VideoAction_A.this, "com.tortarex.crazyBaba.fileprovider", file);
                    Open_App(item);

                }else {
                    Functions.getInstance().Show_determinent_loader(VideoAction_A.this, false, false);
                    // PRDownloader is initialized with this activity before every download, since
                    // this class runs nothing else through it.
                    PRDownloader.initialize(VideoAction_A.this);

                    //Configuring  Fast Download library to download our file
                    PRDownloader.download(download_url, mSvaeDirPath + File.separator,video_id + ".mp4")
                            .build()
                            .setOnStartOrResumeListener(() -> {


                            })
                            .setOnPauseListener(() -> {

                            })
                            .setOnCancelListener(() -> {

                            })
                            .setOnProgressListener(progress -> {
                                // Multiplying before dividing keeps the integer percentage exact:
                                // 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 =
                                // 25.
                                long per = progress.currentBytes * 100 / progress.totalBytes;
                                Functions.getInstance().Show_loading_progress((int) per);

                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {

                                    Functions.getInstance().cancel_determinent_loader();

                                    File videofile = new File(filePath);

                                    // Open_App runs from the scanner callback, after the file has
                                    // been scanned into the media store, and uses the path the
                                    // scanner reports.
                                    MediaScannerConnection.scanFile(VideoAction_A.this, new String[]{videofile.getAbsolutePath()}, null,
                                            (path, uri) -> {
                                                File main_file = new File(path);
                                                videoUri = FileProvider.getUriForFile(VideoAction_A.this, "com.tortarex.crazyBaba.fileprovider", main_file);
                                                Open_App(item);
                                            });


                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                    Functions.getInstance().cancel_determinent_loader();
                                    File file = new File(filePath);
                                    // The partial file is deleted because onPostExecute treats any
                                    // existing cache file as complete and would share it without
                                    // downloading again.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    Toast.makeText(VideoAction_A.this, "Error", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
            }
        }
    }


    /**
     * Builds the final ACTION_SEND; the target package comes from actionData, and code "6" or any
     * code not listed sets no package, leaving the system to choose the app.
     */
    public void Open_App(MyListData item) {

        try {

            Intent shareData = new Intent(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI from FileProvider, which it could not
            // open otherwise.
            shareData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The codes are single characters, so contains matches exactly one branch; for
            // example, "7" skips the first five checks and selects the last package.
            if(actionData.contains("1")){
                shareData.setPackage("com.whatsapp");
            }
            else if (actionData.contains("2")) {
                shareData.setPackage("com.facebook.katana");
            } else if (actionData.contains("3")) {
                shareData.setPackage("com.google.android.youtube");
            } else if (actionData.contains("4")) {
                shareData.setPackage("com.twitter.android");
            } else if (actionData.contains("5")) {
                shareData.setPackage("com.instagram.android");
            }else if (actionData.contains("7")) {
                shareData.setPackage("com.facebook.orca");
            }

            if (video_id != null) {

                // A video share falls back to text with just the link when no cached file URI was
                // built.
                if (videoUri != null){
                    shareData.setType("video/*");
                    shareData.putExtra(Intent.EXTRA_STREAM, videoUri);


                }else{
                    shareData.setType("text/plain");
                }

                shareData.putExtra(Intent.EXTRA_TEXT, Variables.videoShareUrl + video_id);

            } else {

                shareData.setType("text/plain");
                shareData.putExtra(Intent.EXTRA_TEXT, Variables.profileShareUrl + user_id);
            }

            // setFlags replaces the earlier addFlags value, so FLAG_GRANT_READ_URI_PERMISSION is
            // no longer among the intent's flags once this line runs.
            shareData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(shareData);
            // The sheet closes once the share intent is sent; if no activity matches the package,
            // the exception is only logged and the sheet stays open.
            finish();

        } catch (Exception e) {
            Log.e("share exp", e.toString());
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
    }

    @Override
    public void onBackPressed() {
        // Closes without calling super and plays the top-to-bottom exit animation; the cancel
        // button goes through here too.
        finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is the report screen started from onClick; on RESULT_OK its video_id,
        // fb_id and comment are forwarded to the caller under result code 5, and a null data would
        // throw here.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            String video_id = data.getStringExtra("video_id");
            String fb_id = data.getStringExtra("fb_id");
            String comment = data.getStringExtra("comment");

            Intent intent = new Intent();
            intent.putExtra("video_id", video_id);
            intent.putExtra("fb_id", fb_id);
            intent.putExtra("comment", comment);

            setResult(5, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


            case R.id.dislike_layout :
                if (isLogin){
                    // The result is sent only when storage permission is already granted;
                    // otherwise the sheet stays open.
                    boolean result = Functions.getInstance().checkStoragePermission(VideoAction_A.this);
                    if (result) {

                        Bundle bundle = new Bundle();
                        bundle.putString("action", "dislike");
                        Intent intent = new Intent();
                        intent.putExtra("video_id",  video_id);
                        // Result code 1 tells the caller to dislike the video with this id.
                        setResult(1, intent);
                        finish();
                    }
                }else if(is_my_profile) {
                    finish();
                }else {
                    gotoLoginScreen();
                }
                break;

            case R.id.download_layout :
                if (isLogin){
                    boolean result = Functions.getInstance().checkStoragePermission(VideoAction_A.this);
                    if (result) {

                        Bundle bundle = new Bundle();
                        bundle.putString("action", "save");
                        Intent intent = new Intent();
                        intent.putExtra("selectedVideo",  selectedVideo);
                        // Result code 2 hands the whole selected video back so the caller can save
                        // it.
                        setResult(2, intent);
                        finish();
                    }
                }else {
                    gotoLoginScreen();
                }
                break;

            case R.id.report_layout :
                // Reporting needs login and someone else's content; on one's own profile the sheet
                // closes even when logged in.
                if (isLogin && !is_my_profile){
                    Intent intent = new Intent(VideoAction_A.this, ReportAction_A.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("video_id", video_id);
                    bundle.putString("user_id", user_id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);

                }else if(is_my_profile) {
                    finish();
                }else {
                    gotoLoginScreen();
                }
                break;

            case R.id.save_video_layout :
                if (isLogin){
                    boolean result = Functions.getInstance().checkStoragePermission(VideoAction_A.this);
                    if (result) {

                        Bundle bundle = new Bundle();
                        bundle.putString("action", "block");
                        Intent intent = new Intent();
                        intent.putExtra("fb_id",  fb_id);
                        intent.putExtra("user_id",  user_id);
                        // Result code 4 returns both the preference user id and the content
                        // owner's id.
                        setResult(4, intent);
                        finish();
                    }
                }else {
                    gotoLoginScreen();
                }
                break;

            case R.id.duet_video_layout :
                if (isLogin) {
                    // When a permission is missing, the request is shown and the duet screen opens
                    // only on a later tap after everything is granted; this sheet stays open under
                    // the duet screen.
                    if (check_permissions()) {
                        Intent intent = new Intent(VideoAction_A.this, Duet_Video_A.class);
                        intent.putExtra("selectedVideo",  selectedVideo);
                        startActivity(intent);
                    }
                }else {
                    gotoLoginScreen();
                }
                break;

            case R.id.cancel_button :
                onBackPressed();
                break;
        }

    }


    /**
     * Requests all four permissions together with request code 2 and returns false whenever any is
     * missing; no callback here reacts to that request code.
     */
    public boolean check_permissions() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!hasPermissions(VideoAction_A.this, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, 2);

            return false;
        }
        return true;
    }

    /**
     * Returns false at the first permission not granted; a null context or null array skips the
     * check and returns true, as does an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



}
