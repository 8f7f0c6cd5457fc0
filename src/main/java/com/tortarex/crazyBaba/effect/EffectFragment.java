/*
 * Shows a strip of video thumbnails under a range seek bar and applies one of four time effects to
 * the selected span. Dragging or scrolling moves the player of the hosting Preview_Video_A, along
 * with its separate audio track, and sets mCutStart and mCutEnd. Tapping an effect either passes
 * effectURL through unchanged or runs a chain of CainCommandEditor commands, each started from the
 * previous one's callback, that writes Variables.output_filter_file. On success the temporary part
 * files are removed and the output path goes to fragment_data_send. The fields hold state shared
 * by the seek bar listener, the scroll listener and the effect chains.
 */
package com.tortarex.crazyBaba.effect;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.media.CainCommandEditor;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.tortarex.crazyBaba.Filter.EffectAdapter;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Data_Send;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.EffectData;
import com.tortarex.crazyBaba.Video_Recording.Preview_Video_A;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.UIThreadUtil;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.VideoTrimmerAdapter;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.VideoTrimmerUtil;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget.RangeSeekBarView;
import com.tortarex.crazyBaba.Video_Recording.VideoTrimmer.widget.SpacesItemDecoration2;

import iknow.android.utils.thread.UiThreadExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host activity must be a Preview_Video_A: its player and audio fields are read through casts
 * in playback, seeking and scrolling.
 */
public class EffectFragment extends RootFragment {

    View view;
    /**
     * Static, so one value is shared by every instance. It is reset to 0 (None) in onCreateView
     * and set to the tapped index on each effect tap.
     */
    public static int select_effect_position;
    /**
     * Source clip for the thumbnails and for every cut, speed and rewind command; onRefresh
     * replaces it.
     */
    public String effectURL;
    ImageView mRedProgressIcon;
    Fragment_Data_Send fragment_data_send;

    /**
     * With MAX_SHOOT_DURATION this gives 1000 ms per thumbnail inside the bar for clips longer
     * than 3000 ms.
     */
    public static final int MAX_COUNT_RANGE = 3;  //seekBar的区域内一共有多少张图片


    private RecyclerView mVideoThumbRecyclerView;
    private VideoTrimmerAdapter mVideoThumbAdapter;
    private RangeSeekBarView mRangeSeekBarView;

    private LinearLayout mSeekBarLayout;
    /**
     * Left and right bounds of the selection in absolute video milliseconds, that is, bar value
     * plus scrollPos.
     */
    private long mLeftProgressPos;
    private long mRightProgressPos;
    /**
     * Playback marker in ms; it is reset to the left bound when playback passes the right bound.
     */
    private long mRedProgressBarPos = 0;
    /**
     * Milliseconds that the thumbnail strip's horizontal scroll adds to the bar's values, which
     * are relative to the visible window.
     */
    private long scrollPos = 0;
    /**
     * Clip length in milliseconds, as supplied by the constructor.
     */
    int mDuration;
    /**
     * Number of thumbnails requested; it also sets the item decoration's spacing count.
     */
    private int mThumbsTotalCount;



    public
    static final long MAX_SHOOT_DURATION = 3000; //最大截取的视频长度
    /**
     * Computed as (mDuration - 3000) / (thumbnails - 3). For example, a 9000 ms clip has 9
     * thumbnails, giving 6000 / 6 = 1000 ms.
     */
    private float mAverageMsPx;//每张缩略图对应的毫秒数

     /**
      * Re-read from the activity before most uses, so the activity can replace its player without
      * this field going stale.
      */
     SimpleExoPlayer player;
    ImageView mPlayView;
    /**
     * Created by the first effect tap and reused by later ones.
     */
    CainCommandEditor mCommandEditor=null;
    /**
     * Copy of mDuration that the effect methods format as the total time.
     */
    long duration=0l;
    RecyclerView recyclerViewEffect;
    EffectAdapter effectAdapter;
    /**
     * 初始化RangeSeekBarView
     */
    private void initRangeSeekBarView() {

        // This runs once per view. A second call for the same view would add another decoration
        // and seek bar, so a bar already in this view's layout acts as the guard; a rebuilt view
        // gets its own bar, unscrolled.
        if (mRangeSeekBarView != null && mRangeSeekBarView.getParent() == mSeekBarLayout) {
            return;
        }
        scrollPos = 0;
        mLeftProgressPos = 0;
        // A clip of 3000 ms or less gets 3 thumbnails and a right bound at its end. A longer clip
        // gets duration / 3000 * 3 thumbnails, truncated to int (10000 ms gives 10), and a fixed
        // 3000 ms window.
        if (mDuration <=MAX_SHOOT_DURATION) {
            mThumbsTotalCount = MAX_COUNT_RANGE;
            mRightProgressPos = mDuration;
        } else {
            mThumbsTotalCount = (int) (mDuration * 1.0f / (MAX_SHOOT_DURATION * 1.0f) * MAX_COUNT_RANGE);
            mRightProgressPos = MAX_SHOOT_DURATION;
        }
        // The cut bounds start equal to the drawn window, so an effect tapped before any drag uses
        // the first window.
        mCutStart = mLeftProgressPos;
        mCutEnd = mRightProgressPos;
        mVideoThumbRecyclerView.addItemDecoration(new SpacesItemDecoration2(VideoTrimmerUtil.RECYCLER_VIEW_PADDING, mThumbsTotalCount));

        // The bar's range runs from 0 to the window end. Absolute times come from adding scrollPos
        // in the listeners.
        mRangeSeekBarView = new RangeSeekBarView(getContext(), mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setMinShootTime(1000L);
        // The listener below seeks on ACTION_MOVE, so the preview follows a thumb while it is
        // dragged.
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        mSeekBarLayout.addView(mRangeSeekBarView);

        // When there are 3 thumbnails or fewer, nothing lies outside the window, and a zero rate
        // keeps scrollPos at 0 in onScrolled.
        if ((mThumbsTotalCount - MAX_COUNT_RANGE) > 0) {
            mAverageMsPx = (mDuration - MAX_SHOOT_DURATION) / (float) (mThumbsTotalCount - MAX_COUNT_RANGE);
        } else {
            mAverageMsPx = 0;
        }

    }

    /**
     * 监听
     */
    int addCount=0;
    /**
     * Converts the bar's window-relative values to absolute ms: a min value of 500 with scrollPos
     * 2000 gives a left bound of 2500.
     */
    private final RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar
                , long minValue, long maxValue, int action, boolean isMin,
                                                RangeSeekBarView.Thumb pressedThumb) {
            mLeftProgressPos = minValue + scrollPos;
            mRedProgressBarPos = mLeftProgressPos;
            mRightProgressPos = maxValue + scrollPos;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, the preview shows the frame under the thumb being moved,
                    // left or right.
                    seekTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ?
                            mLeftProgressPos : mRightProgressPos));
                    break;
                // Only releasing a thumb commits the cut bounds; dragging alone leaves mCutStart
                // and mCutEnd unchanged.
                case MotionEvent.ACTION_UP:
                    seekTo((int) mLeftProgressPos);
                    mCutStart = mLeftProgressPos;
                    mCutEnd = mRightProgressPos;

                    break;
                default:
                    break;
            }
            // Updates the bar's displayed times to the absolute bounds after every event.
            mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        }
    };


    /**
     * 监听 RecyclerView 滚动 初始化 指示器 位置
     * 能够拉动的距离
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // Horizontal pixel distance the strip has scrolled, measured from the first visible
            // thumbnail.
            int scrollX = calcScrollXDistance();
            //达不到滾動的距離
            if (scrollX == -VideoTrimmerUtil.RECYCLER_VIEW_PADDING) {
                scrollPos = 0;
            } else {
                // Pixels past the padding become ms at mAverageMsPx per THUMB_WIDTH pixels. For
                // example, with 1000 ms per thumbnail, scrolling one thumbnail width past the
                // padding gives scrollPos 1000.
                scrollPos = (long) (mAverageMsPx * (VideoTrimmerUtil.RECYCLER_VIEW_PADDING + scrollX)
                        / VideoTrimmerUtil.THUMB_WIDTH);
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                mRedProgressBarPos = mLeftProgressPos;
                // Playback, with the separate audio track, is paused during a scroll so the
                // preview stays on the new left bound.
                player=((Preview_Video_A)getActivity()).player;
                if (player!=null && player.isPlaying()) {

                    player.pause();
                    setPlayPauseViewIcon(player.isPlaying());

                    if (((Preview_Video_A) getActivity()).audio!=null)
                        ((Preview_Video_A) getActivity()).audio.pause();
                }
                seekTo(mLeftProgressPos);
                mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                mRangeSeekBarView.invalidate();
                // Unlike a thumb drag, a scroll commits the cut bounds at once.
                mCutStart = mLeftProgressPos;
                mCutEnd = mRightProgressPos;

             }
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            if (layoutManager == null) {return;}
            // When the last fully visible item is between index count-1 and count+3, a null entry
            // is appended. This lets the strip keep scrolling past the last real thumbnail, up to
            // six times in total.
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition > mThumbsTotalCount - 2 &&
                    lastVisibleItemPosition <= mThumbsTotalCount + 3) {
                addCount++;
                if (addCount < 7) {mVideoThumbAdapter.addBitmaps(null);}
            }
          }
    };

    /**
     * 计算滚动的距离
     * 处理滚动条
     *
     * @return 总距离
     */
    private int calcScrollXDistance() {
        int scrollXDistance = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mVideoThumbRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleChildView = layoutManager.findViewByPosition(position);
            if (firstVisibleChildView != null) {
                // Assumes equal item widths. With the first visible item at index 2, 100 px wide
                // and its left edge at -30, the distance is 2 * 100 + 30 = 230.
                scrollXDistance = (position) * firstVisibleChildView.getWidth() - firstVisibleChildView.getLeft();
            }
        }
        return scrollXDistance;


    }


    /**
     * 在后台截取视频缩略图
     */
    private void startShootVideoThumbs(final Context context, final Uri videoUri, int totalThumbsCount, long startPosition, long endPosition) {
        // Each non-null bitmap is posted through UiThreadExecutor, so the adapter changes on the
        // UI thread; null bitmaps are dropped.
        VideoTrimmerUtil.shootVideoThumbInBackground(context, videoUri, totalThumbsCount, startPosition, endPosition,
                (bitmap, interval) -> {
                    if (bitmap != null) {
                        UiThreadExecutor.runTask("", () -> mVideoThumbAdapter.addBitmaps(bitmap), 0L);
                    }
                });



    }



    /**
     * Takes the source clip path, its length in ms, and the receiver of each effect's output path.
     */
    public EffectFragment(String effectURL, int mDuration, Fragment_Data_Send fragment_data_send) {
        super();
        this.effectURL=effectURL;
        this.mDuration=mDuration;
        this.fragment_data_send=fragment_data_send;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_effect, container, false);
        // The player may stay null when there is no activity yet; later methods read it again from
        // the activity.
        if (getActivity()!=null)
            player=((Preview_Video_A)getActivity()).player;

        recyclerViewEffect=view.findViewById(R.id.recylerviewEffect);
        mPlayView = view.findViewById(R.id.icon_video_play);


        mSeekBarLayout = view.findViewById(R.id.seekBarLayout);
        mVideoThumbRecyclerView = view.findViewById(R.id.videoFrames);
        //初始化 mVideoThumbRecyclerView

        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mVideoThumbAdapter = new VideoTrimmerAdapter(getContext());
        mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
        // The scroll listener is registered before any thumbnail arrives; until then there is
        // nothing to scroll.
        mVideoThumbRecyclerView.addOnScrollListener(mOnScrollListener);

        mRedProgressIcon = view.findViewById(R.id.positionIcon);

        mPlayView.setOnClickListener((view) -> {
            playVideoOrPause();
        });


        // Each new view starts with "None" selected.
        select_effect_position=0;
        // The list order defines the indices that the tap handler below dispatches on: 0 None, 1
        // slow motion, 2 repeat, 3 rewind.
        List<EffectData> effectData = new ArrayList<>();
        effectData.add(new EffectData("None", R.raw.normal));
        effectData.add(new EffectData("Slow motion", R.raw.slow));
        effectData.add(new EffectData("Repeat", R.raw.repeat));
        effectData.add(new EffectData("Rewind", R.raw.rewind));

        effectAdapter = new EffectAdapter(getContext(), effectData, ((v, effect_position) -> {
            select_effect_position=effect_position;

            if (effect_position==0){
                // "None" runs no command and hands the current source straight to the receiver.
                fragment_data_send.onDataSent(effectURL);
            }
            else if (effect_position==1){
                performSlowMotion();
            }
            else if (effect_position==2){
                performRepeat();
            }
            else if (effect_position==3){
                performRewind();
            }
            // Redraws every item after each tap, whichever effect was chosen.
            effectAdapter.notifyDataSetChanged();
        }));
        effectAdapter.setHasStableIds(true);
        recyclerViewEffect.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewEffect.setAdapter(effectAdapter);

        // Must run before startShootVideoThumbs, because it computes mThumbsTotalCount, which sets
        // how many thumbnails are shot.
        initRangeSeekBarView();

        // Thumbnails span the whole clip, from 0 to mDuration ms.
        startShootVideoThumbs(getContext(),
                Uri.parse(effectURL), mThumbsTotalCount, 0, mDuration);


        return view;
    }



    //video play pause
    private void playVideoOrPause() {
        player=((Preview_Video_A)getActivity()).player;
        if (player==null){return;}
        // The audio track is seeked to the video's position before the toggle, so the two stay
        // aligned after a pause and resume.
        mRedProgressBarPos = player.getCurrentPosition();

        if (((Preview_Video_A) getActivity()).audio!=null)
            ((Preview_Video_A) getActivity()).audio.seekTo((int) mRedProgressBarPos);

        if (player.isPlaying()) {player.pause();
            if (((Preview_Video_A) getActivity()).audio!=null)
                ((Preview_Video_A) getActivity()).audio.pause();
        }
        else {
            player.play();
            if (((Preview_Video_A) getActivity()).audio!=null)
                ((Preview_Video_A) getActivity()).audio.start();
        }
        // The icon follows the player's state after the toggle.
        setPlayPauseViewIcon(player.isPlaying());
    }


    public void onRefresh(String s) {

        // Only the source for later effects changes; the thumbnails and range are not rebuilt.
        // The tab's own output is no new source: time effects start from the clip before them.
        if (!s.equals(Variables.output_filter_file)) {
            this.effectURL=s;
        }
    }

    /**
     * seek to the select position
     */
    private void seekTo(long msec) {
        player=((Preview_Video_A)getActivity()).player;
        // The video and the separate audio track are moved to the same millisecond before the
        // progress check.
        player.seekTo((int) msec);

        if (((Preview_Video_A) getActivity()).audio!=null)
            ((Preview_Video_A) getActivity()).audio.seekTo((int) msec);

        updateVideoProgress();
    }

    /**
     * Reset the progress position once playback has passed the right bound
     */
    private void updateVideoProgress() {
        if (player == null) {return;}
        long currentPosition = player.getCurrentPosition();
        // Example: with a right bound of 3000 ms, a player at 3200 ms sends the marker back to the
        // left bound.
        if (currentPosition >= mRightProgressPos) {mRedProgressBarPos = mLeftProgressPos;}
    }



    /**
     * 更新 顯示播放按钮
     */
    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_pause_icon_new : R.drawable.ic_play_icon_new);
    }

    /**
     * Splits the source around the selection, slows the selected part to half speed, and joins the
     * parts back in order into the output file.
     */
    private void performSlowMotion() {
        try {
            // Each failure path below hides this loader again.
            Functions.getInstance().Show_loader(getActivity(),false,false);
            if (mCommandEditor == null) {mCommandEditor = new CainCommandEditor();}

            duration=mDuration;

            long start_min = TimeUnit.MILLISECONDS.toMinutes(mCutStart);   //min
            long start_sec =TimeUnit.MILLISECONDS.toSeconds(mCutStart) % 60;    //sec
            long end_min = TimeUnit.MILLISECONDS.toMinutes(mCutEnd);   //min
            long end_sec =TimeUnit.MILLISECONDS.toSeconds(mCutEnd) % 60;    //sec
            long total_min = TimeUnit.MILLISECONDS.toMinutes(duration);   //min
            long total_sec =TimeUnit.MILLISECONDS.toSeconds(duration) % 60;    //sec

            // The selection length is truncated to whole seconds: 2900 ms becomes "2.0".
            long cut_ms = (mCutEnd - mCutStart);   //ms
            long cut_sec =TimeUnit.MILLISECONDS.toSeconds(cut_ms);    //sec
            // Start, end and total are written as minutes and the seconds within that minute with
            // ".0" appended. For example, 2500 ms becomes "0:2.0" and 75000 ms "1:15.0".
            // zeroToStart and videoTovideoTotal compare these strings, so any change to the format
            // changes which segments are built.
            String starttime = start_min+":"+start_sec+".0";
            String endtime = end_min+":"+end_sec+".0";
            String totaltime = total_min+":"+total_sec+".0";
            String etime = cut_sec+".0";

            // Because seconds are truncated, any start below 1000 ms counts as the clip's start.
            // Likewise, an end in the same whole second as the total counts as the clip's end.
            boolean zeroToStart = starttime.equalsIgnoreCase("0:0.0");
            boolean videoTovideoTotal = endtime.equalsIgnoreCase(totaltime);
            videoPathList = new ArrayList<>();

            if (zeroToStart){
                videoPathList.add(Variables.needToChange);
            }

            else if (!videoTovideoTotal){
                videoPathList.add(Variables.part1);
                videoPathList.add(Variables.needToChange);
            }
            else {
                videoPathList.add(Variables.part1);
            }

            // Adds the tail entry: part2 when the selection ends early. In the whole-clip case
            // needToChange is not added again, because the first branch already put it in.
            if (videoTovideoTotal){
                if (!zeroToStart) videoPathList.add(Variables.needToChange);
            }
            else {
                videoPathList.add(Variables.part2);
            }
            // {start, duration} of the cuts into the first and the last entry of the one- and
            // two-part layouts. The whole clip is the selection alone, cut twice into
            // needToChange.
            String[] cut1 = zeroToStart ? new String[]{starttime, etime}
                    : new String[]{"0.0", starttime};
            String[] cut2 = zeroToStart && !videoTovideoTotal ? new String[]{endtime, totaltime}
                    : new String[]{starttime, etime};

            if (videoPathList.size()<=2){
                // The list's shape tells which segments exist. It is [needToChange] when the
                // selection covers the whole clip, [needToChange, part2] when it starts at 0,
                // [part1, needToChange] when it runs to the end, and [part1, needToChange, part2]
                // when it sits strictly inside. Only the size-3 layout takes the else branch.
                mCommandEditor.execCommand(
                        CainCommandEditor.videoCut(effectURL,videoPathList.get(0),cut1[0],cut1[1]),
                        result -> {
                            // A negative result means the command failed. The chain stops there,
                            // the loader is hidden and the temporary parts are removed.
                            if (result <0){
                                Functions.getInstance().cancel_loader();
                                deleteFiles();
                            }
                            else {
                                mCommandEditor.execCommand(
                                        CainCommandEditor.videoCut(effectURL,videoPathList.get(videoPathList.size()-1),cut2[0],cut2[1]),
                                        rs -> {
                                            if (rs <0){
                                                Functions.getInstance().cancel_loader();
                                                deleteFiles();
                                            }
                                            else {
                                                // A factor of 0.5 writes the selected part, slowed
                                                // to half speed, into videoChanged.
                                                mCommandEditor.execCommand(
                                                        CainCommandEditor.adjustVideoSpeed(Variables.needToChange,Variables.videoChanged, 0.5f),
                                                        rs1 -> {
                                                            // The slowed file takes needToChange's place at the
                                                            // same index, so the join keeps the segments in time
                                                            // order.
                                                            int position=videoPathList.indexOf(Variables.needToChange);
                                                            videoPathList.remove(position);
                                                            videoPathList.add(position,Variables.videoChanged);

                                                            mCommandEditor.execCommand(
                                                                    CainCommandEditor.concatVideo(getActivity(),videoPathList, Variables.output_filter_file),
                                                                    rs2 -> {
                                                                        if (rs2 <0){
                                                                            Functions.getInstance().cancel_loader();
                                                                            deleteFiles();
                                                                        }
                                                                        else {
                                                                            Functions.getInstance().cancel_loader();
                                                                            // Cleanup and delivery run on the UI thread.
                                                                            // deleteFiles walks videoPathList, which now holds
                                                                            // videoChanged, so that file is removed along with
                                                                            // the parts.
                                                                            UIThreadUtil.runOnUiThread(() -> {
                                                                                deleteFiles();
                                                                                    fragment_data_send.onDataSent(Variables.output_filter_file);

                                                                                });
                                                                            }
                                                                    }
                                                            );
                                                        }
                                                );
                                            }
                                        }
                                );
                            }
                        }
                );
            }
            else {
                // Three-part layout: the parts before, inside and after the selection are cut one
                // after another, then sped and joined as above.
                mCommandEditor.execCommand(
                        CainCommandEditor.videoCut(effectURL,videoPathList.get(0),"0.0",starttime),
                        result -> {
                            if (result <0){
                                Functions.getInstance().cancel_loader();
                                deleteFiles();
                            }
                            else {
                                mCommandEditor.execCommand(
                                        CainCommandEditor.videoCut(effectURL,videoPathList.get(1),starttime,etime),
                                        rs -> {
                                            if (rs <0){
                                                Functions.getInstance().cancel_loader();
                                                deleteFiles();
                                            }
                                            else {
                                                mCommandEditor.execCommand(
                                                        CainCommandEditor.videoCut(effectURL,videoPathList.get(2),endtime,totaltime),
                                                        rs1 -> {
                                                            if (rs1 <0){
                                                                Functions.getInstance().cancel_loader();
                                                                deleteFiles();
                                                            }
                                                            else {
                                                                mCommandEditor.execCommand(
                                                                        CainCommandEditor.adjustVideoSpeed(Variables.needToChange,Variables.videoChanged, 0.5f),
                                                                        rs2 -> {
                                                                            // Same swap as the shorter layout: the slowed file
                                                                            // replaces needToChange at index 1, between part1
                                                                            // and part2.
                                                                            int position=videoPathList.indexOf(Variables.needToChange);
                                                                            videoPathList.remove(position);
                                                                            videoPathList.add(position,Variables.videoChanged);

                                                                            mCommandEditor.execCommand(
                                                                                    CainCommandEditor.concatVideo(getActivity(),videoPathList, Variables.output_filter_file),
                                                                                    rs3 -> {
                                                                                        if (rs3 <0){
                                                                                            Functions.getInstance().cancel_loader();
                                                                                            deleteFiles();
                                                                                        }
                                                                                        else {
                                                                                        Functions.getInstance().cancel_loader();
                                                                                        UIThreadUtil.runOnUiThread(() -> {
                                                                                            deleteFiles();
                                                                                             fragment_data_send.onDataSent(Variables.output_filter_file);
                                                                                        });
                                                                                     }
                                                                                    }
                                                                            );
                                                                        }
                                                                );
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                );
                            }
                        }
                );
            }
        }
        catch (Exception e){

            // Catches exceptions thrown while the commands are built and started. The loader is
            // hidden and any parts already written are removed.
            Functions.getInstance().cancel_loader();
            Log.e("Exception", e.toString());
            deleteFiles();
        }
    }

    /**
     * Cuts the selection once into repeat1. The path list names repeat1 twice, so the join plays
     * the selection two times in a row.
     */
    private void performRepeat()
    {
        try {
            Functions.getInstance().Show_loader(getActivity(),false,false);
            if (mCommandEditor == null) {mCommandEditor = new CainCommandEditor();}

            duration=mDuration;

            long start_min = TimeUnit.MILLISECONDS.toMinutes(mCutStart);   //min
            long start_sec =TimeUnit.MILLISECONDS.toSeconds(mCutStart) % 60;    //sec
            long end_min = TimeUnit.MILLISECONDS.toMinutes(mCutEnd);   //min
            long end_sec =TimeUnit.MILLISECONDS.toSeconds(mCutEnd) % 60;    //sec
            long total_min = TimeUnit.MILLISECONDS.toMinutes(duration);   //min
            long total_sec =TimeUnit.MILLISECONDS.toSeconds(duration) % 60;    //sec

            long cut_ms = (mCutEnd - mCutStart);   //ms
            long cut_sec =TimeUnit.MILLISECONDS.toSeconds(cut_ms);    //sec
            String starttime = start_min+":"+start_sec+".0";
            String endtime = end_min+":"+end_sec+".0";
            String totaltime = total_min+":"+total_sec+".0";
            String etime = cut_sec+".0";

            boolean zeroToStart = starttime.equalsIgnoreCase("0:0.0");
            boolean videoTovideoTotal = endtime.equalsIgnoreCase(totaltime);
            videoPathList = new ArrayList<>();

            // When the selection starts at the clip's start, the repeats alone are listed here.
            // The untouched source is appended after them in finalListPath below.
            if (zeroToStart){
                videoPathList.add(Variables.repeat1);
                videoPathList.add(Variables.repeat1);
            }
            else if (!videoTovideoTotal){
                videoPathList.add(Variables.part1);
                videoPathList.add(Variables.repeat1);
                videoPathList.add(Variables.repeat1);
                videoPathList.add(Variables.part2);
            }
            else {
                // Selection running to the end: the source is placed before the repeats in
                // finalListPath below.
                videoPathList.add(Variables.repeat1);
                videoPathList.add(Variables.repeat1);
            }


            // The selection is cut to repeat1 by its start and its whole-second length before
            // either layout continues.
            mCommandEditor.execCommand(
                    CainCommandEditor.videoCut(effectURL,Variables.repeat1,starttime,etime),
                    result -> {
                        if (result <0){
                            Functions.getInstance().cancel_loader();

                        }
                        else {
                            // Two entries mean the selection touches the start or the end of the
                            // clip. The whole source then joins the repeats instead of separate
                            // outer parts.
                            if (videoPathList.size()==2){
                                // This list is separate from videoPathList, so the later
                                // deleteFiles, which walks videoPathList, removes repeat1 but not
                                // effectURL.
                                List<String> finalListPath = new ArrayList<>();
                                if (zeroToStart){
                                    finalListPath.addAll(videoPathList);
                                    finalListPath.add(effectURL);
                                }
                                else {
                                    finalListPath.add(effectURL);
                                    finalListPath.addAll(videoPathList);
                                }

                                mCommandEditor.execCommand(
                                        CainCommandEditor.concatVideo(getActivity(),finalListPath, Variables.output_filter_file),
                                        result2 -> {
                                            // The loader is hidden whatever the result; only a
                                            // non-negative result delivers the output.
                                            Functions.getInstance().cancel_loader();
                                            if (result2 >=0){
                                                UIThreadUtil.runOnUiThread(() -> {
                                                deleteFiles();
                                                fragment_data_send.onDataSent(Variables.output_filter_file);

                                             });
                                            }
                                        }
                                );
                            }
                            else {
                                // Four-entry layout: both outer parts are cut from effectURL
                                // before videoPathList is joined.
                                mCommandEditor.execCommand(
                                        CainCommandEditor.videoCut(effectURL,Variables.part1,"0.0",endtime),
                                        rs1 -> {
                                            if (rs1 <0){
                                                Functions.getInstance().cancel_loader();

                                            }
                                            else {
                                                mCommandEditor.execCommand(
                                                        CainCommandEditor.videoCut(effectURL,Variables.part2,endtime,totaltime),
                                                        rs2 -> {
                                                            if (rs2 <0){
                                                                Functions.getInstance().cancel_loader();

                                                            }
                                                            else {
                                                                mCommandEditor.execCommand(
                                                                        CainCommandEditor.concatVideo(getActivity(),videoPathList, Variables.output_filter_file),
                                                                        rs3 -> {
                                                                            // As in the shorter layout, a failed join only hides
                                                                            // the loader, and nothing is delivered.
                                                                            Functions.getInstance().cancel_loader();
                                                                            if (rs3 >=0){
                                                                                UIThreadUtil.runOnUiThread(() -> {
                                                                                deleteFiles();
                                                                                fragment_data_send.onDataSent(Variables.output_filter_file);
                                                                            });
                                                                            }
                                                                        }
                                                                );
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                );
                            }
                        }
                    }
            );
        }
        catch (Exception e){

            Functions.getInstance().cancel_loader();
            Log.e("Exception", e.toString());
        }
    }



    /**
     * Reverses the whole source with a single command; the selection is not used.
     */
    private void performRewind(){
        try {
            Functions.getInstance().Show_loader(getActivity(),false,false);
            // Clears temporary files left by an earlier effect before this one starts.
            // videoPathList still holds that effect's paths at this point.
            deleteFiles();
            if (mCommandEditor == null) {mCommandEditor = new CainCommandEditor();}
            mCommandEditor.execCommand(
                    CainCommandEditor.rewindVideo(effectURL,Variables.output_filter_file),
                    result -> {
                        // On failure a short toast is shown on the UI thread after the loader is
                        // hidden.
                        if (result <0){
                            Functions.getInstance().cancel_loader();
                            UIThreadUtil.runOnUiThread(() -> {
                                Toast.makeText(getActivity(),"aac transcoding failed",Toast.LENGTH_SHORT).show();
                            });
                        }
                        else {
                            Functions.getInstance().cancel_loader();
                            UIThreadUtil.runOnUiThread(() -> {
                                // On success the temporary files are cleared and the output path
                                // is delivered on the UI thread.
                                deleteFiles();
                                fragment_data_send.onDataSent(Variables.output_filter_file);
                            });
                        }
                    }
            );
        }
        catch (Exception e){

            Functions.getInstance().cancel_loader();
            Log.e("Exception", e.toString());
        }

    }


    /**
     * mCutStart starts at 0 and mCutEnd at the end of the drawn range (initRangeSeekBarView) until
     * the user releases a thumb or scrolls the thumbnails.
     */
    long mCutStart=0;
    /**
     * mCutEnd holds this only until initRangeSeekBarView runs, which onCreateView does on every
     * view creation.
     */
    long maxValue = 5000;
    long mCutEnd= maxValue;
    /**
     * Written by the slow-motion and repeat chains and read by deleteFiles. Each effect run
     * replaces it with a new list.
     */
    ArrayList<String> videoPathList = new ArrayList<>();

    private void deleteFiles() {

        // Only the temporary parts are removed; effectURL is the clip every effect starts from.
        File file = new File(Variables.needToChange);
        // The exists checks let this run repeatedly, and on files that were never written, without
        // side effects.
        if (file.exists()){
            file.delete();
        }
        File file2 = new File(Variables.part1);
        if (file2.exists()){
            file2.delete();
        }
        File file3 = new File(Variables.part2);
        if (file3.exists()){
            file3.delete();
        }
        File file4;
        // The list reaches files the fixed paths above do not cover, such as videoChanged and
        // repeat1. Duplicate entries are harmless, since a second delete finds no file.
        for (int i = 0;i<videoPathList.size();i++){
            file4 = new File(videoPathList.get(i));
            if (file4.exists()){
                file4.delete();
            }
        }
    }



}
