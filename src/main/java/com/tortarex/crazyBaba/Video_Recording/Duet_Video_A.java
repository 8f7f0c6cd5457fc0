/*
 * Records a duet: the user films camera takes while a downloaded clip plays in a VideoView, then
 * the takes are joined and placed beside the clip in one side-by-side video. onResume looks for
 * the clip in the app folder. If it is not there, the code fetches a download URL through the API
 * and downloads the file, and only then does setView bind the views, listeners, progress bar and
 * music. The record button, the progress bar listener, the countdown timer and the clip's
 * completion all drive Start_or_Stop_Recording, which flips the shared isRecording flag. Finished
 * takes collect in mVideoList, and mergeAndEdit, performMerging and performConcatVideo run a chain
 * of ffmpeg commands, each callback passing its output to the next step and the last opening
 * ActivityVideoCut.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.cgfay.media.CainCommandEditor;
import com.cgfay.media.recorder.MediaInfo;
import com.cgfay.uitls.bean.MusicData;
import com.cgfay.uitls.dialog.DialogBuilder;
import com.cgfay.uitls.utils.FileUtils;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SegmentProgress.SegmentedProgressBar;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;
import com.tortarex.filtersdk.ApplicationFilter;
import com.tortarex.filtersdk.FilterCallback;
import com.tortarex.filtersdk.Filters;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every on-screen control and acts as the FilterCallback for the filter dialog.
 */
public class Duet_Video_A extends BaseActivity implements View.OnClickListener, FilterCallback {


    private CameraView cameraView;
    private Button mBtnNext;
    TextView countdown_timer_txt;
    VideoView videoView;
    RecordButton mBtnRecord;
    Home_Get_Set selectedVideo;
    ImageButton flash_btn, rotate_camera, btnBack, time_btn, btnFilter,speed_btn;
    TextView txt_delete;
    ApplicationFilter filter;
    LinearLayout btn_select_music, camera_options;
    SegmentedProgressBar video_progress;
    /**
     * Gets Variables.outputDuetfile appended once for each started take.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    boolean isRecording = false;
    boolean is_flash_on = false;
    /**
     * Session length limit in milliseconds. initData overwrites it with the duet clip's length,
     * and the progress bar, the auto stop and the timer dialog all derive their second counts from
     * it.
     */
    int duration = Variables.recording_duration;
    /**
     * Whole seconds recorded so far, set by the progress bar listener; for example 6,400 ms gives
     * 6.
     */
    int sec_passed = 0;
    /**
     * Second mark on the progress bar at which a timer-started take stops by itself, taken from
     * the timer dialog's end_time.
     */
    int recording_time = 3;
    String videoUrl = "";
    boolean toggleClick = false;
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Most milliseconds the camera may record across all takes. onCreate caps it by the music
     * length, and initData later replaces it with the duet clip length.
     */
    private int selectedVideoDuration = 15000;
    private static final int ANIMATION_DURATION = 400;
    /**
     * Milliseconds recorded so far, as last reported by the progress bar; captureVideoSnapshot
     * subtracts it to limit the next take.
     */
    long progress = 0;
    /**
     * Finished camera takes in recording order; deleteLastVideo removes from the end and
     * mergeAndEdit joins them in this order.
     */
    private List<MediaInfo> mVideoList;
    private TextView mTextMusic;
    /**
     * Track passed in through the intent; while it is null no music is prepared or played.
     */
    private MusicData musicData = null;
    private Button mBtnDelete;
    /**
     * Created lazily by whichever merge step needs it first, then reused for the later ffmpeg
     * commands.
     */
    private CainCommandEditor mCommandEditor;
    /**
     * Lets UI updates requested from camera or command callbacks run on the main thread.
     */
    private Handler mMainHandler;
    /**
     * Delete confirmation currently shown, kept so a new request dismisses it before opening
     * another.
     */
    private Dialog mDialog;
    private RecordSpeedLevelBar mSpeedBar;
    /**
     * Last requested visibility of the speed bar, reapplied each time setView runs.
     */
    private boolean mSpeedBarShowing;


    /**
     * The take list exists before onCreate, so callbacks and resetDeleteButton can read its size
     * at any time.
     */
    public Duet_Video_A() {
        mVideoList = new ArrayList<>();
    }

    /**
     * Set when a take is started from the countdown dialog; the progress listener clears it once
     * the chosen second is reached.
     */
    boolean is_recording_timer_enable;
    MediaMetadataRetriever retriever;
    /**
     * Player of the duet clip captured in onPrepare; it is only assigned on Android M and newer.
     */
    MediaPlayer mediaPlayer;

    /**
     * Bridges the record button to the recording toggle. On stop the camera capture is ended
     * first, so onVideoTaken delivers the take while the toggle pauses the clip and the progress
     * bar. Zoom gestures are ignored.
     */
    final RecordButton.RecordStateListener mRecordStateListener = new RecordButton.RecordStateListener() {
        @Override
        public void onRecordStart() {
            Start_or_Stop_Recording();
        }

        @Override
        public void onRecordStop() {
            cameraView.stopVideo();
            Start_or_Stop_Recording();
        }

        @Override
        public void onZoom(float ratio) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because a window feature such as the no-title request must be
        // set before content is added.
        Hide_navigation();
        setContentView(R.layout.activity_duet_video);

        // musicData comes from the sound picker; without this extra it stays null.
        if (getIntent().hasExtra("musicData")) {
            musicData = getIntent().getParcelableExtra("musicData");
        }

        this.mMainHandler = new Handler(Looper.getMainLooper());

        filter = new ApplicationFilter(this, this);

        // For example, a 12,000 ms track lowers the 15,000 ms default to 12,000, while a longer
        // track leaves it unchanged.
        if (musicData != null && musicData.getDuration() < selectedVideoDuration) {
            selectedVideoDuration = (int) musicData.getDuration();
        }
    }


    int delete_count = 0;

    /**
     * Asks the API for a download link to the selected clip on a background task; when a link
     * comes back, the task downloads the file and calls setView. With no network, the exception's
     * message is shown as a toast instead.
     */
    public void SaveVideo() {
        if (selectedVideo == null)
            finish();
        JSONObject obj = new JSONObject();
        try {
            obj.put("video_id", selectedVideo.video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller caller = getMobileContext().GetAPICaller(this);

            taskAsync taskAsync = new taskAsync(caller, obj);
            taskAsync.execute();

        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the partly written clip after a failed download, so the next onResume fetches it
     * again rather than finding an incomplete file.
     */
    public void Delete_file_no_watermark() {
        File videoFile = new File(Variables.app_folder + selectedVideo.video_id + ".mp4");
        if (videoFile.exists()) {
            videoFile.delete();
        }
    }

    /**
     * Registers the downloaded clip with the media scanner so it appears in the device's media
     * store; the callback only logs the path and URI.
     */
    public void Scan_file() {
        MediaScannerConnection.scanFile(this,
                new String[]{Variables.app_folder + selectedVideo.video_id + ".mp4"},
                null, (path, uri) -> {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                });
    }

    /**
     * The background step returns the API error text. An empty string means the download goes
     * ahead, and a non-empty one is shown as a toast.
     */
    private class taskAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        /**
         * Filled in on the background thread and read on the main thread in onPostExecute, after
         * the background step has finished.
         */
        String download_url = "";

        public taskAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocking loader shown while the link is fetched; onPostExecute removes it on every
            // outcome.
            Functions.getInstance().Show_loader(Duet_Video_A.this, false, false);
        }

        @Override
        protected String doInBackground(Void... objects) {
            String error_message = "";
            try {
                ActionCompletedEventArgs eventArgs = apiCaller.downloadFile(jsonObject);

                JSONArray jsonArray = eventArgs.getJsonArray();
                if (jsonArray != null) {
                    // Only the first element of the returned array is read; an empty array
                    // throws here and leaves download_url empty.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    download_url = jsonObj.getString("download_url");

                } else {
                    // An error text is only taken when no array came back and the description is
                    // non-empty; otherwise the message stays empty.
                    if (eventArgs.getErrorDescription() != null && !eventArgs.getErrorDescription().isEmpty()) {
                        error_message = eventArgs.getErrorDescription();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return error_message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            Functions.getInstance().cancel_loader();
            if (!message.isEmpty()) {
                Toast.makeText(Duet_Video_A.this, message, Toast.LENGTH_SHORT).show();
            } else {
                // Swaps the plain loader for one showing a percentage, fed by the progress
                // listener and closed on completion or error.
                Functions.getInstance().Show_determinent_loader(Duet_Video_A.this, false, false);
                PRDownloader.initialize(Duet_Video_A.this);
                // Saves as video_id plus .mp4 in the app folder, the same path onResume checks, so
                // a finished download is reused on the next resume.
                PRDownloader.download(download_url, Variables.app_folder, selectedVideo.video_id + ".mp4")
                        .build()
                        .setOnStartOrResumeListener(() -> {

                        })
                        .setOnPauseListener(() -> {

                        })
                        .setOnCancelListener(() -> {

                        })
                        .setOnProgressListener(progress -> {

                            // Percentage of bytes received. For example, 2,500,000 of 10,000,000
                            // gives 25.
                            long per = progress.currentBytes * 100 / progress.totalBytes;

                            Functions.getInstance().Show_loading_progress((int) per);

                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Functions.getInstance().cancel_determinent_loader();
                                Scan_file();
                                // Built once, when the clip is complete on disk (100 % can be
                                // reported more than once, and before the file is in place).
                                setView();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // The screen closes when the clip cannot be downloaded.
                                Delete_file_no_watermark();
                                Functions.getInstance().cancel_determinent_loader();
                                finish();
                            }
                        });
            }

        }
    }


    /**
     * Builds the whole screen. initView must come first because each later step uses the views it
     * finds. It is called from onResume when the clip is already on disk, and after a finished
     * download.
     */
    public void setView() {
        initView();
        initData();
        initListeners();
        initialize_Video_progress();
        setSelectedSoundData();
        setShowingSpeedBar(mSpeedBarShowing);
    }


    /**
     * Stores the choice so setView can restore it, and uses GONE so the hidden bar takes no space.
     */
    private void setShowingSpeedBar(boolean showing) {
        mSpeedBarShowing = showing;
        mSpeedBar.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the record and delete controls, then labels and loads the chosen track. When the
     * track has no name, the label falls back to the generic select-music text.
     */
    public void setSelectedSoundData() {
        resetAllLayout();
        if (musicData != null) {
            if (mTextMusic != null) {
                if (!TextUtils.isEmpty(musicData.getName())) {
                    mTextMusic.setText(musicData.getName());
                } else {
                    mTextMusic.setText(R.string.tv_select_music);
                }
            }
            preparePlayer();
        }
    }


    /**
     * Starts the track from wherever the player stands. Start_or_Stop_Recording calls this on each
     * take and onVideoTaken pauses it, so the music carries on across takes.
     */
    public void playMusic() {
        if (musicData != null) {
            if (mp == null) {
                preparePlayer();
            }
            mp.start();
        }
    }

    /**
     * Prepares synchronously from the track's path; any failure is printed and leaves the player
     * unprepared.
     */
    public void preparePlayer() {
        if (musicData != null) {
            try {
                if (mp == null) {
                    mp = new MediaPlayer();
                }
                mp.setDataSource(musicData.getPath());
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up every control in activity_duet_video; these fields stay null until this runs.
     */
    private void initView() {
        cameraView = findViewById(R.id.layout_camera_preview);
        mBtnNext = findViewById(R.id.btn_goto_edit);
        countdown_timer_txt = findViewById(R.id.countdown_timer_txt);
        videoView = findViewById(R.id.videoView);
        mBtnRecord = findViewById(R.id.btn_record);
        flash_btn = findViewById(R.id.flash_camera);
        rotate_camera = findViewById(R.id.rotate_camera);
        speed_btn = findViewById(R.id.speed_btn);
        btnBack = findViewById(R.id.btnBack);
        time_btn = findViewById(R.id.time_btn);
        camera_options = findViewById(R.id.camera_options);
        btnFilter = findViewById(R.id.filter_btn);
        btn_select_music = findViewById(R.id.btn_select_music);
        mTextMusic = findViewById(R.id.tv_music_name);
        mBtnDelete = findViewById(R.id.btn_record_delete);
        txt_delete = findViewById(R.id.txt_delete);
        mSpeedBar = findViewById(R.id.record_speed_bar);
    }


    /**
     * Reads the duet clip's length from its metadata, makes it the session limit and starts the
     * clip playing. If the metadata cannot be read, duration keeps its previous value, which is
     * still copied into selectedVideoDuration.
     */
    private void initData() {
        // Stores the literal text "null" as the sound id, not a null reference.
        Variables.Selected_sound_id = "null";

        Uri uri = Uri.parse(videoUrl);

        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(time);
            retriever.release();

        } catch (IllegalArgumentException | SecurityException | java.io.IOException e) {
            e.printStackTrace();
        }
        selectedVideoDuration = duration;
        videoView.setVideoURI(uri);
        videoView.start();
    }

    private void initListeners() {
        // Binding the camera to this activity's lifecycle lets it open and close with resume and
        // pause.
        cameraView.setLifecycleOwner(this);
        mBtnNext.setOnClickListener(this);
        flash_btn.setOnClickListener(this);
        rotate_camera.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        time_btn.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btn_select_music.setOnClickListener(this);
        mBtnRecord.addRecordStateListener(mRecordStateListener);
        mBtnDelete.setOnClickListener(this);
        txt_delete.setOnClickListener(this);
        speed_btn.setOnClickListener(this);

        // setView runs again on every resume: the listener of an earlier run goes, so that each
        // take is added once.
        cameraView.clearCameraListeners();
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                finish();
            }

            // Each finished capture becomes a MediaInfo holding its file and measured length. The
            // handler then marks a divider on the progress bar, resets the controls and pauses the
            // music.
            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                String fileName = result.getFile().getAbsolutePath();
                long duration = Functions.getInstance().getVideoDurationFromFile(fileName);
                MediaInfo mInfo = new MediaInfo(fileName, duration);
                mVideoList.add(mInfo);
                video_progress.pause();
                video_progress.addDivider();
                resetAllLayout();
                if (mp != null) {
                    mp.pause();
                }
            }

            // Progress resumes only once the camera reports that recording has started, so camera
            // start-up time is not counted.
            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                video_progress.resume();
            }
        });

        // The chosen speed is kept in rate and isspeed. It applies to the duet clip the next time
        // the clip is prepared and, after merging, to the final video.
        mSpeedBar.setOnSpeedChangedListener(speed -> {
            rate = speed.getSpeed();
            isspeed=true;
        });

        videoView.setOnPreparedListener(this::onPrepare);
        // When the duet clip reaches its end during a take, the take is ended by a button click. A
        // timer-started take is also stopped through the state listener just before that click.
        videoView.setOnCompletionListener(mp -> {
            if (isRecording) {
                if (Duet_Video_A.this.istimer) {
                    mBtnRecord.stopAnimate();
                    mRecordStateListener.onRecordStop();
                }
                mBtnRecord.performClick();
            }
        });
    }

    boolean isspeed = false;
    float rate = 1.0f;

    /**
     * Applies the chosen speed to the duet clip's player and rewinds it, so the preview plays at
     * the recording speed. Before Android M, PlaybackParams do not exist and the clip plays at
     * normal speed.
     */
    public void onPrepare(final MediaPlayer mediaPlayer) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams myPlayBackParams = new PlaybackParams();
            myPlayBackParams.setSpeed(rate);
            mediaPlayer.setPlaybackParams(myPlayBackParams);
            videoView.seekTo(0);
            this.mediaPlayer = mediaPlayer;
        }
    }


    /**
     * Removes the newest take's file and its list entry, then one progress segment. The segment is
     * removed even when the list is empty or the last entry has no file name.
     */
    public void deleteLastVideo() {
        int index = mVideoList.size() - 1;
        if (index >= 0) {
            String fileName = mVideoList.get(index).getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                FileUtils.deleteFile(fileName);
                mVideoList.remove(index);
            }
        }

        deleteProgressSegment();
    }

    /**
     * Delete progress
     */
    public void deleteProgressSegment() {
        // Posted so the view changes run on the main thread, whatever thread asks for them.
        mMainHandler.post(() -> {
            video_progress.deleteProgressSegment();
            resetDeleteButton();
        });
    }

    /**
     * Asks for confirmation first. Only the OK button deletes, and both buttons close the dialog.
     */
    private void deleteRecordedVideo() {
        dismissDialog();
        mDialog = DialogBuilder.from(this, R.layout.dialog_two_button)
                .setText(R.id.tv_dialog_title, R.string.delete_last_video_tips)
                .setText(R.id.btn_dialog_cancel, R.string.btn_dialog_cancel)
                .setDismissOnClick(R.id.btn_dialog_cancel, true)
                .setText(R.id.btn_dialog_ok, R.string.btn_delete)
                .setDismissOnClick(R.id.btn_dialog_ok, true)
                .setOnClickListener(R.id.btn_dialog_ok, v -> {
                    deleteLastVideo();
                }).show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Shows the record button, updates the next and delete controls and resets the record button's
     * state. It runs on the main thread because camera callbacks call it.
     */
    public void resetAllLayout() {
        mMainHandler.post(() -> {
            if (mBtnRecord != null) {
                mBtnRecord.setVisibility(View.VISIBLE);
            }
            resetDeleteButton();
            if (mBtnRecord != null) {
                mBtnRecord.reset();
            }
        });
    }


    /**
     * The next and delete controls are shown only while at least one take exists; for example,
     * they disappear after the only take is deleted.
     */
    private void resetDeleteButton() {
        int size = mVideoList.size();
        boolean show = size > 0;
        if (mBtnNext != null) {
            mBtnNext.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mBtnDelete != null) {
            mBtnDelete.setVisibility(show ? View.VISIBLE : View.GONE);
            txt_delete.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Records through a snapshot of the GL preview. A capture requested while one is running is
     * ignored, and other preview types are refused, so in either case no take starts.
     */
    private void captureVideoSnapshot() {
        if (cameraView.isTakingVideo()) {
            Log.e("captureVideoSnapshot", "Already taking video.");
            return;
        }
        if (cameraView.getPreview() != Preview.GL_SURFACE) {
            Log.e("captureVideoSnapshot", "Video snapshots are only allowed with the GL_SURFACE preview.");
            return;
        }

        // The take is capped at the time left; for example, with a 15,000 ms clip and 6,000 ms
        // already recorded, the capture stops by itself after 9,000 ms.
        cameraView.takeVideoSnapshot(new File(Functions.getInstance().generateOutputPath(this)), selectedVideoDuration - (int) progress);
    }


    /**
     * Resets the elapsed count and sets the bar to fill over the session length, with white
     * dividers between takes.
     */
    public void initialize_Video_progress() {

        sec_passed = 0;
        video_progress = findViewById(R.id.video_progress);
        video_progress.enableAutoProgressView(duration);
        video_progress.setDividerColor(Color.WHITE);
        video_progress.setDividerEnabled(true);
        video_progress.setDividerWidth(4);
        video_progress.setShader(new int[]{Color.CYAN, Color.CYAN, Color.CYAN});
        // Runs as the bar advances, receiving elapsed milliseconds; when either limit is reached,
        // a click on the record button ends the take.
        video_progress.SetListener(progress -> {
            sec_passed = (int) (progress / 1000);
            Duet_Video_A.this.progress = progress;
            // Stops at the last whole second. With 15,000 ms, duration / 1000 - 1 is 14, so the
            // click comes when sec_passed reaches 15.
            if (sec_passed > duration / 1000 - 1) {
                mBtnRecord.performClick();
            }

            // A timer-started take stops at the chosen second; the flag is cleared before the
            // click so this fires only once.
            if (is_recording_timer_enable) {
                if (sec_passed >= recording_time) {
                    is_recording_timer_enable = false;
                    mBtnRecord.performClick();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view, one branch per control.
        if (v.equals(mBtnNext)) {
            mergeAndEdit();
        } else if (v.equals(flash_btn)) {
            // Flash toggles between off and torch mode, which keeps the light on during video. The
            // icon shows what the next tap will do.
            if (is_flash_on) {
                is_flash_on = false;
                cameraView.setFlash(Flash.OFF);
                flash_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flash_on, null));
            } else {
                is_flash_on = true;
                cameraView.setFlash(Flash.TORCH);
                flash_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flash_off, null));
            }
        } else if (v.equals(rotate_camera)) {
            // The icon turns half a turn and keeps that angle (fill after) while the camera
            // switches lenses.
            toggleClick = true;
            rotate_camera.setPivotX(rotate_camera.getWidth() / 2.0f);
            rotate_camera.setPivotY(rotate_camera.getHeight() / 2.0f);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                    rotate_camera.getWidth() / 2.0f, rotate_camera.getHeight() / 2.0f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(ANIMATION_DURATION);
            rotate_camera.startAnimation(rotateAnimation);
            toggleCamera();

        } else if (v.equals(time_btn)) {

            startTimer();
        } else if (v.equals(btnBack)) {
            onBackPressed();
        } else if (v.equals(btnFilter)) {

            // A new filter helper, with this activity as its callback, opens the filter picker on
            // each tap.
            filter = new ApplicationFilter(Duet_Video_A.this, Duet_Video_A.this);

            filter.openFilterDialog();
        } else if (v.equals(btn_select_music)) {

            openAddSound();
        } else if (v.equals(mBtnDelete) || v.equals(txt_delete)) {
            deleteRecordedVideo();
        } else if (v.equals(speed_btn)) {
            // Toggles the bar based on its current visibility.
            setShowingSpeedBar(mSpeedBar.getVisibility() != View.VISIBLE);
        }

    }


    /**
     * Joins the takes into one temporary file and hands it to performMerging. With no takes
     * nothing happens, and a single take is copied rather than run through ffmpeg.
     */
    public void mergeAndEdit() {
        if (mVideoList.size() <= 0) {
            return;
        }
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }
        Functions.getInstance().Show_loader(this, false, false);
        String mFileTemp = Functions.getInstance().generateOutputPath(this);
        if (mVideoList.size() == 1) {
            FileUtils.copyFile(mVideoList.get(0).getFileName(), mFileTemp);

            performMerging(mFileTemp);
        } else {
            List<String> inputList = new ArrayList<>();
            // Null entries and entries without a file name are left out of the concat list.
            for (MediaInfo mInfo : mVideoList) {
                if (mInfo != null) {
                    if (!TextUtils.isEmpty(mInfo.getFileName())) {
                        inputList.add(mInfo.getFileName());
                    }
                }
            }
            String[] concatCommand = CainCommandEditor.concatVideo(this, inputList, mFileTemp);
            mCommandEditor.execCommand(concatCommand, resultCode -> {
                // Merging continues only when concat returns exactly 0; otherwise the loader goes.
                if (resultCode == 0) {
                    performMerging(mFileTemp);
                } else {
                    Functions.getInstance().cancel_loader();
                }
            });
        }
    }


    /**
     * Opens the sound picker in duet mode, passing isduet and the selected clip, and closes this
     * screen.
     */
    private void openAddSound() {
        Intent intent = new Intent(Duet_Video_A.this, Video_sound_add_screen.class);
        intent.putExtra("isduet", true);
        intent.putExtra("selectedVideo", selectedVideo);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        finish();
    }


    /**
     * Switching lenses during a capture is skipped, though the tap still plays the rotation
     * animation.
     */
    private void toggleCamera() {
        if (!cameraView.isTakingPicture() &&
                !cameraView.isTakingVideo()) {
            cameraView.toggleFacing();
        }
    }

    /**
     * Opens the timer dialog only when at least two whole seconds remain; for example, with 15 s
     * the condition needs sec_passed below 14.
     */
    private void startTimer() {
        if (sec_passed + 1 < (duration / 1000)) {
            RecordingTimeRang_F timeRangF = new RecordingTimeRang_F(result_time -> {
                if (result_time != null) {
                    // Once an end time is picked, the record button is locked and a visible
                    // countdown runs. At its end the take starts, and it stops itself at that
                    // second.
                    is_recording_timer_enable = true;
                    recording_time = result_time.getInt("end_time");
                    countdown_timer_txt.setText(String.valueOf(recording_time));
                    countdown_timer_txt.setVisibility(View.VISIBLE);
                    mBtnRecord.setClickable(false);
                    // The countdown lasts one second longer than the chosen end time; for example,
                    // an end time of 8 gives a 9,000 ms countdown ticking once per second.
                    int start_time = recording_time;
                    start_time++;

                    ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    new CountDownTimer((start_time) * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdown_timer_txt.setText("" + millisUntilFinished / 1000);
                            countdown_timer_txt.setAnimation(animation);
                        }

                        @Override
                        public void onFinish() {
                            mBtnRecord.setClickable(true);
                            countdown_timer_txt.setVisibility(View.GONE);
                            mBtnRecord.performClick();
                            // Both the click and the direct start call run. istimer tells the
                            // clip-completion handler to stop the take through the listener as
                            // well.
                            Duet_Video_A.this.mBtnRecord.startAnimate();
                            Duet_Video_A.this.mRecordStateListener.onRecordStart();
                            istimer = true;
                        }
                    }.start();
                }

            });

            Bundle bundle = new Bundle();
            // The suggested end is three seconds past the current position when there is room,
            // otherwise one; with 15 s in total, sec_passed 5 gives 8 and sec_passed 13 gives 14.
            if (sec_passed < ((duration / 1000) - 3)) {
                bundle.putInt("end_time", (3) + sec_passed);
            } else {
                bundle.putInt("end_time", (1) + sec_passed);
            }

            bundle.putInt("total_time", duration / 1000);
            timeRangF.setArguments(bundle);
            timeRangF.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Set once a take has been started by the countdown; the clip-completion handler reads it.
     */
    boolean istimer = false;

    /**
     * Flips between recording and paused. Starting rewinds the duet clip so each take begins
     * against its opening, then plays the music, starts the capture and hides the options.
     * Stopping pauses the clip and the progress bar and marks a divider.
     */
    public void Start_or_Stop_Recording() {
        setShowingSpeedBar(false);
        if (!isRecording) {
            isRecording = true;
            videoView.seekTo(0);
            videoView.start();
            playMusic();
            captureVideoSnapshot();

            videoPaths.add(Variables.outputDuetfile);
            camera_options.setVisibility(View.INVISIBLE);
            video_progress.resume();

        } else {
            isRecording = false;
            videoView.pause();
            camera_options.setVisibility(View.VISIBLE);
            video_progress.pause();
            video_progress.addDivider();

        }
    }


    /**
     * Reads the merged camera video's size and length and the duet clip's length. Each half of the
     * output is half the camera width at full height; for example, 720 by 1280 gives 360:1280. A
     * longer duet clip is first cut to the camera length into Variables.outputfile; otherwise it
     * is used as it is.
     */
    private void performMerging(String cameraVideoPath) {
        try {

            Uri cameraUri = Uri.parse(cameraVideoPath);
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, cameraUri);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            long cameraVideoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int height = Integer.parseInt(heightStr);
            int width = Integer.parseInt(widthStr);
            Uri duetUri = Uri.parse(videoUrl);
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, duetUri);
            long duetVideoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();


            String scaleSize = width / 2 + ":" + height;

            if (duetVideoDuration > cameraVideoDuration) {
                if (mCommandEditor == null) {
                    mCommandEditor = new CainCommandEditor();
                }
                // The cut's end is built from the camera video's length as whole minutes, a colon,
                // the total whole seconds and .0.
                long minutes = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(cameraVideoDuration);
                long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(cameraVideoDuration);
                String duration = minutes + ":" + seconds + ".0";

                String[] tempCut = CainCommandEditor.videoCut(videoUrl, Variables.outputfile, "0.0", duration);
                mCommandEditor.execCommand(tempCut, resultCode -> {
                    // Any non-negative result code counts as success here. The concat step in
                    // mergeAndEdit accepts only 0. A failed cut takes the loader away.
                    if (resultCode >= 0) {
                        performConcatVideo(scaleSize, cameraVideoPath, Variables.outputfile);
                    } else {
                        Functions.getInstance().cancel_loader();
                    }
                });
            } else {
                performConcatVideo(scaleSize, cameraVideoPath, videoUrl);
            }

        } catch (Exception e) {
            // Any failure while reading metadata, such as a missing key parsed as a number,
            // removes the loader and is only logged.
            Functions.getInstance().cancel_loader();
            Log.e("Exp", e.toString());
        }
    }

    /**
     * Runs ffmpeg to place the camera video on the left and the duet clip on the right in
     * Variables.outputfile2; shortest=1 ends the result with the shorter input. It then applies
     * the speed change if one was chosen and opens the preview on the result.
     */
    private void performConcatVideo(String scaleSize, String cameraVideoPath, String duetVideoUrl) {
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }


        List<String> tempCommand = new ArrayList<>();
        tempCommand.add("ffmpeg");
        tempCommand.add("-i");
        tempCommand.add(cameraVideoPath);
        tempCommand.add("-i");
        tempCommand.add(duetVideoUrl);
        tempCommand.add("-preset");
        tempCommand.add("ultrafast");
        tempCommand.add("-filter_complex");
        // Scale both inputs to the same size and place them side by side
        tempCommand.add("[0:v]scale=" + scaleSize + ",setsar=1[l];[1:v]scale=" + scaleSize + ",setsar=1[r];[l][r]hstack=shortest=1");
        // -y overwrites an existing outputfile2 without asking.
        tempCommand.add("-y");
        tempCommand.add(Variables.outputfile2);

        String[] tempCommandArray = new String[tempCommand.size()];

        tempCommand.toArray(tempCommandArray);
        mCommandEditor.execCommand(tempCommandArray, resultCode -> {

            // Any non-negative result code counts as success; a negative one shows an error toast.
            if (resultCode >= 0) {
                MediaScannerConnection.scanFile(Duet_Video_A.this, new String[]{Variables.outputfile2}, new String[]{"mp4"}, null);
                if(isspeed){
                    if (mCommandEditor == null) {
                        mCommandEditor = new CainCommandEditor();
                    }
                    // The speed step writes to Variables.videoChanged and opens the preview
                    // whatever its result code. It clears isspeed, so the next merge skips this
                    // step unless a speed is picked again.
                    mCommandEditor.execCommand(CainCommandEditor.adjustVideoSpeed(Variables.outputfile2, Variables.videoChanged, rate), resultCode1 -> {
                        Functions.getInstance().cancel_loader();
                        isspeed = false;
                        Go_To_preview_Activity(Variables.videoChanged);
                    });
                }else {
                    Functions.getInstance().cancel_loader();
                    Go_To_preview_Activity(Variables.outputfile2);
                }
            } else {
                Functions.getInstance().cancel_loader();
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Opens the cutting screen on the finished file and passes the track along; this screen stays
     * in the back stack.
     */
    public void Go_To_preview_Activity(String path) {
        Intent intent = new Intent(this, ActivityVideoCut.class);
        intent.putExtra("video_path", path);
        intent.putExtra("musicData", musicData);
        startActivity(intent);
    }


    /**
     * Runs on every return to the screen: it deletes the last side-by-side output and reloads the
     * clip from the intent. If the clip is on disk the screen is rebuilt; otherwise it is
     * downloaded first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView = null;
        File outputFile2 = new File(Variables.outputfile2);
        if (outputFile2.exists()) {
            outputFile2.delete();
        }

        selectedVideo = (Home_Get_Set) getIntent().getSerializableExtra("selectedVideo");
        if (selectedVideo == null) {
            // Without the extra, an empty object is used, and videoUrl is built from that object's
            // video_id.
            selectedVideo = new Home_Get_Set();
        }
        videoUrl = Variables.app_folder + selectedVideo.video_id + ".mp4";
        File videoFile = new File(videoUrl);
        if (videoFile.exists()) {
            setView();
        } else {
            SaveVideo();
        }
    }


    /**
     * Confirms before leaving; on yes, the numbered myvideo files are deleted and the screen
     * closes.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Are you Sure? if you Go back you can't undo this action")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        DeleteFile();
                        finish();
                    }
                })
                .show();

    }

    /**
     * Deletes myvideo1.mp4, myvideo2.mp4 and onward in the app folder, one recursive call per
     * file, and stops at the first number with no file. If files 1 and 2 exist, both go and the
     * check of 3 ends it with delete_count at 3. The counter is a field, so a later call starts
     * after the last number tried.
     */
    public void DeleteFile() {
        delete_count++;
        File videoFile = new File(Variables.app_folder + "myvideo" + delete_count + ".mp4");
        if (videoFile.exists()) {
            videoFile.delete();
            DeleteFile();
        }
    }


    /**
     * Hides the title, status bar and navigation; on KitKat and newer it uses sticky immersive
     * flags.
     */
    public void Hide_navigation() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the flags whenever the fullscreen flag is cleared, which happens
                    // when the system bars appear again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
    }


    @Override
    public void onItemClick(Filters filter) {

    }

    /**
     * Every focus change, such as a dialog closing, reapplies the same immersive flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
