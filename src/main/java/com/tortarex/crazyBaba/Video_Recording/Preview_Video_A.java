/*
 * Lets the user edit a recorded clip before posting it: adding text, image and GIF stickers, a
 * colour filter, a cover frame, a separate sound and special effects. The normal preview is an
 * ExoPlayer drawn through a GPUPlayerView inside movieWrapperView. The effects tab instead plays
 * the clip with a second MediaPlayer, whose frames pass through
 * DecoderOutputSurface/EncoderSurface on a worker thread onto the TextureView tv_video. The
 * optional sound is a third player, `audio`, which the code starts, pauses and rewinds alongside
 * whichever preview is visible. Pressing Next runs performNext, which goes through these steps in
 * order: music mix (musicMergeCommand, audioVideoMix), then one ffmpeg pass per GIF sticker
 * (addGifToVideo), then Save_Video, which burns in the filter, text and image stickers and opens
 * Post_Video_A.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bokecc.shortvideo.specialeffect.DecoderOutputSurface;
import com.bokecc.shortvideo.specialeffect.EncoderSurface;
import com.bokecc.shortvideo.specialeffect.Resolution;
import com.bokecc.shortvideo.specialeffect.effect.BaseEffect;
import com.bumptech.glide.Glide;
import com.cgfay.media.CainCommandEditor;
import com.cgfay.media.VideoEditorUtil;
import com.cgfay.uitls.bean.MusicData;
import com.cgfay.uitls.utils.FileUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.TriangleEdgeTreatment;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Filter.ColorAdapter;
import com.tortarex.crazyBaba.Filter.StickerAdapter;
import com.tortarex.crazyBaba.Filter.StickerGifAdapter;
import com.tortarex.crazyBaba.Filter.TextAdapter;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Data_Send;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Utility;
import com.tortarex.crazyBaba.apilibrary.data.ColorData;
import com.tortarex.crazyBaba.apilibrary.data.ImageData;
import com.tortarex.crazyBaba.apilibrary.data.TextData;
import com.tortarex.crazyBaba.effect.EffectFilterFragment;
import com.tortarex.crazyBaba.effect.EffectFragment;
import com.tortarex.crazyBaba.effect.Fragment_Data_SendArry;
import com.tortarex.crazyBaba.effect.SpecialEffectInfo;
import com.tortarex.filtersdk.ApplicationFilter;
import com.tortarex.filtersdk.FilterCallback;
import com.tortarex.filtersdk.Filters;
import com.tortarex.filtersdk.egl.filter.GlAddTextFilter;
import com.tortarex.filtersdk.egl.filter.GlFilter;
import com.tortarex.filtersdk.egl.filter.GlFilterGroup;
import com.tortarex.filtersdk.gpuv.GPUMp4Composer;
import com.tortarex.filtersdk.gpuv.GPUPlayerView;
import com.tortarex.filtersdk.gpuv.PlayerScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for ExoPlayer events, clicks, filter choice, new clip paths and
 * effect lists from the effect fragments, the TextureView surface and MediaPlayer preparation, so
 * all of these callbacks work on the fields below.
 */
public class Preview_Video_A extends BaseActivity
        implements Player.EventListener, View.OnClickListener, FilterCallback, Fragment_Data_Send,Fragment_Data_SendArry, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener{

    /**
     * The chosen cover frame. It is set to the first sampled frame when GetCoverImages finishes
     * and replaced when another frame is tapped. gotoPostScreen compresses it to PNG. While it is
     * still null, selectCoverTab shows a loader instead of the cover panel.
     */
    Bitmap coverImage;
    /**
     * Static, so the value is shared through the class rather than the instance; onCreate resets
     * both positions to 0 for each new editing screen.
     */
    public static int select_position;
    public static int select_effect_position;
    /**
     * Callback registered through setOnButtonListener. onClick calls it with true for apply/cancel
     * when the effect fragment reports edits or a revoke, and with false for the revoke button.
     * The calls have no null check, so it has to be registered before those buttons are used.
     */
    public interface OnButtonListener{
        void onButtonClick(boolean apply);
    }
    protected OnButtonListener onActionButtonListener;
    public interface OnBitmapGetListener {
        void onBitmapGet(Bitmap bitmap);
    }
    RecyclerView recylerview;
    RecyclerView recylerviewtext,recylerviewcolor,stickerRecyclerList;
    /**
     * Main preview player. Set_Player replaces it for every new clip, and onDestroy releases it.
     * Its volume is 0 whenever a separate sound is loaded into `audio`.
     */
    public SimpleExoPlayer player;
    private String video_url;
    private TextureView tv_video;

    /**
     * Holds the GPUPlayerView that shows the ExoPlayer with the live filter. It and ll_video
     * (which holds tv_video) are toggled so that only one preview is visible at a time.
     */
    MovieWrapperView movieWrapperView;
    /**
     * Built once by setVideoSize on a worker thread. The encoder surface wraps tv_video's
     * SurfaceTexture as the drawing target. The decoder surface receives mediaPlayer's frames and
     * renders them with EffectFilterFragment.effectList.
     */
    private DecoderOutputSurface decoderSurface;
    private EncoderSurface encoderSurface;
    /**
     * Set while a dragged sticker or text sits inside the delete zone; the finger-up handler in
     * addStickers/addTextImages reads it to remove the view.
     */
    boolean isdelete=false,isdeletetext=false;
    RelativeLayout tabs_main_layout;
    private ViewPagerAdapter adapter;
    EditText et_text;
    ImageView img_bag,img_center,img_music,img_delete_txt;
    RelativeLayout relative_main;
    TextView add_sound_txt,add_delete_txt;
    LinearLayout llFilter, llCover, llText, ll_txt_show,ll_sound,lleffects,ll_video;
    CardView card_view_img,card_view_sticker,card_view_effect;
    LinearLayout ll_edit_txt,lltext_rv;
    /**
     * Frame sampler for the cover strip. `time` is the clip length in microseconds, `incrementer`
     * is an eighth of it, and `counter` is the current sample time. getBitmaps releases it when
     * done.
     */
    MediaMetadataRetriever mmr;
    double time;
    double fps;
    long incrementer;
    long counter = 0;
    GPUPlayerView gpuPlayerView;
    /**
     * Makes onPlaybackStateChanged copy the ExoPlayer duration only on the first READY state.
     */
    private boolean durationSet = false;
    protected TabLayout tabLayout;
    private boolean isCoverClicked = false;
    LinearLayout llStickers;
    ImageView imgCover;
    FrameLayout frame_main;
    MaterialCardView card_shape;
    int height, width;
    float screen_width, screen_height;
    private boolean isOutSide;

    TextView btnNext;
    LinearLayout viewEffect;

    ColorAdapter colorAdapter;
    TextAdapter textAdapter;
    StickerAdapter stickerAdapter;
    StickerGifAdapter stickerGifAdapter;

    CoverImageAdapter coverImageAdapter;
    CainCommandEditor mCommandEditor = null;
    /**
     * ExoPlayer duration in milliseconds; it stays 0 until the first READY. onPrepared divides by
     * it to place restored effect bars, so it is checked for zero there.
     */
    long duration = 0;

    Activity activity;
    /**
     * `audio` is the looping chosen sound. `mediaPlayer` is the effect-preview player; it is muted
     * whenever `audio` exists and is released in onPause/onStop, then rebuilt later.
     */
    public MediaPlayer audio, mediaPlayer;

    Handler handler;
    Runnable runnable;

    /**
     * `images` holds sticker ImageViews, each tagged with its file path. `textimages` holds text
     * snapshots and is index-aligned with text_string_edit, so both lists are always added to and
     * removed from together.
     */
    ArrayList<ImageView> images, textimages;
    ArrayList<ImageData> img_list;
    RecyclerView imageRecyclerList;

    ArrayList<FilterData> durationlist;

    /**
     * textAlignment cycles 0–2 and textBackground toggles 0/1; both are driven by taps in
     * onCreate. duration_effect is the effect player's length in milliseconds.
     */
    int textAlignment = 0, textBackground = 0, z = 0, duration_effect;
    /**
     * Gesture modes shared by viewTransformation and viewTransformationText: DRAG follows one
     * finger, ZOOM scales and rotates with two, NONE ignores moves.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    float initialTouchX, initialTouchY;
    ImageView img_apply_effect, img_cancel_effect;
    /**
     * Touch state shared by both gesture handlers. lastEvent holds the two pointer positions when
     * a second finger lands; d is the angle at that moment; xCoOrdinate/yCoOrdinate are the
     * offsets between the view's position and the finger's raw position at touch-down.
     */
    float[] lastEvent = null;
    float d = 0f;
    float newRot = 0f, xCoOrdinate, yCoOrdinate;
    /**
     * iskeydone becomes true once the current text has been turned into an image. The Enter key
     * and the keyboard-hide detector can both trigger showtextImg, and this flag keeps it from
     * running twice. iskeybord records that the keyboard was seen open.
     */
    boolean isMove, iskeydone;
    boolean isEffectApplied;
    private int mode = NONE;
    private final PointF start = new PointF(), mid = new PointF();
    boolean iskeybord;
    /**
     * Set by onActivityResult after a sound pick, so the onResume that follows does not prepare
     * the sound a second time. onPause, onStop and onDestroy clear it.
     */
    private boolean isFromResult=false;
    float oldDist = 1f;
    ArrayList<TextData> text_string_edit;

    MusicData musicData=null;
    /**
     * Indices of the text view and the sticker last touched; the edit/delete handlers use them to
     * find the matching entries in the lists.
     */
    int selelctedpos = 0, selelctedpos_sticker = 0;
    /**
     * Counts taps on text snapshots. The popup card follows the touch point on touch-down only
     * while this is still 0.
     */
    int firstclick = 0;
    /**
     * Clip length in milliseconds read from the file by Set_Player; it is passed to both effect
     * fragments when the pager creates them.
     */
    private int mDuration = 0;
    private Timer timer;

    String selectedcolor, font_name;
    /**
     * Self references handed to the fragments in ViewPagerAdapter.getItem, so the fragments report
     * new clip paths and effect lists back to onDataSent/onDataSentArry.
     */
    Fragment_Data_Send fragment_data_send = this;
    Fragment_Data_SendArry fragment_data_sendArry = this;

    protected ViewPager pager;
    ImageView iv_revoke;
    ApplicationFilter applicationFilter;
    Filters selectedFilter;
    /**
     * Control the render loop in poll, which runs on the GL worker thread while these flags are
     * written on the UI thread; volatile makes the writes visible to that thread. onPrepared sets
     * running, and onDetachedFromWindow clears both.
     */
    protected volatile boolean notDestroyed = true;
    private volatile boolean running = false;
    int barWidth = 0, barHeight = 0;
    /**
     * Effect player position in milliseconds. VideoTask writes it on the UI thread, and poll reads
     * it to tell the decoder surface which effect time to draw.
     */
    protected long currentPostion = 0;
    private VideoTask videoTask;
    boolean iseffecttab = false;
    /**
     * Effects reported by the filter fragment; onPrepared redraws them as coloured bars on the
     * fragment's timeline.
     */
    private ArrayList<SpecialEffectInfo> effects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);

        activity = Preview_Video_A.this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        screen_width = (width / 2f) - 100;
        screen_height = (height / 2f) - 100;
        images = new ArrayList<>();
        textimages = new ArrayList<>();
        text_string_edit = new ArrayList<>();
        durationlist = new ArrayList<>();
        // A new edit starts without a chosen sound, so an earlier video's sound is not posted with
        // this one.
        Variables.Selected_sound_id = "null";
        // The clip path arrives as "draft_file". The sound id is only published when the passed
        // MusicData has a positive id.
        Intent intent = getIntent();
        if (intent != null) {
            video_url = intent.getStringExtra("draft_file");

            musicData= intent.getParcelableExtra("musicData");
            if(musicData!=null){
                if (musicData.getId() > 0){
                    Variables.Selected_sound_id = musicData.getId()+"";
                }
            }
        }

        // Once its surface exists, tv_video triggers initMediaPlayer through
        // onSurfaceTextureAvailable; a tap on it toggles the effect preview.
        tv_video = findViewById(R.id.tv_video);
        tv_video.setSurfaceTextureListener(this);
        tv_video.setOnClickListener(this);
        img_list = new ArrayList<>();
        select_position = 0;
        select_effect_position = 0;
        frame_main = findViewById(R.id.frame_main);
        viewEffect = findViewById(R.id.viewEffect);
        movieWrapperView = findViewById(R.id.layout_movie_wrapper);
        llFilter = findViewById(R.id.llFilter);
        llCover = findViewById(R.id.llCover);
        llText = findViewById(R.id.llText);
        lltext_rv = findViewById(R.id.lltext_rv);
        ll_txt_show = findViewById(R.id.ll_txt_show);
        ll_edit_txt = findViewById(R.id.ll_edit_txt);
        llStickers = findViewById(R.id.llStickers);
        add_sound_txt = findViewById(R.id.add_sound_txt);
        lleffects = findViewById(R.id.lleffects);
        ll_sound = findViewById(R.id.ll_sound);
        ll_video = findViewById(R.id.ll_video);
        card_view_img = findViewById(R.id.card_view_img);
        card_view_sticker = findViewById(R.id.card_view_sticker);
        card_view_effect = findViewById(R.id.card_view_effect);
        btnNext = findViewById(R.id.next_btn);
        imgCover = findViewById(R.id.imgCover);
        card_shape = findViewById(R.id.card_shape);
        img_apply_effect = findViewById(R.id.img_apply_effect);
        img_cancel_effect = findViewById(R.id.img_cancel_effect);
        iv_revoke = findViewById(R.id.iv_revoke);
        imageRecyclerList = findViewById(R.id.imageRecyclerList);

        imageRecyclerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        tabs_main_layout = findViewById(R.id.tabs_main_layout);
        tabLayout = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        // With two pages, a limit of 2 keeps both fragments created, so onTabSelected can find
        // either one in registeredFragments when it casts and refreshes them.
        pager.setOffscreenPageLimit(2);

        // setupWithViewPager rebuilds the tabs from the adapter, so setupTabIcons must run after
        // it; before that, getTabAt would not return the pager's tabs.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        tabLayout.getTabCount();
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        setupTabIcons();

        add_sound_txt.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        llCover.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        llText.setOnClickListener(this);
        llStickers.setOnClickListener(this);
        lleffects.setOnClickListener(this);
        iv_revoke.setOnClickListener(this);
        img_cancel_effect.setOnClickListener(this);
        img_apply_effect.setOnClickListener(this);

        img_bag =  findViewById(R.id.img_bag);
        img_center =  findViewById(R.id.img_center);
        img_music =  findViewById(R.id.img_music);
        et_text = findViewById(R.id.et_text);
        et_text.setDrawingCacheEnabled(true);
        et_text.setCursorVisible(true);
        et_text.setHorizontallyScrolling(false);
        img_delete_txt = findViewById(R.id.img_delete_txt);
        et_text.setMaxLines(4);
        relative_main = findViewById(R.id.relative_main);
        add_delete_txt = findViewById(R.id.add_delete_txt);

        recylerviewcolor = findViewById(R.id.recylerviewcolor);
        recylerviewtext = findViewById(R.id.recylerviewtext);
        recylerviewcolor.setLayoutManager(new LinearLayoutManager(Preview_Video_A.this, LinearLayoutManager.HORIZONTAL, false));
        recylerviewtext.setLayoutManager(new LinearLayoutManager(Preview_Video_A.this, LinearLayoutManager.HORIZONTAL, false));
        stickerRecyclerList = findViewById(R.id.stickerRecyclerList);

        stickerRecyclerList.setLayoutManager(new GridLayoutManager(this, 4));
        stickerRecyclerList.setHasFixedSize(false);

        // The activity is passed as the FilterCallback, so a choice in the filter dialog comes
        // back through onItemClick.
        applicationFilter = new ApplicationFilter(this, this);

        setStickerAdapter();

        List<ColorData> colorList = new ArrayList<>();
        colorList.add(new ColorData("#FFFFFF"));
        colorList.add(new ColorData("#000000"));
        colorList.add(new ColorData("#1796ff"));
        colorList.add(new ColorData("#1796ff"));
        colorList.add(new ColorData("#ff751d"));
        colorList.add(new ColorData("#881dff"));
        colorList.add(new ColorData("#dd18fd"));
        colorList.add(new ColorData("#20d576"));
        colorList.add(new ColorData("#15ffe6"));
        colorList.add(new ColorData("#ff203d"));
        colorList.add(new ColorData("#ff1717"));

        // The cast of the background assumes edit_text_border yields a GradientDrawable. White
        // fills get black text and every other fill gets white text, so the text stays readable on
        // its box.
        colorAdapter = new ColorAdapter(this, colorList, (position, data, view) -> {
            selectedcolor = data.getColorCode();
            // textBackground == 1 means bordered mode, where the colour fills the background.
            // Otherwise the colour is applied to the text.
            if (textBackground == 1) {
                img_bag.setBackgroundResource(R.drawable.text_type_icon_hover);
                et_text.setBackgroundResource(R.drawable.edit_text_border);
                GradientDrawable background = (GradientDrawable) et_text.getBackground().getCurrent();
                background.setColor(Color.parseColor(selectedcolor));
                if (selectedcolor.contentEquals("#FFFFFF")) {
                    et_text.setTextColor(Color.BLACK);
                } else {
                    et_text.setTextColor(Color.WHITE);
                }
            } else {
                textBackground = 0;
                img_bag.setBackgroundResource(R.drawable.text_type_icon);
                et_text.setBackgroundResource(0);
                et_text.setTextColor(Color.parseColor(data.getColorCode()));
            }
        });

        recylerviewcolor.setAdapter(colorAdapter);

        // If listing assets/fonts fails, the array stays empty and the font row shows no items.
        String[] fontList = new String[0];
        AssetManager assets = getAssets();

        try {
            fontList = assets.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The font name is kept so showtextImg can store it in TextData; editing the text later
        // reloads the same typeface.
        textAdapter = new TextAdapter(this, fontList, (position, data, view) -> {
            font_name= data;
            Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/"+ data);
            et_text.setTypeface(tf);
        });

        recylerviewtext.setAdapter(textAdapter);
        // Cover frames are sampled off the UI thread. selectCoverTab checks coverImage to tell
        // whether this has finished.
        new GetCoverImages().execute();

        setData();
        // The back arrow removes the draft and temporary recording files before leaving.
        findViewById(R.id.Goback).setOnClickListener(view -> {
                deleteFiles();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        });
        img_bag.setOnClickListener(view -> {
            // Taps cycle textBackground 0 → 1 → 0. White is the default fill when no colour has
            // been picked yet.
            textBackground += 1;
            if (selectedcolor == null) {
                selectedcolor = "#FFFFFF";
            }
            if (textBackground == 1) {
                img_bag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.text_type_icon_hover));
                et_text.setBackgroundResource(R.drawable.edit_text_border);
                GradientDrawable background = (GradientDrawable) et_text.getBackground().getCurrent();
                background.setColor(Color.parseColor(selectedcolor));
                if (selectedcolor.contentEquals("#FFFFFF")) {
                    et_text.setTextColor(Color.BLACK);
                } else {
                    et_text.setTextColor(Color.WHITE);
                }
            } else {
                textBackground = 0;
                img_bag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.text_type_icon));
                et_text.setBackgroundResource(0);
            }
        });

        // Re-edits the last touched text. Its snapshot view and TextData are removed, and their
        // text, font, colour and background are loaded back into et_text. When editing ends,
        // showtextImg appends a new snapshot, so the edited text moves to the end of both lists.
        // The keyboard is requested 200 ms later so the field is visible and focused first.
        ll_edit_txt.setOnClickListener(view -> {

            card_shape.setVisibility(View.GONE);
            et_text.setVisibility(View.VISIBLE);
            et_text.setCursorVisible(true);
            et_text.requestFocus();
            iskeydone = false;
            iskeybord = false;
            recylerviewcolor.setVisibility(View.VISIBLE);
            lltext_rv.setVisibility(View.VISIBLE);

            relative_main.removeView(textimages.get(selelctedpos));
            relative_main.invalidate();

            String txt = text_string_edit.get(selelctedpos).getTxt();
            String font = text_string_edit.get(selelctedpos).getFont();
            int background = text_string_edit.get(selelctedpos).getBackground();
            String color = text_string_edit.get(selelctedpos).getColor();
            et_text.setText(txt);
            if (font != null) {
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + font);
                et_text.setTypeface(tf);
            }

            if (background == 1) {
                img_bag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.text_type_icon_hover));
                et_text.setBackgroundResource(R.drawable.edit_text_border);
                GradientDrawable background1 = (GradientDrawable) et_text.getBackground().getCurrent();
                background1.setColor(Color.parseColor(color));
                if (color.contentEquals("#FFFFFF")) {
                    et_text.setTextColor(Color.BLACK);
                } else {
                    et_text.setTextColor(Color.WHITE);
                }
            } else {
                img_bag.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.text_type_icon));
                et_text.setBackgroundResource(0);
                et_text.setTextColor(Color.parseColor(color));
            }
            textimages.remove(selelctedpos);
            text_string_edit.remove(selelctedpos);

            // Puts the cursor after the restored text.
            int length = et_text.length();
            Selection.setSelection(et_text.getText(), length);

            et_text.postDelayed(() -> {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_text, 0);
            }, 200);
        });

        // Enter ends editing: the keyboard is hidden and the text is snapshotted, unless the
        // keyboard-hide detector already did so.
        et_text.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                iskeybord = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);

                if (!iskeydone) {
                    showtextImg();
                }
                return true;
            }
            return false;
        });

        // Runs on every layout pass. When the keyboard was seen open and is now closed without a
        // snapshot, the text is captured, so closing the keyboard by other means also finishes
        // editing.
        et_text.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            if (keyboardShown(et_text.getRootView())) {
                iskeybord = true;
            } else {
                if (iskeybord && !iskeydone) {
                    showtextImg();
                    iskeybord = false;
                }
            }
        });

        img_center.setOnClickListener(view -> {

            // Taps cycle textAlignment through 1 → end, 2 → start, then back to 0 → centre.
            textAlignment += 1;

            // New wrap-content params are built on each tap, so the field's layout gravity and
            // text gravity always change together.
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (textAlignment == 1) {
                layoutParams.gravity = Gravity.END;
                et_text.setLayoutParams(layoutParams);
                et_text.setGravity(Gravity.END);
                img_center.setBackgroundResource(R.drawable.text_right);
            } else if (textAlignment == 2) {
                layoutParams.gravity = Gravity.START;
                et_text.setLayoutParams(layoutParams);
                et_text.setGravity(Gravity.START);
                img_center.setBackgroundResource(R.drawable.text_left);
            } else {
                textAlignment = 0;
                layoutParams.gravity = Gravity.CENTER;
                et_text.setLayoutParams(layoutParams);
                et_text.setGravity(Gravity.CENTER);
                img_center.setBackgroundResource(R.drawable.text_center);
            }

        });

        // Gives the popup card a triangular pointer on its bottom edge, 15 px in size, drawn
        // outward (inside is false).
        card_shape.setShapeAppearanceModel(card_shape.getShapeAppearanceModel()
                .toBuilder()
                .setBottomEdge(new TriangleEdgeTreatment(15f, false))
                .build());
    }

    /**
     * Unzips sticker.zip into the cache and lists its files. Tapping item 0 switches the grid to
     * the GIFs from gif.zip, and item 0 of the GIF grid switches back by calling this method
     * again. Any other tap adds a centred 250×250 ImageView tagged with the file path. addStickers
     * then re-binds touch handling on every sticker so each handler knows its current index. If
     * unzipping fails, the grid gets whatever adapter the field already holds.
     */
    private void setStickerAdapter() {

        String dest = Functions.getInstance().getCacheDirPath(this) + "/sticker";
        boolean isStickerUnzip = Utility.unzip(this, "sticker.zip", dest);
        if (isStickerUnzip) {
            stickerAdapter = new StickerAdapter(Preview_Video_A.this, Utility.getFilesFromDir(dest), (position, data, view) -> {
                if (position == 0) {
                    String stickerDest = Functions.getInstance().getCacheDirPath(this) + "/gif";
                    boolean isGifUnzip = Utility.unzip(this, "gif.zip", stickerDest);
                    if (isGifUnzip) {
                        stickerGifAdapter = new StickerGifAdapter(this, Utility.getFilesFromDir(stickerDest),
                                (position1, data1, view1) -> {
                                    if (position1 == 0) {
                                        setStickerAdapter();
                                    } else {
                                        card_view_sticker.setVisibility(View.GONE);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        ImageView imageView = new ImageView(this);
                                        imageView.setTag(data1.getPath());
                                        Glide.with(this).asGif().load(data1).override(250, 250).fitCenter().into(imageView);
                                        imageView.setLayoutParams(layoutParams);
                                        images.add(imageView);
                                        // GIF paths are listed separately: Save_Video leaves these
                                        // stickers out, and addGifToVideo overlays them with
                                        // ffmpeg instead.
                                        gifImagePath.add(data1.getPath());
                                        relative_main.addView(imageView);
                                        addStickers();
                                    }
                                });
                    }
                    stickerRecyclerList.setAdapter(stickerGifAdapter);
                } else {
                    card_view_sticker.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ImageView imageView = new ImageView(this);
                    imageView.setTag(data.getPath());
                    Glide.with(this).load(data).fitCenter().override(250, 250).into(imageView);
                    imageView.setLayoutParams(layoutParams);
                    images.add(imageView);
                    relative_main.addView(imageView);
                    addStickers();
                }
            });
        }
        stickerRecyclerList.setAdapter(stickerAdapter);
    }

    /**
     * Each tab gets an inflated label; the first starts white as the selected tab and the second
     * starts grey.
     */
    private void setupTabIcons() {
        View tabFilters = LayoutInflater.from(this).inflate(R.layout.item_tabs_effect_menu, null);
        TextView txt_tab = tabFilters.findViewById(R.id.txt_tab);
        txt_tab.setText("Filters");
        txt_tab.setTextColor(getColor(R.color.white));
        tabLayout.getTabAt(0).setCustomView(tabFilters);

        View tabTrimming = LayoutInflater.from(this).inflate(R.layout.item_tabs_effect_menu, null);
        TextView txtTabTrimming = tabTrimming.findViewById(R.id.txt_tab);
        txtTabTrimming.setText("Trimming");
        txtTabTrimming.setTextColor(getColor(R.color.dark_gray));
        tabLayout.getTabAt(1).setCustomView(tabTrimming);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.txt_tab);
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        ((EffectFilterFragment) adapter.registeredFragments.get(0)).onRefresh(video_url);
                        textView.setTextColor(getColor(R.color.white));
                        iseffecttab = true;
                        iv_revoke.setVisibility(View.VISIBLE);
                        ll_video.setVisibility(View.VISIBLE);
                        movieWrapperView.setVisibility(View.GONE);
                        initMediaPlayer();
                        player.pause();
                        mediaPlayer.start();
                        if (audio != null) {
                            mediaPlayer.setVolume(0, 0);
                            if (mediaPlayer.isPlaying()) {
                                audio.start();
                            } else {
                                audio.pause();
                            }
                        }
                        break;
                    case 1:
                        ((EffectFragment) adapter.registeredFragments.get(1)).onRefresh(video_url);
                        textView.setTextColor(getColor(R.color.white));
                        iseffecttab = false;
                        ll_video.setVisibility(View.GONE);
                        movieWrapperView.setVisibility(View.VISIBLE);
                        iv_revoke.setVisibility(View.INVISIBLE);
                        mediaPlayer.pause();
                        if (player != null) {
                            if (audio != null) {
                                if (player.isPlaying()) {
                                    audio.start();
                                } else {
                                    audio.pause();
                                }
                            }
                        }
                        break;
                }
                tab.setCustomView(customView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.txt_tab);
                textView.setTextColor(getColor(R.color.dark_gray));
                tab.setCustomView(customView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onItemClick(Filters filter) {
        selectedFilter = filter;
        gpuPlayerView.setGlFilter(Filters.getFilterInstance(filter, this));
    }

    @Override
    public void onDataSent(String path) {
        try {
            runOnUiThread(() -> {
                video_url = path;
                movieWrapperView.removeAllViews();
                movieWrapperView.setVisibility(View.VISIBLE);
                Set_Player(path);
                // The effect preview player is rebuilt on the new clip; its onPrepared restarts the
                // preview timer and rebuilds the effect bars.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    initMediaPlayer();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataSentArry(ArrayList<SpecialEffectInfo> effects) {
        this.effects = effects;
    }

    /**
     * Runs on the AsyncTask thread. The frame at time 0 is fetched only to check that frames can
     * be read; the loop advances counter before each fetch. For an 8 s clip, time is 8,000,000 µs
     * and incrementer 1,000,000, so up to eight frames are stored, at 1 s through 8 s. The loop
     * stops early when a fetch returns null.
     */
    public void getBitmaps() {
        try {
            Bitmap bitmap = mmr.getFrameAtTime(counter, MediaMetadataRetriever.OPTION_CLOSEST);

            while (counter < time && bitmap != null) {
                ImageData imageData = new ImageData();
                bitmap = mmr.getFrameAtTime((counter += incrementer), MediaMetadataRetriever.OPTION_CLOSEST);
                imageData.setImg_bitmap(bitmap);
                if (bitmap != null) {
                    img_list.add(imageData);
                }
            }

            mmr.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the first ExoPlayer for the clip passed in the intent.
     */
    public void setData() {
        Set_Player(video_url);
        recylerview = findViewById(R.id.filterRecyclerList);

    }

    /**
     * Builds an ExoPlayer for a local file, using the dummy DRM manager, looping forever and
     * reporting to this activity. It then creates a fresh GPUPlayerView, adds it to
     * movieWrapperView and starts its rendering with onResume. Callers other than onCreate clear
     * the old view first. Landscape or square clips are fitted to the width and portrait clips to
     * the height.
     */
    public void Set_Player(String videoUrl) {
        if (player != null) {
            // The old player is released. While it is playing it is stopped first, and the music
            // is paused with it.
            if (player.isPlaying()) {
                player.stop(true);
                if (audio != null) {
                    audio.pause();
                }
            }
            player.release();
        }
        player = new SimpleExoPlayer.Builder(this).build();
        if (audio != null) {
            // A chosen sound replaces the clip's own sound, also on a player made for a new clip.
            player.setVolume(0f);
        }
        DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(videoUrl));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);
        player.setPlayWhenReady(true);
        gpuPlayerView = new GPUPlayerView(this);
        gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_HEIGHT);
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (width >= height) {
                    gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_WIDTH);
                } else {
                    gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_FIT_HEIGHT);
                }
            }
        });
        gpuPlayerView.setSimpleExoPlayer(player);
        movieWrapperView.addView(gpuPlayerView);
        gpuPlayerView.onResume();
        // The cast works because movieWrapperView assigns FrameLayout params to its children;
        // centring keeps a fitted clip in the middle of the preview.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gpuPlayerView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        gpuPlayerView.setLayoutParams(params);
        // The effect tabs take mDuration in milliseconds.
        mDuration = (int) Functions.getInstance().getVideoDurationFromFile(videoUrl);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

        if (audio != null) {
            // With REPEAT_MODE_ALL, each loop of the video arrives as an automatic transition.
            // Rewinding the music here keeps it aligned with the restarted video.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                audio.seekTo(0);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        isFromResult=false;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (audio != null) {
            audio.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFromResult=false;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (audio != null) {
            audio.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cancelVideoTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        if(!isFromResult) {
            if (musicData != null) {
                PreparedAudio(musicData.getPath());
            }
        }
        if (iseffecttab) {
            ll_video.setVisibility(View.VISIBLE);
            movieWrapperView.setVisibility(View.GONE);
            if (audio != null) {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                } else {
                    initMediaPlayer();
                }
            }

        } else {
            if (audio != null) {
                // The player was told to play above but is still buffering here (isPlaying() is
                // false), so its play request decides whether the music runs.
                if (player.getPlayWhenReady()) {
                    audio.start();
                } else {
                    audio.pause();
                }
            }
            ll_video.setVisibility(View.GONE);
            movieWrapperView.setVisibility(View.VISIBLE);
        }
        // onPause released the effect preview player; it is rebuilt on the existing surface.
        if (mediaPlayer == null && surfaceTexture != null) {
            initMediaPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        isFromResult=false;
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (audio != null) {
            audio.pause();
            audio.release();
        }
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cancelVideoTimer();
    }

    /**
     * Collects the export layers: the chosen colour filter, then each text snapshot and each
     * non-GIF sticker as a bitmap at the view's current x/y in its parent. When there are layers,
     * GPUMp4Composer renders them into dest and reports progress as a 0–1 fraction, shown as a
     * percentage. On completion it moves on to the post screen, and on failure it deletes the
     * partial file. With no layers, the source file goes to the post screen unchanged.
     */
    public void Save_Video(String path, String dest) {
        GPUMp4Composer gpuMp4Composer = new GPUMp4Composer(path, dest);
        boolean applyFilter = false;
        ArrayList<GlFilter> list = new ArrayList<>();
        
        if (selectedFilter != null && selectedFilter != Filters.Default) {
            list.add(Filters.getFilterInstance(selectedFilter, this));
        }

        if (textimages.size() > 0) {
            for (int i = 0; i < textimages.size(); i++) {
                GlAddTextFilter textFilter = new GlAddTextFilter();
                textFilter.setBitmap(getBitmapFromView(textimages.get(i)));
                textFilter.setPosition(textimages.get(i).getX(), textimages.get(i).getY());
                list.add(textFilter);
            }
        }

        // GIF stickers are overlaid separately by ffmpeg, so they are skipped here
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (!gifImagePath.contains(images.get(i).getTag().toString())) {
                    GlAddTextFilter textFilter = new GlAddTextFilter();
                    textFilter.setBitmap(getBitmapFromView(images.get(i)));
                    textFilter.setPosition(images.get(i).getX(), images.get(i).getY());
                    list.add(textFilter);
                }
            }
        }

        if (list.size() != 0) {
            gpuMp4Composer.filter(new GlFilterGroup(list.toArray(new GlFilter[list.size()])));
            applyFilter = true;
        }
        if (applyFilter) {
            gpuMp4Composer.listener(new GPUMp4Composer.Listener() {
                @Override
                public void onProgress(double progress) {
                    Functions.getInstance().Show_loading_progress((int) (progress * 100));
                }

                @Override
                public void onCompleted() {
                    runOnUiThread(() -> gotoPostScreen(dest));
                }

                @Override
                public void onCanceled() {
                    Log.d("resp", "onCanceled");
                    Functions.getInstance().cancel_determinent_loader();
                }

                @Override
                public void onFailed(Exception exception) {
                    runOnUiThread(() -> {
                        Functions.getInstance().cancel_determinent_loader();
                        try {
                            File file = new File(dest);
                            if (file.exists()) {
                                file.delete();
                            }
                            Toast.makeText(Preview_Video_A.this, "Try Again", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e("Exp", e.toString());
                        }
                    });
                }

            }).start();
        } else {
            gotoPostScreen(path);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !durationSet) {
            duration = player.getDuration();
            durationSet = true;
        }
        if (state == Player.STATE_ENDED) {
            if (audio != null) {
                audio.seekTo(0);
                audio.start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (card_view_sticker.getVisibility() == View.VISIBLE || card_view_effect.getVisibility() == View.VISIBLE || card_view_img.getVisibility() == View.VISIBLE) {
            card_view_sticker.setVisibility(View.GONE);
            card_view_effect.setVisibility(View.GONE);
            card_view_img.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            movieWrapperView.setVisibility(View.VISIBLE);
            if (player != null) {
                player.play();
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            imgCover.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * Treats the keyboard as open when the visible window frame ends more than 100 dp above the
     * root view's bottom. At density 2.75 the threshold is 275 px, so an 800 px keyboard counts as
     * open.
     */
    private boolean keyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > 100 * dm.density;
    }

    /**
     * Mutes both video players, then, if the file exists, replaces `audio` with a new looping
     * player prepared synchronously. ExoPlayer is rewound to 0 and started together with the sound
     * so both begin at the same moment. If the file is missing, nothing else changes and the
     * players stay muted.
     */
    public void PreparedAudio(String path) {
        player.setVolume(0f);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        File src = new File(path);
        if (src.exists()) {
            // Each resume and each picked sound makes a new player, so the previous one is freed.
            if (audio != null) {
                audio.release();
            }
            audio = new MediaPlayer();
            try {
                audio.setDataSource(path);
                audio.prepare();
                audio.setLooping(true);
                player.seekTo(0);
                player.setPlayWhenReady(true);
                audio.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A sound that cannot be decoded is dropped, and the clip's own sound comes back.
                audio.release();
                audio = null;
                player.setVolume(1f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(llFilter)) {
            selectFilterTab();
        } else if (v.equals(llCover)) {
            selectCoverTab();
        } else if (v.equals(llText)) {
            // The text button toggles the text panel. Opening it resets the field to two spaces in
            // white, with no background and white as the chosen colour, focuses it and raises the
            // keyboard after 200 ms.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            card_view_sticker.setVisibility(View.GONE);
            card_view_effect.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);
            card_view_img.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            img_delete_txt.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.delete_txt));
            add_delete_txt.setText(getResources().getString(R.string.delete_txt_title));
            movieWrapperView.setVisibility(View.VISIBLE);
            player.play();
            if (lltext_rv.getVisibility() == View.VISIBLE) {
                lltext_rv.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
            } else {
                lltext_rv.setVisibility(View.VISIBLE);
            }
            if (recylerviewcolor.getVisibility() == View.VISIBLE) {
                recylerviewcolor.setVisibility(View.GONE);
            } else {
                recylerviewcolor.setVisibility(View.VISIBLE);
            }
            if (et_text.getVisibility() == View.VISIBLE) {
                et_text.setVisibility(View.GONE);
            } else {
                et_text.setVisibility(View.VISIBLE);
                et_text.setTextColor(getColor(R.color.white));
                et_text.setText("  ");
                selectedcolor = "#FFFFFF";
                et_text.setBackgroundResource(0);
                et_text.setCursorVisible(true);
                et_text.requestFocus();
                iskeydone = false;
                iskeybord = false;

                et_text.postDelayed(() -> {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(et_text, 0);
                }, 200);
            }

        } else if (v.equals(btnNext)) {
            card_view_effect.setVisibility(View.GONE);
            iseffecttab=false;
            performNext();
        } else if (v.equals(add_sound_txt)) {
            Intent intent = new Intent(Preview_Video_A.this, Video_sound_add_screen.class);
            intent.putExtra("code", Video_sound_add_screen.Sounds_list_Request_code);
            startActivityForResult(intent, Video_sound_add_screen.Sounds_list_Request_code);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        } else if (v.equals(llStickers)) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            // Closes the keyboard and other panels, then toggles the sticker grid; the delete
            // label switches to the sticker wording.
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
            card_view_img.setVisibility(View.GONE);
            card_view_effect.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);
            lltext_rv.setVisibility(View.GONE);
            recylerviewcolor.setVisibility(View.GONE);
            et_text.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            movieWrapperView.setVisibility(View.VISIBLE);
            player.play();
            add_delete_txt.setText(getResources().getString(R.string.delete_sticker_title));
            if (card_view_sticker.getVisibility() == View.VISIBLE) {
                card_view_sticker.setVisibility(View.GONE);
            } else {
                card_view_sticker.setVisibility(View.VISIBLE);
            }
        } else if (v.equals(lleffects)) {
            // Selecting tab 0 fires onTabSelected if it was not already selected. Closing the
            // panel hands playback back to ExoPlayer. Opening it pauses and rewinds ExoPlayer so
            // the effect preview is the only one playing.
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
            tabLayout.getTabAt(0).select();
            iseffecttab = true;
            card_view_img.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);
            lltext_rv.setVisibility(View.GONE);
            recylerviewcolor.setVisibility(View.GONE);
            et_text.setVisibility(View.GONE);
            card_view_sticker.setVisibility(View.GONE);
            if (card_view_effect.getVisibility() == View.VISIBLE) {
                card_view_effect.setVisibility(View.GONE);
                ll_video.setVisibility(View.GONE);
                movieWrapperView.setVisibility(View.VISIBLE);
                player.play();
                mediaPlayer.pause();
                iseffecttab=false;
            } else {
                player.pause();
                player.seekTo(0);
                iseffecttab=true;
                card_view_effect.setVisibility(View.VISIBLE);
                movieWrapperView.setVisibility(View.GONE);
                ll_video.setVisibility(View.VISIBLE);
            }
        } else if (v.equals(img_apply_effect)) {
            card_view_effect.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            movieWrapperView.setVisibility(View.VISIBLE);
            if (player != null) {
                player.play();
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (iseffecttab) {
                if (EffectFilterFragment.isEditEffect || EffectFilterFragment.isRevoke) {
                    onActionButtonListener.onButtonClick(true);
                }
            }
        } else if (v.equals(img_cancel_effect)) {
            card_view_effect.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            movieWrapperView.setVisibility(View.VISIBLE);
            if (player != null) {
                player.play();
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (iseffecttab) {
                if (EffectFilterFragment.isRevoke) {
                    onActionButtonListener.onButtonClick(true);
                }
            }
        } else if (v.equals(tv_video)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (audio != null) {
                    audio.pause();
                }
            } else {
                mediaPlayer.start();
                if (audio != null) {
                    audio.start();
                }
            }
        } else if (v.equals(iv_revoke)) {
            onActionButtonListener.onButtonClick(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Video_sound_add_screen.Sounds_list_Request_code) {
            if (data != null && data.hasExtra("musicData")) {
                isFromResult=true;
                MusicData picked=data.getParcelableExtra("musicData");
                // Backing out of the sound screen answers with an empty sound (id 0); the sound
                // chosen before stays.
                if(picked!=null){
                    if (picked.getId() > 0){
                        musicData=picked;
                        Variables.Selected_sound_id=musicData.getId()+"";
                        add_sound_txt.setText(musicData.getName());
                        PreparedAudio(musicData.getPath());
                    }
                }
            }
        }
        if (requestCode == 2) {
            if (data != null) {
                String destPath = data.getStringExtra("path");
                onDataSent(destPath);
            }
        }
    }

    /**
     * The music is cut from its start to the shorter of the two lengths: the clip's
     * CainCommandEditor.getDuration divided by 1000, and the sound's getDuration. With 15,000 and
     * 30, the cut length is 15. A successful cut continues in audioVideoMix. A failed cut deletes
     * the temporary aac, closes the loader and ends the export.
     */
    private void musicMergeCommand(String path) {
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }
        int videoDuration = (int) CainCommandEditor.getDuration(path) / 1000;
        if (musicData.getDuration() < videoDuration) {
            videoDuration = (int) musicData.getDuration();
        }
        int audioDuration = videoDuration;
        // With a length of zero or less, no audio cut or mix is started and the clip goes on
        // without the music. Otherwise the mix callback continues the export.
        if (audioDuration > 0) {
            String dest = VideoEditorUtil.createPathInBox(this, "aac");
            mCommandEditor.execCommand(CainCommandEditor.audioCut(musicData.getPath(), dest,
                    0, audioDuration), retCode -> {
                if (retCode < 0) {
                    FileUtils.deleteFile(dest);
                    runOnUiThread(() -> {
                        Functions.getInstance().cancel_determinent_loader();
                        Toast.makeText(this, "aac transcoding failed", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    audioVideoMix(path, dest);
                }
            });
        } else if(gifImagePath.size()>0){
            addGifToVideo(path);
        }else{
            Save_Video(path, Functions.getInstance().generateOutputPath(this));
        }
    }


    /**
     * Mixes the cut sound into the clip as a new mp4. The temporary aac is deleted whatever the
     * result. On success the editor is released (the GIF step makes a new one if needed), and the
     * export continues on the UI thread with the GIF overlays or Save_Video.
     */
    private void audioVideoMix(String videoPath, String audioPath) {
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }
        String dest = VideoEditorUtil.createFileInBox(this, "mp4");
        mCommandEditor.execCommand(CainCommandEditor.audioVideoMix(videoPath, audioPath, dest,
                0, 1), retCode -> {
            FileUtils.deleteFile(audioPath);
            if (retCode == 0 && FileUtils.fileExists(dest)) {
                if (mCommandEditor != null) {
                    mCommandEditor.release();
                    mCommandEditor = null;
                }
                runOnUiThread(() -> {
                    if(gifImagePath.size()>0){
                        addGifToVideo(dest);
                    }else{
                        Save_Video(dest, Functions.getInstance().generateOutputPath(this));
                    }
                });

            }
        });
    }

    /**
     * Returns to the ExoPlayer preview with every bottom panel closed, then opens the filter
     * dialog.
     */
    public void selectFilterTab() {
        card_view_img.setVisibility(View.GONE);
        card_view_sticker.setVisibility(View.GONE);
        card_view_effect.setVisibility(View.GONE);
        imgCover.setVisibility(View.GONE);
        ll_video.setVisibility(View.GONE);
        movieWrapperView.setVisibility(View.VISIBLE);
        if (player != null) {
            player.play();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        applicationFilter.openFilterDialog();
    }

    /**
     * Toggles the cover panel, pausing ExoPlayer while the cover image is shown. If the frames are
     * not ready yet, a loader is shown and isCoverClicked makes GetCoverImages.onPostExecute click
     * this tab again when they are.
     */
    public void selectCoverTab() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
        card_view_sticker.setVisibility(View.GONE);
        card_view_effect.setVisibility(View.GONE);
        lltext_rv.setVisibility(View.GONE);
        recylerviewcolor.setVisibility(View.GONE);
        et_text.setVisibility(View.GONE);
        ll_video.setVisibility(View.GONE);
        if (coverImage != null) {
            isCoverClicked = false;
            if (card_view_img.getVisibility() == View.VISIBLE) {
                movieWrapperView.setVisibility(View.VISIBLE);
                if (player != null) {
                    player.play();
                }
                imgCover.setVisibility(View.GONE);
                card_view_img.setVisibility(View.GONE);
            } else {
                movieWrapperView.setVisibility(View.GONE);
                if (player != null) {
                    player.pause();
                }
                imgCover.setVisibility(View.VISIBLE);
                card_view_img.setVisibility(View.VISIBLE);
            }
        } else {
            isCoverClicked = true;
            Functions.getInstance().Show_loader(this, false, false);
        }

    }

    /**
     * Starts the export chain after stopping preview playback. The source is
     * Variables.output_filter_file when isEffectApplied is set, and the draft otherwise. Each step
     * hands its output to the next: music mix, then GIF overlays, then Save_Video, then the post
     * screen.
     */
    public void performNext() {
        Functions.getInstance().Show_determinent_loader(Preview_Video_A.this, false, false);

        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (audio != null) {
            audio.pause();
        }

        movieWrapperView.setVisibility(View.VISIBLE);
        card_view_img.setVisibility(View.GONE);
        imgCover.setVisibility(View.GONE);
        if (isEffectApplied) {
            if (musicData != null) {
                musicMergeCommand(Variables.output_filter_file);
            } else {
                if(gifImagePath.size()>0){
                    addGifToVideo(Variables.output_filter_file);
                }else{
                    Save_Video(Variables.output_filter_file, Functions.getInstance().generateOutputPath(this));
                }
            }
        } else {
            if (musicData != null) {
                musicMergeCommand(video_url);
            } else {
                if(gifImagePath.size()>0){
                    addGifToVideo(video_url);
                }else{
                    Save_Video(video_url, Functions.getInstance().generateOutputPath(this));
                }
            }
        }
    }

    /**
     * Paths of the GIF stickers on screen. It is filled when a GIF is added and shrunk when one is
     * deleted, and it decides whether addGifToVideo runs.
     */
    private ArrayList<String> gifImagePath = new ArrayList<>();
    /**
     * Index of the next GIF to overlay; it returns to 0 after the last one.
     */
    private int completedCount=0;
    /**
     * The GIFs are laid over the video one after another: each call adds the GIF at
     * completedCount to videoUrl in one ffmpeg command, and its output is the next call's input.
     */
    private void addGifToVideo(String videoUrl) {
        if (mCommandEditor == null) {
            mCommandEditor = new CainCommandEditor();
        }
        // With an empty list nothing runs, so callers check the size first. With two GIFs: the
        // video goes in and out1 comes out (count 1), out1 goes in and out2 comes out (count 2,
        // equal to the size), then the count resets and out2 goes to Save_Video.
        int i = completedCount;
        if (i < gifImagePath.size()) {
            String output = Functions.getInstance().generateOutputPath(this);
            List<String> cmds = new ArrayList<>();

            // ffmpeg overlay of the looping GIF at a fixed position, for as long as the video runs
            cmds.add("ffmpeg");
            cmds.add("-y");
            cmds.add("-i");
            cmds.add(videoUrl);
            cmds.add("-ignore_loop");
            cmds.add("0");
            cmds.add("-i");
            cmds.add(gifImagePath.get(i));
            cmds.add("-filter_complex");
            // The GIF's top-left corner is placed at 200,200 pixels of the video, whatever spot
            // the sticker was dragged to on screen. "-ignore_loop 0" makes the GIF input endless,
            // so shortest=1 ends the output with the video, whatever its frame rate.
            cmds.add("[0:v][1:v]overlay=200:200:shortest=1");
            // The audio stream is copied unchanged while the video is re-encoded with libx264;
            // "-y" overwrites an existing output, and the larger muxing queue lets the output be
            // written when one stream runs ahead of the other.
            cmds.add("-codec:a");
            cmds.add("copy");
            cmds.add("-codec:v");
            cmds.add("libx264");
            cmds.add("-max_muxing_queue_size");
            cmds.add("2048");
            cmds.add(output);
            String[] string = new String[cmds.size()];
            cmds.toArray(string);

            mCommandEditor.execCommand(string, retCode -> runOnUiThread(() -> {
                // After the last GIF the output goes on to Save_Video. The count is reset, so a
                // later export starts again at the first GIF.
                completedCount=completedCount+1;
                if(completedCount==gifImagePath.size()){
                    completedCount = 0;
                    Save_Video(output, Functions.getInstance().generateOutputPath(Preview_Video_A.this));
                } else {
                    addGifToVideo(output);
                }
            }));
        }
    }

    /**
     * Returns the view's drawing cache, or null if it cannot be built; the bitmap belongs to the
     * view's cache rather than being a separate copy.
     */
    private Bitmap getBitmapFromView(ImageView view) {
        Bitmap returnedBitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            returnedBitmap = view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Turns the current text into an image. The cursor and composing text are cleared so they are
     * not captured. The drawing cache (enabled in onCreate) is copied to ARGB_8888 because
     * destroyDrawingCache frees the original. The copy goes into a centred ImageView, and its
     * TextData goes at the same index of text_string_edit. If the cache is null, nothing is added,
     * but addTextImages still closes the text panel.
     */
    public void showtextImg() {

        iskeydone = true;
        if (selectedcolor == null) {
            selectedcolor = "#ffffff";
            et_text.setBackgroundResource(0);
            et_text.setTextColor(Color.parseColor(selectedcolor));

        }
        et_text.setCursorVisible(false);
        et_text.clearComposingText();

        // textBackground == 0 means plain text, so any bordered background is removed before the
        // snapshot.
        if (textBackground == 0) {
            et_text.setBackgroundResource(0);
        }

        TextData dataListItem = new TextData();
        dataListItem.setColor(selectedcolor);
        dataListItem.setBackground(textBackground);
        dataListItem.setFont(font_name);

        dataListItem.setTxt(et_text.getText().toString());

        Bitmap b = et_text.getDrawingCache();

        if (b != null) {
            Bitmap drawingCache = et_text.getDrawingCache();

            Bitmap copy = drawingCache.copy(Bitmap.Config.ARGB_8888, false);
            et_text.destroyDrawingCache();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(copy);

            iv.setId(1);
            iv.setLayoutParams(layoutParams);

            textimages.add(iv);
            relative_main.addView(iv);
            text_string_edit.add(dataListItem);
        }
        addTextImages();
    }

    /**
     * Re-binds touch handling on every text view so each handler captures its current index; this
     * must run again after any add or remove because the indices shift. On finger-up, a touch that
     * did not move shows the edit/delete popup. A view dropped in the delete zone is removed from
     * both lists. Every other action goes to viewTransformationText.
     */
    public void addTextImages() {

        for (int i = 0; i < textimages.size(); i++) {
            int index = i;
            textimages.get(i).setOnTouchListener((view, motionEvent) -> {

                selelctedpos = index;
                int action = motionEvent.getAction();

                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    ll_txt_show.setVisibility(View.GONE);
                    ll_sound.setVisibility(View.VISIBLE);

                    if (action == MotionEvent.ACTION_UP) {
                        if (initialTouchX == motionEvent.getRawX() && initialTouchY == motionEvent.getRawY()) {
                            isMove = false;
                            card_shape.setVisibility(View.VISIBLE);
                            firstclick = firstclick + 1;
                            return false;
                        }
                    }

                    if (isdeletetext) {
                        if (textimages.size() > 0) {
                            textimages.remove(selelctedpos);
                            text_string_edit.remove(selelctedpos);
                        }
                        view.setVisibility(View.GONE);
                        view.invalidate();
                        et_text.setVisibility(View.GONE);
                        isdeletetext = false;
                        addTextImages();
                    }
                } else {
                    return viewTransformationText(view, motionEvent);
                }
                return false;
            });
        }
        lltext_rv.setVisibility(View.GONE);
        recylerviewcolor.setVisibility(View.GONE);
        et_text.setVisibility(View.GONE);
    }

    /**
     * The sticker counterpart of addTextImages. A sticker dropped in the delete zone is removed
     * from `images` and, through its path tag, from gifImagePath, so a deleted GIF is not overlaid
     * at export.
     */
    public void addStickers() {
        for (int i = 0; i < images.size(); i++) {
            int index = i;
            images.get(i).setOnTouchListener((view, motionEvent) -> {

                selelctedpos_sticker = index;
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {

                    ll_txt_show.setVisibility(View.GONE);
                    ll_sound.setVisibility(View.VISIBLE);

                    if (isdelete) {
                        if (images.size() > 0) {
                            String tags = images.get(selelctedpos_sticker).getTag().toString();

                            images.remove(selelctedpos_sticker);

                            if (gifImagePath.contains(tags)) {
                                gifImagePath.remove(tags);
                            }
                        }
                        view.setVisibility(View.GONE);
                        view.invalidate();
                        isdelete = false;
                        addStickers();
                    }
                } else {
                    viewTransformation(view, motionEvent);
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * One finger drags the view by placing it at the raw finger position plus the touch-down
     * offset. When a second finger lands more than 10 px away, later moves scale by
     * newDist/oldDist times the current scale (oldDist 200, newDist 300, scale 1 gives 1.5) and
     * rotate by the change in finger angle. The popup card tracks the view.
     */
    private boolean viewTransformationText(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isdeletetext = false;
                isMove = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                xCoOrdinate = view.getX() - event.getRawX();
                yCoOrdinate = view.getY() - event.getRawY();
                start.set(event.getX(), event.getY());
                isOutSide = false;
                mode = DRAG;
                lastEvent = null;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                if (initialTouchX == event.getRawX() && initialTouchY == event.getRawY()) {
                    isMove = false;
                    if (firstclick == 0) {
                        // Before the first tap, the popup card is moved to 100 px left of and 200
                        // px above the touch point, 200 ms later.
                        card_shape.postDelayed(() -> {
                            card_shape.setX(event.getRawX() - 100);
                            card_shape.setY(event.getRawY() - 200);
                        }, 200);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isdeletetext = false;
                isMove = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                oldDist = Utility.spacing(event);
                if (oldDist > 10f) {
                    Utility.midPoint(mid, event);
                    mode = ZOOM;
                }
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                d = Utility.rotation(event);
                break;
            // Without break statements, ACTION_UP continues through the ACTION_OUTSIDE and
            // ACTION_POINTER_UP branches, so it also marks the touch as outside and resets the
            // mode and lastEvent.
            case MotionEvent.ACTION_UP:
                isdeletetext = false;
                isMove = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                if (mode == DRAG) {
                    float x = event.getX();
                    float y = event.getY();
                }
            case MotionEvent.ACTION_OUTSIDE:
                isdeletetext = false;
                isMove = false;
                isOutSide = true;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                mode = NONE;
                lastEvent = null;
            case MotionEvent.ACTION_POINTER_UP:
                isdeletetext = false;
                isMove = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                isdeletetext = false;
                isMove = true;
                card_shape.setVisibility(View.GONE);
                add_delete_txt.setText(getResources().getString(R.string.delete_txt_title));
                if (!isOutSide) {
                    ll_txt_show.setVisibility(View.VISIBLE);
                    ll_sound.setVisibility(View.GONE);
                    int height = view.getHeight() / 2;
                    if (mode == DRAG) {
                        view.animate()
                                .x(event.getRawX() + xCoOrdinate)
                                .y(event.getRawY() + yCoOrdinate)
                                .setDuration(0)
                                .start();
                    }
                    card_shape.setX(view.getX() - 100);
                    if (textBackground == 0) {
                        card_shape.setY(view.getY() - height);
                    } else {
                        card_shape.setY(view.getY() - 100);
                    }
                    if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = Utility.spacing(event);
                        if (newDist > 10f) {
                            float scale = (newDist / oldDist) * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        if (lastEvent != null) {
                            newRot = Utility.rotation(event);
                            view.setRotation(view.getRotation() + (newRot - d));
                        }
                    }
                    // The delete zone is x between 200 and 600 px and y between 0 and 100 px in
                    // the parent; while the view is inside it, the delete icon is animated.
                    if (view.getX() > 200 && view.getX() < 600 && view.getY() > 0 && view.getY() < 100) {
                        isdeletetext = true;
                        ll_txt_show.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ripple_circluar));
                        Glide.with(Preview_Video_A.this).asGif().load(R.drawable.txt_delete_close).into(img_delete_txt);
                    } else {
                        img_delete_txt.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.delete_txt));
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The same drag, pinch and rotate handling as viewTransformationText, without the popup card
     * and with the sticker wording on the delete label.
     */
    private void viewTransformation(View view, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isdelete = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                xCoOrdinate = view.getX() - event.getRawX();
                yCoOrdinate = view.getY() - event.getRawY();
                start.set(event.getX(), event.getY());
                isOutSide = false;
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isdelete = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                oldDist = Utility.spacing(event);
                if (oldDist > 10f) {
                    Utility.midPoint(mid, event);
                    mode = ZOOM;
                }
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                d = Utility.rotation(event);
                break;
            case MotionEvent.ACTION_UP:
                isdelete = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
            case MotionEvent.ACTION_OUTSIDE:
                isdelete = false;
                isOutSide = true;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                mode = NONE;
                lastEvent = null;
            case MotionEvent.ACTION_POINTER_UP:
                isdelete = false;
                ll_txt_show.setVisibility(View.GONE);
                ll_sound.setVisibility(View.VISIBLE);
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                isdelete = false;
                if (!isOutSide) {
                    ll_txt_show.setVisibility(View.VISIBLE);
                    ll_sound.setVisibility(View.GONE);
                    add_delete_txt.setText(getResources().getString(R.string.delete_sticker_title));
                    if (mode == DRAG) {
                        view.animate()
                                .x(event.getRawX() + xCoOrdinate)
                                .y(event.getRawY() + yCoOrdinate)
                                .setDuration(0)
                                .start();
                    }
                    if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = Utility.spacing(event);
                        if (newDist > 10f) {
                            float scale = (newDist / oldDist) * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        if (lastEvent != null) {
                            newRot = Utility.rotation(event);
                            view.setRotation(view.getRotation() + (newRot - d));
                        }
                    }
                    if (view.getX() > 200 && view.getX() < 600 && view.getY() > 0 && view.getY() < 100) {
                        isdelete = true;
                        ll_txt_show.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ripple_circluar));
                        Glide.with(Preview_Video_A.this).asGif().load(R.drawable.txt_delete_close).into(img_delete_txt);
                    } else {
                        img_delete_txt.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.delete_txt));
                    }
                }
                break;
        }
    }

    /**
     * The draft is deleted only when its path contains the app's package name, so only files kept
     * under the app's own storage are removed. The recording's temporary parts and the listed
     * video paths are deleted if they exist.
     */
    private void deleteFiles() {
        if (video_url.contains(getApplicationContext().getPackageName())) {
            File file = new File(video_url);
            if (file.exists()) {
                file.delete();
            }
        }

        File file = new File(Variables.needToChange);
        if (file.exists()) {
            file.delete();
        }
        File file1 = new File(Variables.part1);
        if (file1.exists()) {
            file1.delete();
        }
        File file_part2 = new File(Variables.part2);
        if (file_part2.exists()) {
            file_part2.delete();
        }

        for (int k = 0; k < videoPathList.size(); k++) {
            File file2 = new File(videoPathList.get(k));
            if (file2.exists()) {
                file2.delete();
            }
        }
    }

    ArrayList<String> videoPathList = new ArrayList<>();

    /**
     * Closes the progress loader and opens the post screen with the finished file as "draft_file".
     * The cover is passed as PNG bytes through getMobileContext, and a compression failure does
     * not stop navigation.
     */
    public void gotoPostScreen(String path) {
        Functions.getInstance().cancel_determinent_loader();
        Intent intent = new Intent(this, Post_Video_A.class);
        intent.putExtra("draft_file", path);
        try {
            if (coverImage != null) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                coverImage.compress(Bitmap.CompressFormat.PNG, 100, bs);
                getMobileContext().setCoverImage(bs.toByteArray());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The SurfaceTexture stays stored because the encoder surface is built on it, and onResume
     * uses it to tell whether the effect player can be rebuilt.
     */
    private SurfaceTexture surfaceTexture;
    private int textureViewWidth, textureViewHeight;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        initMediaPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Reads the clip length in milliseconds and multiplies it by 1000 because getFrameAtTime takes
     * microseconds, then samples eight steps. onPostExecute runs on the UI thread: it closes the
     * loader, fills the cover strip, makes the first frame the default cover and repeats a cover
     * tap made while loading.
     */
    private class GetCoverImages extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(video_url);
                fps = Double.parseDouble("1");
                time = Double.parseDouble(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                incrementer = (long) (time / 8.0);
                getBitmaps();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Functions.getInstance().cancel_loader();
            coverImageAdapter = new CoverImageAdapter(Preview_Video_A.this, img_list, (position, data, view) -> {
                imgCover.setImageBitmap(data.getImg_bitmap());
                coverImage = data.getImg_bitmap();
                coverImageAdapter.notifyDataSetChanged();
            });
            if (img_list.size() > 0) {
                imgCover.setImageBitmap(img_list.get(0).getImg_bitmap());
                coverImage = img_list.get(0).getImg_bitmap();
            }
            coverImageAdapter.setHasStableIds(true);
            imageRecyclerList.setAdapter(coverImageAdapter);
            if (isCoverClicked) {
                llCover.performClick();
            }
        }
    }

    /**
     * Only builds a player when none exists. Preparation is asynchronous, and onPrepared starts
     * playback and the GL pipeline. If the data source cannot be set, the player is left
     * unprepared and onPrepared is never called.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(this);

            try {
                mediaPlayer.setDataSource(video_url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(true);
                if (audio != null) {
                    mediaPlayer.setVolume(0, 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fits the video into ll_video while keeping its aspect ratio. A 720×1280 portrait clip in a
     * 1080×1500 area becomes 843×1500 (1500×720/1280, rounded down by integer division). A
     * 1920×1080 landscape clip in a width of 1080 becomes 1080×607.
     */
    private void setVideoSize() {
        try {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();

            int PW = ll_video.getWidth();
            int PH = ll_video.getHeight();

            if (videoHeight > videoWidth) {
                textureViewHeight = PH;
                textureViewWidth = PH * videoWidth / videoHeight;
            } else {
                textureViewWidth = PW;
                textureViewHeight = PW * videoHeight / videoWidth;
            }
            ViewGroup.LayoutParams layoutParams = tv_video.getLayoutParams();
            layoutParams.height = textureViewHeight;
            layoutParams.width = textureViewWidth;
            tv_video.setLayoutParams(layoutParams);
            // The GL surfaces are built once; a player made later for a new clip is only attached.
            if (decoderSurface != null) {
                mediaPlayer.setSurface(decoderSurface.getSurface());
                return;
            }
            // The GL objects are created on this worker thread because makeCurrent binds the EGL
            // context to the calling thread, and poll must draw on that same thread. The UI thread
            // waits until the decoder surface exists before giving it to the player, and the
            // worker then stays in poll for the life of the screen.
            Thread thread = new Thread(() -> {
                encoderSurface = new EncoderSurface(new Surface(surfaceTexture));
                encoderSurface.makeCurrent();
                decoderSurface = new DecoderOutputSurface(new BaseEffect(), EffectFilterFragment.effectList);
                decoderSurface.setOutputResolution(new Resolution(textureViewWidth, textureViewHeight));
                decoderSurface.setInputResolution(new Resolution(textureViewWidth, textureViewHeight));
                decoderSurface.setupAll();
                runOnUiThread(() -> {
                    while (true) {
                        if (decoderSurface.getSurface() == null) {
                            try {
                                Thread.sleep(30);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mediaPlayer.setSurface(decoderSurface.getSurface());
                            break;
                        }
                    }
                });
                poll();
            });
            thread.setUncaughtExceptionHandler((t, e) -> System.out.println("Uncaught exception: " + e));
            thread.start();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Each pass waits for a decoded frame, draws it at the current position converted from
     * milliseconds (1,500 ms becomes 1,500,000,000), stamps it and swaps it onto the TextureView.
     * If awaiting a frame throws, the loop ends and the preview stops updating. Before onPrepared
     * sets running, it sleeps 20 ms per pass.
     */
    private void poll() {
        while (notDestroyed) {
            if (running) {
                try {
                    decoderSurface.awaitNewImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                decoderSurface.drawImage(currentPostion * 1000 * 1000);
                encoderSurface.setPresentationTime(System.currentTimeMillis());
                encoderSurface.swapBuffers();

            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        // A player rebuilt for a new clip while the effect preview is hidden stays paused.
        if (ll_video.getVisibility() != View.VISIBLE) {
            mediaPlayer.pause();
        }
        EffectFilterFragment.isPrepared = true;
        running = true;
        setVideoSize();
        startVideoTimer();
        duration_effect = mediaPlayer.getDuration();
        EffectFilterFragment.sb_play_progress.setMax(duration_effect);
        // Restored bars get the size of the play-position bar they are drawn behind.
        barWidth = EffectFilterFragment.sb_play_progress.getWidth();
        barHeight = EffectFilterFragment.sb_play_progress.getHeight();
        if (effects != null && effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                SpecialEffectInfo specialEffectInfo = effects.get(i);
                long st = specialEffectInfo.getStartTime();
                long et = specialEffectInfo.getEndTime();
                ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(barWidth, barHeight);
                if (duration > 0) {
                    // A bar's left offset is proportional to its start time. With barWidth 900,
                    // start 3,000 ms and duration 12,000 ms, the offset is 225 px. The duration
                    // check avoids dividing by zero before ExoPlayer has reported READY.
                    layoutParams.leftMargin = (int) (barWidth * st / duration);
                }
                pb.setLayoutParams(layoutParams);
                pb.setProgressDrawable(Utility.getEffectData(this).get(specialEffectInfo.getEffectType().ordinal()).getProgressBarDrawable());
                // The bar is as wide as the whole strip and starts at the effect start, and its
                // progress is the effect length out of the clip length. An effect from 3,000 to
                // 6,000 ms in a 12,000 ms clip fills 3,000 of 12,000, a quarter of the strip.
                pb.setMax((int) duration);
                long progress = et - st;
                if (progress > 0) {
                    pb.setProgress((int) progress);
                }
                EffectFilterFragment.addrl_preview(pb);
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot be reused, so a new timer and task are created each time;
     * the task runs immediately and then every 10 ms.
     */
    private void startVideoTimer() {
        cancelVideoTimer();
        timer = new Timer();
        videoTask = new VideoTask();
        timer.schedule(videoTask, 0, 10L);
    }

    /**
     * Safe to call when nothing is scheduled; both fields may still be null.
     */
    private void cancelVideoTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (videoTask != null) {
            videoTask.cancel();
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notDestroyed = false;
        running = false;
        if (decoderSurface != null) {
            decoderSurface.stopRun();
        }
    }
    /**
     * Runs on the timer thread and posts to the UI thread. It mirrors the effect player's position
     * on the seek bar, rewinds the sound when the looping video is back at 0, and while an effect
     * is being recorded grows its bar by the time since the effect began (position 5,200 ms with
     * start 4,000 ms gives 1,200).
     */
    class VideoTask extends TimerTask {
        @Override
        public void run() {
            if (EffectFilterFragment.isActivityAlive(activity)) {
                activity.runOnUiThread(() -> {
                    if (mediaPlayer != null) {
                        currentPostion = mediaPlayer.getCurrentPosition();
                        EffectFilterFragment.sb_play_progress.setProgress((int) currentPostion);
                        if (audio != null) {
                            if ((int) currentPostion == 0) {
                                audio.seekTo((int) currentPostion);
                            }
                        }
                    }
                    if (EffectFilterFragment.isAddEffect) {
                        long effect_progress = currentPostion - EffectFilterFragment.effectStartTime;
                        if (effect_progress > 0) {
                            if (EffectFilterFragment.currentPb != null) {
                                EffectFilterFragment.currentPb.setProgress((int) effect_progress);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Called by the effect fragment so the apply, cancel and revoke buttons can reach it.
     */
    public void setOnButtonListener(OnButtonListener listener){
        this.onActionButtonListener =listener;
    }

    /**
     * Two pages: position 1 is the trimming fragment, and every other position is the filter
     * fragment. Both are built with the clip path and mDuration current at creation time.
     * instantiateItem also records fragments the FragmentManager restores, and destroyItem removes
     * them, so registeredFragments holds only live fragments.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new EffectFragment(video_url, mDuration,fragment_data_send);
                default:
                case 0:
                    return new EffectFilterFragment(video_url, mDuration,fragment_data_send,fragment_data_sendArry);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are returned because setupTabIcons supplies each tab's label as a custom
            // view.
            return null;
        }
    }

}
