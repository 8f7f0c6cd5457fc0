/*
 * Lets the user choose a slice of a clip before editing it. onCreate reads the extras, rejects
 * clips of 1000 ms or less, starts looping playback and asks a background helper for thumbnails.
 * initRange sizes the thumbnail strip and the range bar, and every handle drag or strip scroll
 * passes through updateCut, which keeps cutStart and cutEnd as absolute times in the clip. While
 * the screen is resumed, a handler loop keeps playback between those times. cutAndEdit produces
 * the output by copying or through CainCommandEditor, and onCutDone hands the file to
 * Preview_Video_A.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.media.CainCommandEditor;
import com.cgfay.uitls.bean.MusicData;
import com.cgfay.uitls.utils.FileUtils;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.UIThreadUtil;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.VideoTrimmerAdapter;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.VideoTrimmerUtil;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget.RangeSeekBarView;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget.SpacesItemDecoration2;

import java.io.File;
import java.util.Locale;

/**
 * Trim screen. Plays the "video_path" clip and lets the user pick a part of it, at most
 * MAX_CUT_DURATION long, with the range bar over a strip of thumbnails (the strip scrolls when the
 * clip is longer than that). "Next" cuts the part with ffmpeg into the cache folder and opens the
 * editor with it as "draft_file", passing on the optional "musicData".
 */
public class ActivityVideoCut extends AppCompatActivity {

    /**
     * Longest part that can be kept, the recorder's longest length.
     */
    public static final long MAX_CUT_DURATION = 60 * 1000;
    /**
     * The source clip and the cut result are both checked with <=, so a clip of exactly 1000 ms is
     * refused.
     */
    private static final long MIN_CUT_DURATION = 1000;
    /**
     * Shortest part the handles allow; a little over the editor's 1 s minimum.
     */
    private static final long MIN_SELECTION = 1500;

    private String videoPath;
    private MusicData musicData;
    private long videoDuration;

    private VideoView videoView;
    private RecyclerView videoFrames;
    private LinearLayout seekBarLayout;
    private TextView tvSelected;
    private RangeSeekBarView rangeSeekBarView;
    private VideoTrimmerAdapter thumbAdapter;

    /** Length of the window the range bar covers, in ms. */
    private long windowDuration;
    private int thumbsTotalCount;
    /** ms of video per thumbnail past the first window, for turning strip scrolling into time. */
    private float averageMsPerThumb;
    /**
     * Clip time in ms at the left edge of the range bar, derived from strip scrolling; it stays 0
     * while the clip fits in one window.
     */
    private long scrollPos = 0;
    /**
     * cutStart and cutEnd are absolute ms within the clip; the range bar's own values are relative
     * to the window.
     */
    private long cutStart = 0;
    private long cutEnd = 0;

    private CainCommandEditor commandEditor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps playback inside the selected part.
     */
    private final Runnable loopInRange = new Runnable() {
        @Override
        public void run() {
            // The position is polled every 100 ms, so playback can run up to about that far past
            // cutEnd before it jumps back.
            if (videoView != null && videoView.isPlaying() && videoView.getCurrentPosition() >= cutEnd) {
                videoView.seekTo((int) cutStart);
            }
            // The runnable reschedules itself and keeps running until removeCallbacks is called in
            // onPause or onDestroy.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("video_path");
        if (intent.hasExtra("musicData")) {
            musicData = intent.getParcelableExtra("musicData");
        }

        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_cut_next).setOnClickListener(v -> cutAndEdit());

        videoView = findViewById(R.id.cut_video_view);
        videoFrames = findViewById(R.id.video_frames);
        seekBarLayout = findViewById(R.id.seek_bar_layout);
        tvSelected = findViewById(R.id.tv_selected_duration);

        // A missing path gives a duration of 0, so it falls into the rejection below.
        videoDuration = videoPath == null ? 0 : Functions.getInstance().getVideoDurationFromFile(videoPath);
        if (videoDuration <= MIN_CUT_DURATION) {
            Toast.makeText(this, "Minimum 1 sec video required to upload!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        videoView.setVideoPath(videoPath);
        // Both the prepared and completion listeners restart at cutStart, so a selection that
        // reaches the clip's end still loops even if loopInRange does not catch it first.
        videoView.setOnPreparedListener(mp -> {
            videoView.seekTo((int) cutStart);
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo((int) cutStart);
            videoView.start();
        });

        // initRange must run before the thumbnail request, because it sets thumbsTotalCount and
        // creates thumbAdapter.
        initRange();
        Uri uri = Uri.fromFile(new File(videoPath));
        VideoTrimmerUtil.shootVideoThumbInBackground(this, uri, thumbsTotalCount, 0, videoDuration,
                (bitmap, interval) -> UIThreadUtil.runOnUiThread(() -> {
                    // Thumbnails can arrive after the screen has started closing; those bitmaps
                    // are dropped.
                    if (!isFinishing()) {
                        thumbAdapter.addBitmaps(bitmap);
                    }
                }));
    }

    private void initRange() {
        int visible = VideoTrimmerUtil.VISIBLE_THUMBS;
        // When the whole clip fits in one window, the strip holds exactly the visible thumbnails
        // and cannot scroll.
        if (videoDuration <= MAX_CUT_DURATION) {
            windowDuration = videoDuration;
            thumbsTotalCount = visible;
        } else {
            windowDuration = MAX_CUT_DURATION;
            // The window shows `visible` thumbnails; longer clips get proportionally more.
            thumbsTotalCount = (int) Math.ceil(videoDuration * visible / (double) MAX_CUT_DURATION);
        }
        // For a 150000 ms clip, thumbsTotalCount is ceil(2.5 × visible), and averageMsPerThumb
        // spreads the 90000 ms outside the window over the roughly 1.5 × visible extra thumbnails.
        averageMsPerThumb = thumbsTotalCount > visible
                ? (videoDuration - windowDuration) / (float) (thumbsTotalCount - visible) : 0f;

        videoFrames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        thumbAdapter = new VideoTrimmerAdapter(this);
        videoFrames.setAdapter(thumbAdapter);
        videoFrames.addItemDecoration(new SpacesItemDecoration2(VideoTrimmerUtil.RECYCLER_VIEW_PADDING, thumbsTotalCount));
        videoFrames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // At the start, scrollXDistance returns -RECYCLER_VIEW_PADDING, so the sum is 0
                // and pos is 0; each further THUMB_WIDTH pixels scrolled adds averageMsPerThumb
                // ms.
                long pos = (long) (averageMsPerThumb * (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + scrollXDistance())
                        / VideoTrimmerUtil.THUMB_WIDTH);
                // Clamping keeps the window from starting before 0 or ending past the clip.
                scrollPos = Math.max(0, Math.min(pos, videoDuration - windowDuration));
                // The handles keep their window-relative values, so recomputing with the new
                // scrollPos shifts the whole selection along the clip.
                updateCut(rangeSeekBarView.getSelectedMinValue(), rangeSeekBarView.getSelectedMaxValue());
                videoView.seekTo((int) cutStart);
            }
        });

        // The bar works in window-relative ms from 0 to windowDuration; scrollPos is added later
        // in updateCut.
        rangeSeekBarView = new RangeSeekBarView(this, 0, windowDuration);
        rangeSeekBarView.setSelectedMinValue(0);
        rangeSeekBarView.setSelectedMaxValue(windowDuration);
        rangeSeekBarView.setMinShootTime(MIN_SELECTION);
        rangeSeekBarView.setNotifyWhileDragging(true);
        rangeSeekBarView.setOnRangeSeekBarChangeListener((bar, minValue, maxValue, action, isMin, pressedThumb) -> {
            updateCut(minValue, maxValue);
            if (action == MotionEvent.ACTION_MOVE) {
                // While a handle is dragged, the preview shows the frame under that handle.
                videoView.seekTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ? cutStart : cutEnd));
            } else if (action == MotionEvent.ACTION_UP) {
                // On release, playback restarts from the start of the selection.
                videoView.seekTo((int) cutStart);
                videoView.start();
            }
        });
        seekBarLayout.addView(rangeSeekBarView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, VideoTrimmerUtil.THUMB_HEIGHT));
        // This first updateCut call comes after the bar is created, because updateCut writes to
        // rangeSeekBarView; the scroll listener depends on the bar existing in the same way.
        updateCut(0, windowDuration);
    }

    /**
     * Pixels the strip has scrolled, counted from its start (the leading space gives -padding).
     */
    private int scrollXDistance() {
        LinearLayoutManager lm = (LinearLayoutManager) videoFrames.getLayoutManager();
        if (lm == null) {
            return 0;
        }
        int position = lm.findFirstVisibleItemPosition();
        View first = lm.findViewByPosition(position);
        if (first == null) {
            return 0;
        }
        // All items are assumed to share one width. For example, first visible item 3 with width
        // 120 and left -40 gives 400 px; at the very start, item 0's left equals the leading
        // space, giving -padding.
        return position * first.getWidth() - first.getLeft();
    }

    private void updateCut(long minValue, long maxValue) {
        cutStart = minValue + scrollPos;
        // cutEnd is capped so it never passes the clip's end.
        cutEnd = Math.min(videoDuration, maxValue + scrollPos);
        rangeSeekBarView.setStartEndTime(cutStart, cutEnd);
        // The label shows the length in seconds, for example 1500 ms as 1.5.
        tvSelected.setText(getString(R.string.cut_selected_duration, (cutEnd - cutStart) / 1000f));
    }

    private static String toSeconds(long ms) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, for example
        // 1500 becomes "1.500".
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }

    /**
     * Cuts the chosen part into a new cache file and opens the editor with it. The whole clip is
     * copied instead of cut.
     */
    private void cutAndEdit() {
        videoView.pause();
        Functions.getInstance().Show_loader(this, false, false);
        final String outputPath = Functions.getInstance().generateOutputPath(this);
        // A selection that covers the whole clip is copied as is, with no ffmpeg run; success then
        // means only that the copy exists.
        if (cutStart <= 0 && cutEnd >= videoDuration) {
            FileUtils.copyFile(videoPath, outputPath);
            onCutDone(outputPath, FileUtils.fileExists(outputPath));
            return;
        }
        if (commandEditor == null) {
            commandEditor = new CainCommandEditor();
        }
        // ffmpeg receives the start time and the length in seconds; a cut from 2000 to 9500 ms
        // passes "2.000" and "7.500".
        String[] command = CainCommandEditor.videoCut(videoPath, outputPath, toSeconds(cutStart), toSeconds(cutEnd - cutStart));
        // The status callback is moved onto the UI thread; it counts as success only if the status
        // is 0 and the output file exists.
        commandEditor.execCommand(command, status ->
                runOnUiThread(() -> onCutDone(outputPath, status == 0 && FileUtils.fileExists(outputPath))));
    }

    private void onCutDone(String outputPath, boolean success) {
        // The loader is dismissed before the finishing check, so it does not stay up while the
        // screen closes.
        Functions.getInstance().cancel_loader();
        if (isFinishing()) {
            return;
        }
        if (success) {
            gotoPreviewScreen(outputPath);
        } else {
            // A failed output is deleted so no partial file stays in the cache folder.
            FileUtils.deleteFile(outputPath);
            Toast.makeText(this, "Video cut failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same hand-over as the recorder: clips of 1000 ms or less are refused.
     */
    private void gotoPreviewScreen(String path) {
        // The duration is read again from the written file rather than taken as cutEnd - cutStart.
        long duration = Functions.getInstance().getVideoDurationFromFile(path);
        if (duration > MIN_CUT_DURATION) {
            Intent intent = new Intent(this, Preview_Video_A.class);
            intent.putExtra("draft_file", path);
            if (musicData != null) {
                intent.putExtra("musicData", musicData);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Toast.makeText(this, "Minimum 1 sec video required to upload!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable is removed before it is posted, so repeated resumes never stack two loops.
        handler.removeCallbacks(loopInRange);
        handler.post(loopInRange);
        // On resume, playback restarts from the start of the selection.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.seekTo((int) cutStart);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(loopInRange);
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The loop stops and the command editor is released before the activity is torn down; a
        // cut still running finds no editor to reuse afterwards.
        handler.removeCallbacks(loopInRange);
        if (commandEditor != null) {
            commandEditor.release();
            commandEditor = null;
        }
        super.onDestroy();
    }
}
