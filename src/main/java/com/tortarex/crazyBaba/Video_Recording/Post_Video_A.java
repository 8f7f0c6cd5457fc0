/*
 * An Android screen that takes a recorded video path from its launching intent, shows a cover
 * thumbnail, and collects a caption, visibility, comment and duet settings before either uploading
 * the video or saving a draft copy. Caption typing drives suggestions: a trailing "@" opens a
 * friend picker whose pick is appended in onActivityResult, and "#" text queries a hashtag API
 * whose chosen tag replaces the text after the last "#". Posting builds the upload request on the
 * UI thread, then posts a runnable that starts a background upload and a progress notification
 * while the user is sent to the main menu. When the upload finishes, cached video files are
 * deleted, the same notification is updated, and a home fragment is told to refresh.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Home.Home_F;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.UploadVideoRequestData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post_Video_A extends BaseActivity implements View.OnClickListener {

    /**
     * Path from the "draft_file" extra; it feeds the thumbnail, the upload encoding, the draft
     * copy and the post-upload deletion, and stays null if the extra is absent.
     */
    String video_path;

    ImageView video_thumbnail;
    LinearLayout visibilityView;
    TextView txtVisible,txtfriends,txthashtags,txtCommentStatus,txtDuetStatus;
    EditText description_edit;
    SwitchCompat commentSwitch,duetSwitch;

    Hashtag_Adapter adapter;
    ArrayList<HashtagData> hashtagdatalist;
    ProgressBar progressBar;
    RecyclerView recyclerview;
    /**
     * isdelete is set by onTextChanged when an edit inserted no characters; ishashtag marks
     * hashtag-suggestion mode and is read by afterTextChanged, the friends and hashtags buttons,
     * and the suggestion callback.
     */
    boolean isdelete,ishashtag;

    boolean isLogin;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * One id serves both the progress notification and the completion update, so the update
     * replaces the progress entry instead of adding a second one.
     */
    int notificationId  = 1;


    /**
     * Bytes sent as the upload cover: taken from the mobile context when present, otherwise from
     * the PNG of the extracted video thumbnail; null means no cover is sent.
     */
    private byte[] coverImageByteArray;
    Bitmap coverImage = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);

        Intent intent = getIntent();
        if (intent != null) {
            video_path = intent.getStringExtra("draft_file");
        }

        // Any error while fetching or decoding the stored cover is printed and ignored, leaving
        // coverImage null so a thumbnail is extracted from the video instead.
        try {
            coverImageByteArray = getMobileContext().getCoverImage();

            if(coverImageByteArray != null){
                coverImage = BitmapFactory.decodeByteArray(coverImageByteArray, 0, coverImageByteArray.length);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Read once at creation; it decides whether "@" and the friends button open the friend
        // picker or the login screen.
        isLogin = Functions.getInstance().getSharedPref(this).getBoolean("is_login",false);

        video_thumbnail = findViewById(R.id.video_thumbnail);
        visibilityView = findViewById(R.id.visibilityView);
        txtVisible = findViewById(R.id.txtVisible);
        txtCommentStatus = findViewById(R.id.txtCommentStatus);
        txtDuetStatus = findViewById(R.id.txtDuetStatus);
        description_edit = findViewById(R.id.description_edit);
        commentSwitch = findViewById(R.id.commentSwitch);
        duetSwitch = findViewById(R.id.duetSwitch);
        txtfriends = findViewById(R.id.txtfriends);
        txthashtags = findViewById(R.id.txthashtags);
        progressBar = findViewById(R.id.progress_bar);
        recyclerview = findViewById(R.id.recyclerview);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setHasFixedSize(false);

        hashtagdatalist = new ArrayList<>();

        // With no stored cover, a full-screen frame is taken from the video and compressed
        // losslessly as PNG to become the upload cover; if extraction returns null, the image view
        // and cover bytes stay unset.
        if(coverImage == null){
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(video_path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            if (bMap != null) {
                video_thumbnail.setImageBitmap(bMap);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                coverImageByteArray = stream.toByteArray();
            }
        } else {
            video_thumbnail.setImageBitmap(coverImage);
        }



        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.post_btn).setOnClickListener(v -> {
            Start_Service();
        });

        findViewById(R.id.save_draft_btn).setOnClickListener(this);
        txtfriends.setOnClickListener(this);
        txthashtags.setOnClickListener(this);

        commentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                txtCommentStatus.setText(getResources().getString(R.string.comment_on));
            } else {
                txtCommentStatus.setText(getResources().getString(R.string.comment_off));
            }
        });

        duetSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                txtDuetStatus.setText(getResources().getString(R.string.duet_on));
            } else {
                txtDuetStatus.setText(getResources().getString(R.string.duet_off));
            }
        });

        visibilityView.setOnClickListener(v -> {
            // The label text is the only visibility state: it is compared case-insensitively with
            // the localized public string here and again in Start_Service, so both checks must use
            // the same resource.
            if(txtVisible.getText().toString().equalsIgnoreCase(getResources().getString(R.string.str_public))){
                txtVisible.setText(getResources().getString(R.string.str_private));
            } else {
                txtVisible.setText(getResources().getString(R.string.str_public));
            }

        });

        // when user type on description edit text
        description_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Zero inserted characters means the change removed text, so later steps skip
                // opening the friend picker and keep hashtag mode off.
                isdelete = count == 0;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() != 0) {
                    // Only the final character switches modes: "hi @" typed forward opens the
                    // friend picker (or login) and leaves hashtag mode; a typed "#" turns hashtag
                    // mode on, while deleting back to a "#" turns it off.
                    char lastChar = s.toString().charAt(s.toString().length() - 1);
                    if (String.valueOf(lastChar).contentEquals("@")) {
                        ishashtag = false;
                        if (!isdelete) {
                            if (isLogin) {
                                Intent intent = new Intent(Post_Video_A.this, Post_V_Friend_A.class);
                                startActivityForResult(intent, 10);
                            } else {
                                gotoLoginScreen();
                            }
                        }
                    } else if (String.valueOf(lastChar).contentEquals("#")) {
                        ishashtag = !isdelete;
                    }

                    // The word after the last "#" is isolated by splitting on the quoted text
                    // before it: for "nice #fun", lastIndex is 5, the prefix is "nice ", the split
                    // gives ["", "#fun"] and word is "#fun". When "#" is at index 0 the prefix is
                    // empty and word stays "".
                    String prefix, word = "";
                    int lastIndex = s.toString().lastIndexOf("#");
                    if (s.toString().length() > 1 && lastIndex >= 0 && ishashtag) {
                        if (!isdelete) {
                            prefix = s.toString().substring(0, lastIndex);
                            if (!prefix.isEmpty()) {
                                String[] part = s.toString().split(Pattern.quote(prefix));
                                if (part.length > 0) {
                                    word = part[1];
                                }
                            }
                        }
                    }

                    // The query is the isolated word, or the whole caption when none was isolated,
                    // such as "#fu" typed from the start or any deletion while in hashtag mode.
                    if (ishashtag && !s.toString().isEmpty()) {
                        if (word.length() >= 1) {
                            getHashtag(word);
                        } else {
                            getHashtag(s.toString());
                        }
                    }
                }
            }
        });

        // Picking a suggestion replaces everything from the last "#" to the end with the tag name:
        // "wow #da" with tag "dance" becomes "wow dance". Clearing and then appending leaves the
        // cursor at the end; the list is then emptied and hidden and hashtag mode ends.
        adapter = new Hashtag_Adapter(Post_Video_A.this, hashtagdatalist, (pos, dataObject, type) -> {
            String tag = dataObject.getHashtag_name();
            // A caption of only "#" is cleared first, so lastIndexOf finds nothing and the caption
            // becomes just the tag.
            if (description_edit.getText().toString().contentEquals("#")) {
                description_edit.setText("");
            }
            edt_txt = description_edit.getText().toString();
            int cursor = edt_txt.lastIndexOf("#");
            if (cursor >= 0) {
                edt_txt = edt_txt.substring(0, cursor) + tag;
            } else {
                edt_txt = tag;
            }
            description_edit.setText("");
            description_edit.append(edt_txt);
            hashtagdatalist.clear();
            adapter.notifyDataSetChanged();
            ishashtag = false;
            recyclerview.setVisibility(View.INVISIBLE);
        });

    }

    /**
     * Scratch buffer for the suggestion callback; it holds no state between selections.
     */
    String edt_txt = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_draft_btn:
                Save_file_in_draft();
                break;
            case R.id.txtfriends:
                ishashtag = false;
                if (isLogin) {
                    Intent intent = new Intent(Post_Video_A.this, Post_V_Friend_A.class);
                    startActivityForResult(intent, 10);
                } else {
                    gotoLoginScreen();
                }
                break;
            case R.id.txthashtags:
                // Appending "#" fires afterTextChanged with "#" as the last character, which
                // queries suggestions for the caption.
                ishashtag = true;
                description_edit.append("#");
                break;
        }
    }

    // for get hashtags on api
    public void getHashtag(String value) {
        // The spinner and list appear before the request; on success the old suggestions are
        // cleared and each object's "hashtag_name" becomes an item. A parse error is swallowed,
        // leaving whatever items were added before it; the failure and array callbacks change
        // nothing on screen.
        progressBar.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.VISIBLE);
        Functions.getInstance().Call_Api_For_Hash_Tag(getMobileContext(), Post_Video_A.this, value, new API_CallBack() {
            @Override
            public void OnSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                hashtagdatalist.clear();
                adapter.notifyDataSetChanged();
                try {
                    JSONArray msgArray = new JSONArray(response);
                    JSONObject mainObj;
                    for (int i = 0; i < msgArray.length(); i++) {
                        mainObj = msgArray.getJSONObject(i);
                        HashtagData item = new HashtagData();
                        item.setHashtag_name(mainObj.getString("hashtag_name"));
                        hashtagdatalist.add(item);
                    }
                    // Setting the adapter again after each fill makes the list redraw with the new
                    // items.
                    recyclerview.setAdapter(adapter);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void OnFail(String response) {
            }

            @Override
            public void ArrayData(ArrayList ArrList) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is used by both friend-picker launches. The trimmed caption is rebuilt
        // so a trailing "@" is replaced by the name: "hey @" plus "sam" gives "hey sam"; otherwise
        // the name is appended as is.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                String selectedfrnd = data.getStringExtra("frnd_name");
                String caption = description_edit.getText().toString().trim();
                if (caption.endsWith("@")) {
                    String temp = caption.substring(0, caption.length() - 1);
                    description_edit.setText("");
                    description_edit.append(temp + selectedfrnd);
                } else {
                    description_edit.append(selectedfrnd);
                }
            }
        }
    }

    /**
     * Returns "" when the file cannot be read or loadFile yields null; errors are printed. It runs
     * from doInBackground, and Base64.DEFAULT output contains line breaks.
     */
    private String encodeFileToBase64Binary() {
        String encodedfile = "";

        try {
            byte[] fileBytes = loadFile(new File(video_path));
            if (fileBytes != null) {
                encodedfile = Base64.encodeToString(fileBytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedfile;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; files longer than Integer.MAX_VALUE bytes
     * give null because no byte array can hold them. The stream is closed by try-with-resources,
     * and a missing file throws.
     */
    private static byte[] loadFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {

            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                // File is too large
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ((read = is.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }

            return bos.toByteArray();
        }
    }

    // Call this function to start uploading
    public void Start_Service() {

        try {
            // GetAPICaller can throw InternetNotAvailableException, handled below by toasting its
            // message; in that case no upload starts and the screen stays open.
            APICaller apiCaller = getMobileContext().GetAPICaller(this);

            UploadVideoRequestData requestData = new UploadVideoRequestData();

            SharedPreferences preferences = Functions.getInstance().getSharedPref(this);
            // The user id comes from the "u_id" preference and is "" when absent.
            String userId = preferences.getString("u_id", "");
            requestData.setFb_id(userId);

            requestData.setSound_id(Variables.Selected_sound_id);
            requestData.setDescription(description_edit.getText().toString());

            // Flags are sent as strings: visibility "0" for public and "1" for private; comments
            // and duet "1" when on and "0" when off.
            if (txtVisible.getText().toString().equalsIgnoreCase(getResources().getString(R.string.str_public))) {
                requestData.setPublic_private("0");
            } else {
                requestData.setPublic_private("1");
            }

            if(commentSwitch.isChecked()){
                requestData.setComment_on_off("1");
            } else {
                requestData.setComment_on_off("0");
            }

            if(duetSwitch.isChecked()){
                requestData.setDuet_react("1");
            } else {
                requestData.setDuet_react("0");
            }

            if (coverImageByteArray != null) {
                requestData.setCover_image_base64(Base64.encodeToString(coverImageByteArray, Base64.DEFAULT));
            }

            // The handler uses the UI thread's looper, so the runnable runs after this method
            // returns. Because onPostExecute also runs on that thread, it cannot run until this
            // runnable has finished assigning mNotifyManager and mBuilder, which it needs.
            Handler handler = new Handler();
            Runnable runnable = () -> {

                // Start Async Task
                new UploadVideoAsync(apiCaller, requestData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                String id = getResources().getString(R.string.notification_channel_id);
                String name = getResources().getString(R.string.notification_channel_name);

                mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification channels exist only from Android O, so the channel is created
                // there; older versions use the builder's id without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                    mNotifyManager.createNotificationChannel(mChannel);
                }

                mBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
                mBuilder.setContentTitle(getResources().getString(R.string.video_upload_title_processing))
                        .setContentText(getResources().getString(R.string.video_uploading))
                        .setSmallIcon(R.drawable.download);
                // Zero max and progress with indeterminate true shows a moving bar, since the
                // upload reports no progress.
                mBuilder.setProgress(0, 0, true);
                mNotifyManager.notify(notificationId, mBuilder.build());
            };
            handler.post(runnable);

            // The main menu opens right away without finishing this activity, whose resources and
            // Toast context the upload task still uses; the home overlay flag set here is cleared
            // one second after the upload completes.
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);

            Home_F.setOverlayValue(true);


        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Being an inner class, the task uses the activity's encoding helper, resources, notification
     * fields and deleteFiles directly.
     */
    private class UploadVideoAsync extends AsyncTask<Void, String, String>{

        APICaller apiCaller;
        UploadVideoRequestData requestData;

        public UploadVideoAsync(APICaller apiCaller, UploadVideoRequestData _requestData){
            super();

            this.apiCaller = apiCaller;
            this.requestData = _requestData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty return means success to onPostExecute. A non-empty error description from
            // a null result reports failure, and so does a reply that cannot be parsed; a null
            // result without a description returns "".
            String errorText = "";

            try {
                // The video is read and Base64-encoded here, off the UI thread.
                requestData.setVideo_base64(encodeFileToBase64Binary());
                // The upload call blocks on this background thread with the full Base64 video in
                // the request.
                ActionCompletedEventArgs args = apiCaller.uploadVideo(requestData);

                // Any non-null result counts as success whatever it contains; only a null result
                // with a non-empty description yields an error message.
                if (args.getResult() == null) {
                    if (args.getErrorDescription() != null && args.getErrorDescription().isEmpty() == false) {
                        errorText = args.getErrorDescription();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                errorText = getResources().getString(R.string.video_uploading_fail);
            }

            return errorText;

        }


        @Override
        protected void onPostExecute(String errorText) {
            // Cached files are deleted on failure as well as success.
            super.onPostExecute(errorText);

            // Delete cached Files after upload
            deleteFiles();

            // Non-empty text means failure: the toast shows the server's description or the
            // generic failure text, while the notification always shows the generic failure text.
            // Progress (0,0,false) removes the bar in either branch.
            if(!errorText.isEmpty()){

                // display toast
                Toast.makeText(Post_Video_A.this, errorText, Toast.LENGTH_SHORT).show();

                mBuilder.setContentTitle(getResources().getString(R.string.video_upload_title_complete))
                        .setContentText(getResources().getString(R.string.video_uploading_fail))
                        .setProgress(0,0,false);
            } else {

                // These flags tell the video lists to reload so the new post appears.
                Variables.Reload_my_videos = true;
                Variables.Reload_my_videos_inner = true;
                // display toast
                Toast.makeText(Post_Video_A.this, getResources().getString(R.string.video_uploading_success), Toast.LENGTH_LONG).show();

                mBuilder.setContentTitle(getResources().getString(R.string.video_upload_title_complete))
                        .setContentText(getResources().getString(R.string.video_uploading_success))
                        .setProgress(0,0,false);
            }


            // Reusing notificationId replaces the progress notification with the result.
            mNotifyManager.notify(notificationId, mBuilder.build());

            // Refresh home page after upload
            final Handler handler = new Handler();
            // After one second the static overlay flag is cleared and a new Home_F instance is
            // sent the upload string.
            handler.postDelayed(() -> {
                Home_F home_f = new Home_F();
                Home_F.setOverlayValue(false);
                home_f.onDataSent(getResources().getString(R.string.upload_video));
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // The slide-out animation is applied after finish so it plays for this exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // Call this function to save video in draft
    public void Save_file_in_draft() {
        // The copy gets a random name plus ".mp4" and is appended straight to the draft folder
        // string, so that string must end with a separator. On success a toast shows and the main
        // menu opens; a missing source only toasts, and an IOException is only printed.
        File sourceFile = new File(video_path);
        String destinationPath = Variables.draft_app_folder;

        File destinationFile = new File(destinationPath + Functions.getInstance().getRandomString() + ".mp4");

        InputStream in;
        OutputStream out;
        try {
            if (sourceFile.exists()) {
                in = new FileInputStream(sourceFile);
                out = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();

                Toast.makeText(this, "File saved in Draft", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainMenuActivity.class));

            } else {
                Toast.makeText(this, "File failed to saved in Draft", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes the video only when its path contains the app's package name or the app folder, so
     * videos stored elsewhere are kept; if both match, the second existence check finds the file
     * already gone.
     */
    private void deleteFiles() {

        // delete video from cache after post
        if(video_path.contains(getApplicationContext().getPackageName())){
            File cachedFile = new File(video_path);
            if(cachedFile.exists()){
                cachedFile.delete();
            }
        }

        if (video_path.contains(Variables.app_folder)) {
            // delete from folder
            File vidFile = new File(video_path);
            if(vidFile.exists()){
                vidFile.delete();
            }
        }
    }

}
