/*
 * Records a short video in segments with the camera, optionally with a chosen music track playing,
 * then joins the segments and opens a preview screen; a clip picked from the gallery goes to a
 * trim screen instead. The record button's start and stop events drive CameraView snapshot
 * capture, and each finished clip is appended to mVideoList while a divider marks its end on the
 * segmented progress bar. The progress value reported by the bar limits how long the next clip may
 * run. On "next", clips are copied or concatenated, the music is cut and mixed in, and speed is
 * applied if chosen, each step chained through CainCommandEditor callbacks. The player mp is
 * shared by the lifecycle methods, prepared in onStart and onResume and released in onPause,
 * onStop and onDestroy.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cgfay.media.CainCommandEditor;
import com.cgfay.media.VideoEditorUtil;
import com.cgfay.media.recorder.MediaInfo;
import com.cgfay.picker.MediaPicker;
import com.cgfay.uitls.bean.MusicData;
import com.cgfay.uitls.dialog.DialogBuilder;
import com.cgfay.uitls.listeners.OnUploadFileListener;
import com.cgfay.uitls.utils.FileUtils;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SegmentProgress.SegmentedProgressBar;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.filter.Filters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityVideoRecording extends BaseActivity implements View.OnClickListener, OnUploadFileListener {

    TextView txt_delete;
    private CainCommandEditor mCommandEditor;
    private RecordButton mBtnRecord;
    private CameraView cameraView;
    private SegmentedProgressBar video_progress;
    /**
     * Created up front, but stopMusic releases it and sets it to null, so every user checks for
     * null and preparePlayer or playMusic builds a new player when needed.
     */
    private MediaPlayer mp = new MediaPlayer();
    private MusicData musicData = null;
    private boolean mSpeedBarShowing;
    private LinearLayout mBtnStickers;
    private View mLayoutMedia;
    private LinearLayout mLayoutDelete;
    private Button mBtnDelete;
    private Button mBtnNext;
    private RecordSpeedLevelBar mSpeedBar;
    private TabLayout tabLayout;
    private CameraPreviewTopbar mPreviewTopbar;
    /**
     * Recorded segments in capture order; its size decides whether next and delete show, whether
     * the gallery picker shows, and whether merging copies one file or concatenates several.
     */
    private List<MediaInfo> mVideoList = new ArrayList<>();
    private Handler mMainHandler;
    private Dialog mDialog;
    /**
     * Recording limit in milliseconds; 15000 matches the third tab, which is preselected, and it
     * is lowered to the music length when a shorter track is chosen.
     */
    private int selectedVideoDuration = 15 * 1000;
    private int currentFilter = 0;
    /**
     * Last value reported by the progress bar listener; captureVideoSnapshot subtracts it from the
     * limit to size the next clip.
     */
    long progress = 0;
    /**
     * Cycled through in order by changeCurrentFilter, wrapping back to the first entry.
     */
    private final Filters[] allFilters = Filters.values();
    /**
     * Set together with isspeed by the speed bar; recording itself is unaffected, and the rate is
     * only applied in gotoNextScreen after the clips are joined and mixed.
     */
    float rate = 1f;
    boolean isspeed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recording);
        if (getIntent().hasExtra("musicData")) {
            musicData = getIntent().getParcelableExtra("musicData");
        }
        getMobileContext().setCoverImage(null);

        mMainHandler = new Handler(Looper.getMainLooper());
        // A shorter track caps the clip, e.g. a 9000 ms track turns the 15000 ms limit into 9000,
        // so recording cannot outlast the music.
        if (musicData != null) {
            if(musicData.getDuration() < selectedVideoDuration) {
                selectedVideoDuration = (int) musicData.getDuration();
            }
        }

        // Order matters: views are looked up first, the bar needs the capped limit, and the top
        // bar must exist before setSelectedSoundData and setShowingSpeedBar use it.
        initView();
        initialize_Video_progress();
        initCameraTabView();
        initPreviewTopbar();
        setListeners();
        setSelectedSoundData();
        setShowingSpeedBar(mSpeedBarShowing);
    }

    private void initView() {
        cameraView = findViewById(R.id.layout_camera_preview);

        mBtnRecord = findViewById(R.id.btn_record);
        mBtnStickers = findViewById(R.id.btn_stickers);
        mLayoutMedia = findViewById(R.id.layout_media);
        mLayoutDelete = findViewById(R.id.layout_delete);
        mBtnDelete =  findViewById(R.id.btn_record_delete);
        mBtnNext = findViewById(R.id.btn_goto_edit);
        mSpeedBar = findViewById(R.id.record_speed_bar);
        txt_delete = findViewById(R.id.txt_delete);
    }

    /**
     * Called again on every tab change, so the bar is set up anew with the new limit each time.
     */
    public void initialize_Video_progress(){
        video_progress = findViewById(R.id.video_progress);
        video_progress.enableAutoProgressView(selectedVideoDuration);
        video_progress.setDividerColor(Color.WHITE);
        video_progress.setDividerEnabled(true);
        video_progress.setDividerWidth(4);
        int start = Color.CYAN;
        // The same colour is passed three times, so the bar is filled with one solid colour.
        int[] progressColors={start, start, start };
        video_progress.setShader(progressColors);
    }

    private void setListeners(){
        mBtnDelete.setOnClickListener(this);
        txt_delete.setOnClickListener(this);
        cameraView.setLifecycleOwner(this);
        mBtnNext.setOnClickListener(this);
        mLayoutMedia.setOnClickListener(this);
        // record button events
        mBtnRecord.addRecordStateListener(mRecordStateListener);

        // Stores progress for captureVideoSnapshot, which uses it to work out the time left.
        video_progress.SetListener(progress -> ActivityVideoRecording.this.progress = progress);

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                // Any camera error closes the screen.
                super.onCameraError(exception);
                finish();
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                // The duration is read back from the written file and kept with its path for later
                // merging.
                String fileName = result.getFile().getAbsolutePath();
                long duration = Functions.getInstance().getVideoDurationFromFile(fileName);
                MediaInfo info = new MediaInfo(fileName, duration);
                mVideoList.add(info);
                video_progress.pause();
                // Pausing the bar and adding a divider marks where this segment ends, and
                // deleteProgressSegment later removes it.
                video_progress.addDivider();
                resetAllLayout();
                if (mp != null) {
                    // Pausing rather than stopping keeps the track position, so the next segment's
                    // playMusic resumes where this one left off.
                    mp.pause();
                }
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                // The bar only starts moving once the camera reports that recording has begun.
                video_progress.resume();
                hideOnRecording();
            }
        });

        mSpeedBar.setOnSpeedChangedListener(speedLevel -> {
            rate =  speedLevel.getSpeed();
            isspeed = true;
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_record_delete || id == R.id.txt_delete){
            deleteRecordedVideo();
        }  else if (id == R.id.btn_goto_edit) {
            mergeAndEdit();
        }  else if (id == R.id.layout_media){
            openMediaPicker();
        }
    }

    private void initPreviewTopbar() {
        mPreviewTopbar =  findViewById(R.id.camera_preview_topbar);
        mPreviewTopbar.addOnCameraCloseListener(this::onBackPressed)
                .addOnCameraSwitchListener(ActivityVideoRecording.this::toggleCamera)
                .addOnShowPanelListener((selected) -> {
                    switch (selected) {
                        case CameraPreviewTopbar.PANEL_MUSIC:
                            openAddSound();
                            break;
                        case CameraPreviewTopbar.PANEL_FILTER:
                            changeCurrentFilter();
                            break;
                        case CameraPreviewTopbar.PANEL_SPEED:
                            setShowingSpeedBar(mSpeedBar.getVisibility() != View.VISIBLE);
                            break;
                    }
                });
    }

    /**
     * Three tabs give 60, 30 and 15 seconds; the 15 s tab is selected while being added, before
     * the listener exists, so the field's 15000 default stands for it.
     */
    private void initCameraTabView(){
        tabLayout =  findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_video_60s));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_video_30s));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_video_15s), true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            //这个方法在 Tab 选中时回调
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position maps to a limit, then the music cap is applied, e.g. the 30 s tab with
                // a 20000 ms track gives 20000, and the bar is rebuilt with it.
                int position = tab.getPosition();
                if (position == 0) {
                    selectedVideoDuration = 60 * 1000;
                } else if (position == 1) {
                    selectedVideoDuration = 30 * 1000;
                } else if (position == 2) {
                    selectedVideoDuration = 15 * 1000;
                }

                if (musicData != null) {
                    if(musicData.getDuration() < selectedVideoDuration) {
                        selectedVideoDuration = (int) musicData.getDuration();
                    }
                }

                initialize_Video_progress();
            }

            //这个方法在 Tab 未被选中时回调（在Tab切换时调用）
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            //这个方法在 Tab 已经被选中，又被再次点击是回调
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Works only with a GL_SURFACE preview; the index is advanced before use, so the first press
     * applies the second filter, and after the last one it wraps to index 0.
     */
    private void changeCurrentFilter() {
        if (cameraView.getPreview() != Preview.GL_SURFACE) {
            Log.e("changeCurrentFilter", "Filters are supported only when preview is Preview.GL_SURFACE.");
            return;
        }
        if (currentFilter < allFilters.length - 1) {
            currentFilter++;
        } else {
            currentFilter = 0;
        }
        Filters filter = allFilters[currentFilter];
        cameraView.setFilter(filter.newInstance());
    }

    private void captureVideoSnapshot() {
        // Both guards log and return, so a press of the record button while busy or with another
        // preview records nothing.
        if (cameraView.isTakingVideo()) {
            Log.e("captureVideoSnapshot", "Already taking video.");
            return;
        }

        if (cameraView.getPreview() != Preview.GL_SURFACE) {
            Log.e("captureVideoSnapshot", "Video snapshots are only allowed with the GL_SURFACE preview.");
            return;
        }
        // Remaining time of the limit, e.g. 15000 minus 6000 ms already recorded gives a 9000 ms
        // clip; each clip gets a new output file.
        int duration = selectedVideoDuration - (int) progress;
        File output = new File(Functions.getInstance().generateOutputPath(this));
        cameraView.takeVideoSnapshot(output, duration);
    }

    private void toggleCamera() {
        // Facing is switched only while no picture or video is being taken.
        if (!cameraView.isTakingPicture() && !cameraView.isTakingVideo()) {
            cameraView.toggleFacing();
        }
    }

    // 显示当前选择 声音
    public void setSelectedSoundData() {
        // Layout is reset first so the buttons match the current segment list, then the top bar
        // shows the track name and the player loads it.
        resetAllLayout();
        if (musicData != null) {
            mPreviewTopbar.setSelectedMusic(musicData.getName());
            preparePlayer();
        }
    }

    public void preparePlayer() {
        if (musicData != null) {
            // Any exception from setting the source or preparing is printed and not rethrown, so
            // the caller carries on with the player as it is.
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

    public void playMusic(){
        if (musicData != null) {
            // After stopMusic has released the player, this rebuilds and prepares it, so playback
            // starts from the track's beginning.
            if (mp == null) {
                preparePlayer();
            }
            mp.start();
        }
    }

    public void stopMusic() {
        if (mp != null) {
            mp.pause();
            // The player is released after stopping. preparePlayer creates a new one the next time
            // it is needed.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void setShowingSpeedBar(boolean showing) {
        // Keeps the remembered flag, the bar's visibility and the top bar's speed state in step.
        mSpeedBarShowing = showing;
        mSpeedBar.setVisibility(mSpeedBarShowing ? View.VISIBLE : View.GONE);
        mPreviewTopbar.setSpeedBarOpen(mSpeedBarShowing);
    }

    public void hideOnRecording() {
        // Posting to the main looper means the views change on the UI thread whichever thread
        // calls; every control except the record button is hidden while recording.
        mMainHandler.post(() -> {
            if (mPreviewTopbar != null) {
                mPreviewTopbar.hideAllView();
            }
            if (mSpeedBar != null) {
                mSpeedBar.setVisibility(View.GONE);
            }
            if (mBtnStickers != null) {
                mBtnStickers.setVisibility(View.GONE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            if (mBtnDelete != null) {
                mBtnDelete.setVisibility(View.GONE);
                txt_delete.setVisibility(View.GONE);
            }
            if (mLayoutMedia != null) {
                mLayoutMedia.setVisibility(View.GONE);
            }
            if (mLayoutDelete != null) {
                mLayoutDelete.setVisibility(View.GONE);
            }
        });
    }

    public void resetAllLayout() {
        // Restores controls after a clip; the speed bar returns to mSpeedBarShowing, which
        // onRecordStart sets to false, so it stays hidden after recording.
        mMainHandler.post(() -> {
            if (mPreviewTopbar != null) {
                mPreviewTopbar.resetAllView();
            }
            setShowingSpeedBar(mSpeedBarShowing);
            if (mBtnRecord != null) {
                mBtnRecord.setVisibility(View.VISIBLE);
            }
            if (mLayoutDelete != null) {
                mLayoutDelete.setVisibility(View.VISIBLE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            resetDeleteButton();
            if (mBtnRecord != null) {
                mBtnRecord.reset();
            }
        });
    }

    private void resetDeleteButton() {
        // Next and delete appear only with at least one clip, and the gallery picker only with
        // none, so gallery import cannot be mixed with recorded segments.
        boolean hasVideo = mVideoList.size() > 0;
        if (mBtnNext != null) {
            mBtnNext.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }
        if (mBtnDelete != null) {
            mBtnDelete.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
            txt_delete.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }
        if (mLayoutMedia != null) {
            mLayoutMedia.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reacts to the record button; starting a clip asks the camera for a snapshot video, and
     * stopping it ends the recording, which leads to onVideoTaken.
     */
    private final RecordButton.RecordStateListener mRecordStateListener = new RecordButton.RecordStateListener() {

        @Override
        public void onRecordStart() {
            setShowingSpeedBar(false);
            // For the first segment the player is released so playMusic prepares it afresh and the
            // track starts at zero; later segments resume the paused player.
            if (mVideoList.size() < 1) {
                stopMusic();
            }
            playMusic();
            captureVideoSnapshot();
        }

        @Override
        public void onRecordStop() {
            // Ending the video makes the camera call onVideoTaken, which stores the segment and
            // restores the layout.
            cameraView.stopVideo();
        }

        @Override
        public void onZoom(float percentage) {

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both call preparePlayer, and onPause and onStop release it, so
        // music is reloaded whenever the screen returns.
        preparePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        preparePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMusic();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMusic();
    }

    @Override
    public void onDestroy() {
        stopMusic();
        // Drops queued layout runnables so none touch views after the screen is destroyed.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void deleteLastVideo() {
        // Removes the newest file and its entry; the bar segment is removed even when the list is
        // empty or the name is blank.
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

    public void deleteProgressSegment() {
        // Posted so the bar and buttons change on the UI thread, and the button state reflects the
        // shortened list.
        mMainHandler.post(() -> {
            video_progress.deleteProgressSegment();
            resetDeleteButton();
        });
    }

    private void deleteRecordedVideo() {
        // Any earlier dialog is closed first, so only one confirmation is open; OK deletes the
        // last segment.
        dismissDialog();
        mDialog = DialogBuilder.from(this, R.layout.dialog_two_button)
                .setText(R.id.tv_dialog_title, R.string.delete_last_video_tips)
                .setText(R.id.btn_dialog_cancel, R.string.btn_dialog_cancel).setDismissOnClick(R.id.btn_dialog_cancel, true)
                .setText(R.id.btn_dialog_ok, R.string.btn_delete).setDismissOnClick(R.id.btn_dialog_ok, true)
                .setOnClickListener(R.id.btn_dialog_ok, v -> deleteLastVideo())
                .show();
    }

    public void showConcatProgressDialog() {
        // Loader calls are posted because they are reached from editor callbacks as well as the UI
        // thread.
        mMainHandler.post(() -> Functions.getInstance().Show_loader(ActivityVideoRecording.this, false, false));
    }
    public void hideConcatProgressDialog() {
        mMainHandler.post(() -> Functions.getInstance().cancel_loader());
    }
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void openMediaPicker() {
        // The selector reports the chosen file back through onUploadFile on this activity.
        NormalMediaSelector mediaSelector = new NormalMediaSelector();
        mediaSelector.setOnUploadFileListener(this);
        mMainHandler.post(() -> MediaPicker.from(this)
                .showImage(false)
                .showVideo(true)
                .setMediaSelector(mediaSelector)
                .show());
    }

    @Override
    public void onUploadFile(String fileName) {
        // Clips of 1000 ms or less are refused; longer ones go to the trim screen together with
        // the music data.
        if (Functions.getInstance().getVideoDurationFromFile(fileName) > 1000) {
            gotoVideoCutScreen(fileName);
        } else {
            Toast.makeText(this, "Minimum 1 sec video required to upload!!", Toast.LENGTH_SHORT).show();
        }

    }

    public void mergeAndEdit() {
        // With no segments nothing happens; otherwise the loader stays up until gotoPreviewScreen
        // or a failure branch hides it.
        if (mVideoList.size() >= 1) {
            showConcatProgressDialog();
            if (mCommandEditor == null) {
                mCommandEditor = new CainCommandEditor();
            }
            String concatPath = Functions.getInstance().generateOutputPath(this);
            // A single segment is copied to a fresh path so the later steps never work on the
            // recorded file itself.
            if (mVideoList.size() == 1) {
                FileUtils.copyFile(mVideoList.get(0).getFileName(), concatPath);
                onOpenVideoEditPage(concatPath);
            } else {
                List<String> fileNames = new ArrayList<>();
                // Names are collected in capture order, skipping null entries and blank names, so
                // the concat follows recording order.
                for (MediaInfo info : mVideoList) {
                    if (info != null && !TextUtils.isEmpty(info.getFileName())) {
                        fileNames.add(info.getFileName());
                    }
                }
                String[] command = CainCommandEditor.concatVideo(this, fileNames, concatPath);
                mCommandEditor.execCommand(command, status -> {
                    // The flow continues only on status 0; otherwise the loader goes.
                    if (status == 0) {
                        onOpenVideoEditPage(concatPath);
                    } else {
                        hideConcatProgressDialog();
                    }
                });
            }

        }
    }

    private void openAddSound(){
        // The recording screen is finished, so the segments in mVideoList are not carried over to
        // the sound screen.
        Intent intent = new Intent(ActivityVideoRecording.this, Video_sound_add_screen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        finish();
    }

    public void onOpenVideoEditPage(String concatedPath) {
        // With music the track is cut and mixed in first; without it the joined video goes
        // straight to the speed step.
        if (musicData != null) {
            musicMergeCommand(concatedPath);
        } else {
            gotoNextScreen(concatedPath);
        }
    }

    private void musicMergeCommand(String concatedPath) {
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }
        // The cast happens before the division, e.g. 12500 becomes 12, then the value is capped by
        // the music duration; a result of 0 skips mixing and continues with the unmixed video.
        int videoDuration = (int) CainCommandEditor.getDuration(concatedPath) / 1000;
        String aacPath = VideoEditorUtil.createPathInBox(ActivityVideoRecording.this, "aac");
        if (musicData.getDuration() < videoDuration)
            videoDuration = (int) musicData.getDuration();
        if (videoDuration > 0) {
            mCommandEditor.execCommand(
                    CainCommandEditor.audioCut(musicData.getPath(),
                            aacPath, 0, videoDuration),
                    status -> {
                        // A negative status removes the partial aac file, hides the loader and
                        // reports the failure on the UI thread.
                        if (status < 0) {
                            FileUtils.deleteFile(aacPath);
                            hideConcatProgressDialog();
                            runOnUiThread(() -> {
                                Toast.makeText(ActivityVideoRecording.this,
                                        "aac transcoding failed",
                                        Toast.LENGTH_SHORT).show();
                            });
                        } else {
                            Log.d("Video Recording", "musicMergeCommand: audioVideoMix");
                            audioVideoMix(concatedPath, aacPath);
                        }
                    });
        } else
            gotoNextScreen(concatedPath);
    }

    private void audioVideoMix(String concatedPath, String aacPath) {
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }
        String mp4Path = VideoEditorUtil.createFileInBox(ActivityVideoRecording.this, "mp4");
        mCommandEditor.execCommand(CainCommandEditor.audioVideoMix(
                concatedPath, aacPath, mp4Path, 0f, 1.0f),
                status -> {
                    // The aac file is deleted whatever the status; success needs both status 0 and
                    // an existing output file.
                    FileUtils.deleteFile(aacPath);
                    if (status == 0 && FileUtils.fileExists(mp4Path)) {
                        if (mCommandEditor != null) {
                            // The editor is released and cleared here, so a later step that needs
                            // it creates a new one.
                            mCommandEditor.release();
                            mCommandEditor=null;
                        }
                        // The callback may run off the UI thread, so the next screen is started
                        // through runOnUiThread.
                        runOnUiThread(() -> {
                            gotoNextScreen(mp4Path);
                        });
                    } else {
                        hideConcatProgressDialog();
                    }
                });
    }

    public void gotoNextScreen(String audioVideoPath) {
        // When a speed was picked, the video is re-encoded at rate into a new file; the status is
        // not checked, the flag is cleared and the new path goes to preview.
        if (isspeed) {
            String videoPath = Functions.getInstance().generateOutputPath(this);
            if (mCommandEditor == null) {
                mCommandEditor = new CainCommandEditor();
            }
            String[] command = CainCommandEditor.adjustVideoSpeed(audioVideoPath, videoPath, rate);
            mCommandEditor.execCommand(command, status -> {
                isspeed = false;
                gotoPreviewScreen(videoPath);
            });
        } else {
            gotoPreviewScreen(audioVideoPath);
        }
    }

    public void gotoPreviewScreen(String path) {
        // The loader is hidden before the length check, so a too-short result ends with only the
        // toast.
        long videoDuration = Functions.getInstance().getVideoDurationFromFile(path);
        hideConcatProgressDialog();
        if (videoDuration > 1000) {
            Intent intent = new Intent(this, Preview_Video_A.class);
            intent.putExtra("draft_file", path);
            // The editor keeps the chosen sound's id for the post (same hand-over as the trim screen).
            intent.putExtra("musicData", musicData);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Toast.makeText(this, "Minimum 1 sec video required to upload!!", Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoVideoCutScreen(String videoPath) {
        // The loader is hidden and the path and music data are handed to the trim screen.
        hideConcatProgressDialog();
        Intent intent = new Intent(ActivityVideoRecording.this, ActivityVideoCut.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("musicData", musicData);
        startActivity(intent);
    }

}
