/*
 * Shows one sound passed in as the "soundData" intent extra: it previews the audio, loads the
 * sound's details and videos from the server, switches its favorite state and downloads the audio
 * to start a recording with it. onCreate reads the extra, wires the views and then calls
 * singleSound, whose AsyncTask fills the header, the favorite button and the video grid; setPlayer
 * prepares the preview player alongside. The fav field is shared between the favorite click, the
 * request body and favSoundAsync's result. The playerReady flag, set when preparation finishes,
 * gates every call on the MediaPlayer, and the player is released in onPause and rebuilt in
 * onResume.
 */
package com.tortarex.crazyBaba.Search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cgfay.uitls.bean.MusicData;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.tortarex.crazyBaba.Discover.Discover_Get_Set;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.SoundData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;
import com.tortarex.crazyBaba.interfaces.OnClickInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sound_Demo_Activity extends BaseActivity implements OnClickInterface {
    ImageView img_Goback;
    TextView txthashTag, headerText, video_count, favButtonText;
    Context context;
    MediaPlayer mediaPlayer;
    ImageView useSoungImg, img_mp3;
    RecyclerView recyclerView;
    LinearLayout lin_add_to_fev;
    ImageButton fav_btn;
    ImageView btnSoundPlay;
    ImageView btnSoundPause;
    ImageView create_btn;
    ArrayList<Discover_Get_Set> datalist;
    HasgTag_Video_Adapter adapter;
    ArrayList<Home_Get_Set> video_list = new ArrayList<>();
    /**
     * Holds "1" when the sound is a favorite and anything else when it is not; singleSoundAsync
     * sets it from the server's "sound_fav" and the favorite click flips it.
     */
    String fav = "";
    String soundId = "";
    /**
     * Taken from soundData.getAcc(); it is both the preview player's data source and the download
     * URL, and while it is empty no player is ever made.
     */
    String audioPath = "";
    SoundData soundData;
    /**
     * True only after the prepared callback has run; play, pause and stop check it because
     * MediaPlayer rejects those calls before preparation.
     */
    boolean playerReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sound_demo_select);
        context = Sound_Demo_Activity.this;
        datalist = new ArrayList<>();
        // When the extra is absent, soundId and audioPath stay empty, the header is blank and no
        // player is set up.
        soundData = (SoundData) getIntent().getSerializableExtra("soundData");
        if (soundData != null) {
            soundId = soundData.getId();
            audioPath = soundData.getAcc();
        }
        favButtonText = findViewById(R.id.favButtonText);
        headerText = findViewById(R.id.header_text);
        headerText.setText(soundData != null ? soundData.getSound_name() : "");
        txthashTag = findViewById(R.id.sound_hshtag);
        useSoungImg = findViewById(R.id.usesond_img);
        fav_btn = findViewById(R.id.fav_btn);
        create_btn = findViewById(R.id.create_btn);
        img_mp3 = findViewById(R.id.soundImage);
        video_count = findViewById(R.id.views);
        lin_add_to_fev = findViewById(R.id.add_to_fev);
        lin_add_to_fev.setOnClickListener(view -> {

            boolean is_login = Functions.getInstance().getSharedPref(Sound_Demo_Activity.this).getBoolean("is_login", false);
            if (is_login) {
                // The value is flipped before the request, so the request sends the new state and
                // favSoundAsync draws the button from it; for example "1" becomes "0", "0" is
                // sent, and on success the text reads "Add to favorites".
                if (fav.equals("1")) {
                    fav = "0";
                } else {
                    fav = "1";
                }

                Call_Api_For_Fav_sound(fav);
            } else {
                gotoLoginScreen();
            }

        });
        img_Goback = findViewById(R.id.Goback);
        img_Goback.setOnClickListener(view -> onBackPressed());

        btnSoundPlay = findViewById(R.id.play_btn_view);
        btnSoundPause = findViewById(R.id.pause_btn_view);


        create_btn.setOnClickListener(view -> {
            boolean is_login = Functions.getInstance().getSharedPref(Sound_Demo_Activity.this).getBoolean("is_login", false);
            if (is_login) {
                // When a permission is missing this only asks for it and returns false, so this
                // tap does not start the download.
                if (check_permissions()) {
                    Down_load_mp3();
                }
            } else {
                gotoLoginScreen();
            }

        });

        recyclerView = findViewById(R.id.recycler_sound_video);
        // Three-column grid of the sound's videos.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);
        adapter = new HasgTag_Video_Adapter(context, this,
                (post, position) -> {
                    OpenWatchVideo(position, post);
                });
        recyclerView.setAdapter(adapter);
        // The request is sent even when soundId is empty; the player is set up at the same time
        // and does not wait for the reply.
        singleSound(soundId);
        if (!audioPath.isEmpty()) {
            setPlayer(audioPath);
        }
        btnSoundPlay.setOnClickListener(view -> playAudio());
        btnSoundPause.setOnClickListener(view -> pauseAudio());
    }

    private void OpenWatchVideo(int position, ArrayList<Home_Get_Set> post) {
        Intent p = new Intent(Sound_Demo_Activity.this.getApplicationContext(), WatchVideos_F.class);
        // The full list goes along with the position so the watch screen can move between all of
        // this sound's videos.
        p.putExtra("arraylist", post);
        p.putExtra("position", position);

        startActivity(p);
    }

    /**
     * The user id defaults to "0" when none is stored. The response is handled in singleSoundAsync.
     */
    private void singleSound(String soundId) {
        JSONObject obj = new JSONObject();
        // A JSONException here is only logged, and the request is still sent with whatever fields
        // were put.
        try {
            obj.put("fb_id", Functions.getInstance().getSharedPref(Sound_Demo_Activity.this).getString("u_id", "0"));
            obj.put("sound_id", soundId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // When this throws InternetNotAvailableException, its message is shown as a toast and
            // no task is started.
            APICaller api = getMobileContext().GetAPICaller(Sound_Demo_Activity.this);
            new singleSoundAsync(api, obj).execute();
        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //check permission
    public boolean check_permissions() {

        // All four must be granted before the download runs.
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,};

        if (!hasPermissions(context, PERMISSIONS)) {
            // The cast holds because context is this activity; 2 is the request code passed with
            // the request.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 2);
            return false;
        }

        return true;
    }

    /**
     * Returns false at the first permission not granted, for example a denied CAMERA; with a null
     * context or null array there is nothing to check and it returns true.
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

    /**
     * The source is prepared in the background, so the screen does not wait for it; a play tapped
     * before it is ready starts once it is. On IOException the player stays unprepared and the
     * error is only logged.
     */
    public void setPlayer(String path) {
        // Callers only reach this when no player exists (first setup in onCreate, or onResume
        // after StopPlaying nulled it), so no earlier player is left behind.
        mediaPlayer = new MediaPlayer();
        playerReady = false;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(mp -> {
                playerReady = true;
                if (btnSoundPause.getVisibility() == View.VISIBLE) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playAudio() {
        // The buttons change even when the player is not ready yet; the pause button being visible
        // is what the prepared callback reads as a play still waiting to start.
        btnSoundPlay.setVisibility(View.GONE);
        btnSoundPause.setVisibility(View.VISIBLE);
        if (mediaPlayer != null && playerReady) {
            mediaPlayer.start();
        }
    }

    public void pauseAudio() {
        btnSoundPause.setVisibility(View.GONE);
        btnSoundPlay.setVisibility(View.VISIBLE);
        // Before preparation this only swaps the buttons, and with the pause button hidden the
        // prepared callback will not start playback.
        if (mediaPlayer != null && playerReady) {
            mediaPlayer.pause();
        }
    }

    /**
     * The player is released and nulled, and onResume makes a new one; pauseAudio resets the
     * buttons to the play state.
     */
    public void StopPlaying() {
        if (mediaPlayer != null) {
            // stop() is only valid once the source is prepared; release() is valid in any state.
            if (playerReady) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Called after the player is nulled, so it only resets the buttons to the play state.
        pauseAudio();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, including when the watch or recording
        // screen opens, so the preview never keeps playing behind them.
        StopPlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player released in onPause is made again when the screen comes back.
        if (mediaPlayer == null && !audioPath.isEmpty()) {
            setPlayer(audioPath);
        }
    }

    public void Down_load_mp3() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // A fixed file name in the app folder; any earlier copy is deleted so the download writes
        // a fresh file, and this same path goes into MusicData.
        final String path = Variables.app_folder + "SelectedAudio.aac";
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        // audioPath is used here as the download URL; the start, pause, cancel and progress
        // listeners do nothing.
        PRDownloader.download(audioPath, Variables.app_folder, "SelectedAudio.aac")
                .build()
                .setOnStartOrResumeListener(() -> {
                })
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(() -> {
                })
                .setOnProgressListener(progress -> {
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        progressDialog.dismiss();
                        long trackId = 0;
                        try {
                            // A non-numeric id such as "abc" leaves trackId at 0 instead of
                            // stopping the recording flow.
                            trackId = Long.parseLong(soundData.getId());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        long durationInMilli = 0;
                        try {
                            // Falls back to 0 when getSoundDurationInMilli throws
                            // NumberFormatException.
                            durationInMilli = soundData.getSoundDurationInMilli();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        MusicData musicData = new MusicData(trackId, soundData.getSound_name(),
                                path, durationInMilli);


                        Intent intent = new Intent(context, ActivityVideoRecording.class);
                        intent.putExtra("musicData", musicData);
                        startActivity(intent);
                        // Finishing means back from the recording screen does not return to this
                        // sound.
                        finish();

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On failure the dialog closes and the user stays on this screen with
                        // nothing else shown.
                        progressDialog.dismiss();
                    }

                });
    }

    private void Call_Api_For_Fav_sound(String fav) {

        JSONObject obj = new JSONObject();
        try {
            // Same body as singleSound with the requested favorite state added.
            obj.put("fb_id", Functions.getInstance().getSharedPref(Sound_Demo_Activity.this).getString("u_id", "0"));
            obj.put("sound_id", soundId);
            obj.put("fav", fav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller api = getMobileContext().GetAPICaller(Sound_Demo_Activity.this);
            new favSoundAsync(api, obj).execute();
        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClickCheck(int pos) {

    }

    /**
     * Shows the loader, calls the sound API off the UI thread, then fills the header, the favorite
     * button and the grid in onPostExecute on the UI thread.
     */
    private class singleSoundAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
         * order.
         */
        JSONArray msgArray;

        public singleSoundAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Sound_Demo_Activity.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String description = "";
            try {
                ActionCompletedEventArgs a = apiCaller.singleSound(jsonObject);
                msgArray = a.getJsonArray();
                // The error description is only taken when no array came back, so an empty
                // description means the array path is used.
                if (msgArray == null) {
                    if (a.getErrorDescription() != null && !a.getErrorDescription().isEmpty()) {
                        description = a.getErrorDescription();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return description;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String description) {
            super.onPostExecute(description);
            Functions.getInstance().cancel_loader();
            if (!description.isEmpty()) {
                Toast.makeText(Sound_Demo_Activity.this, description, Toast.LENGTH_SHORT).show();
            } else {

                try {

                    if (msgArray != null) {
                        for (int i = 0; i < msgArray.length(); i++) {
                            JSONObject o1 = msgArray.getJSONObject(i);
                            // Only entries whose "sound_id" matches the requested id are applied;
                            // others in the array are skipped.
                            if (o1.optString("sound_id").equals(soundId)) {
                                fav = o1.optString("sound_fav");
                                if (fav.equals("1")) {
                                    fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                                    favButtonText.setText("Remove from favorites");
                                } else {
                                    fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                                    favButtonText.setText("Add to favorites");
                                }
                                // For example "12" from the server shows as "12 Videos".
                                video_count.setText(o1.optString("sound_total_videos") + " Videos");
                                txthashTag.setText(o1.optString("sound_name"));
                                try {
                                    Glide.with(context)
                                            .load(o1.optString("sound_thum"))
                                            .placeholder(R.drawable.placeholder)
                                            .into(img_mp3);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A missing "soundvideos" throws JSONException, caught below, so
                                // the grid keeps its earlier content.
                                JSONArray array = o1.getJSONArray("soundvideos");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject obj = array.optJSONObject(j);
                                    Home_Get_Set video = new Home_Get_Set();
                                    JSONObject jsonUserinfo = obj.optJSONObject("user_info");
                                    // The owner id comes from the nested "user_info" object, which
                                    // is also passed whole to the parser.
                                    video.parseUserVideoData(obj, jsonUserinfo.optString("fb_id"), jsonUserinfo);
                                    video_list.add(video);
                                }
                                // video_list is a field that each matching entry appends to, and
                                // the adapter gets the whole list each time.
                                adapter.setAdapterData(video_list);
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Sends the favorite change and, when no error description comes back, redraws the button from
     * the already flipped fav.
     */
    private class favSoundAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;

        public favSoundAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Sound_Demo_Activity.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String description = "";
            try {
                ActionCompletedEventArgs a = apiCaller.favSound(jsonObject);
                // Success here is judged only by the error description being null or empty; no
                // response data is read.
                if (a.getErrorDescription() != null && !a.getErrorDescription().isEmpty()) {
                    description = a.getErrorDescription();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return description;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String description) {
            super.onPostExecute(description);
            Functions.getInstance().cancel_loader();
            if (!description.isEmpty()) {
                Toast.makeText(Sound_Demo_Activity.this, description, Toast.LENGTH_SHORT).show();
            } else {
                // Reads the field fav, which the click flipped before this request was sent.
                if (fav.equals("1")) {
                    fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                    favButtonText.setText("Remove from favorites");
                } else {
                    fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                    favButtonText.setText("Add to favorites");
                }
            }

        }
    }

}
