/*
 * Shows videos in a vertical list that snaps to one full-screen item per swipe, and lets the user
 * like, comment on, share, save, report or block each one. The list comes from one of three
 * places: a "video_id" extra or a deep-link URI, either of which triggers a server fetch in
 * getAllVideoAsync, or a serialized list plus start position passed in the intent. Set_Adapter
 * builds the list and its scroll listener keeps currentPage as the index of the page in view.
 * Comment sending, share counts and double-tap likes all read that index. Profile, comment and
 * hashtag screens are fragments that replace the WatchVideo_F container on the back stack, and
 * playback resumes when that stack empties. The player is always looked up from the last
 * completely visible row, and the comment bar is moved by keyboard height callbacks.
 */
package com.tortarex.crazyBaba.WatchVideos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortarex.crazyBaba.Comments.Comment_F;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Home.Home_Get_Set_List;
import com.tortarex.crazyBaba.KeyBoard.KeyboardHeightObserver;
import com.tortarex.crazyBaba.KeyBoard.KeyboardHeightProvider;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Sound_Demo_Activity;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Data_Send;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Taged.Taged_Videos_F;
import com.tortarex.crazyBaba.VideoAction.VideoAction_A;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import iknow.android.utils.thread.BackgroundExecutor;
import iknow.android.utils.thread.UiThreadExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own keyboard observer, its own click listener for the send button, and as the
 * Fragment_Data_Send that Comment_F reports comment counts back through.
 */
public class WatchVideos_F extends BaseActivity implements KeyboardHeightObserver, View.OnClickListener, Fragment_Data_Send {
    Context context;
    RecyclerView recyclerView;
    ArrayList<Home_Get_Set> data_list;
    /**
     * Start index from the intent, used only by Set_Adapter's final scrollToPosition.
     */
    int position = 0;
    LinearLayoutManager layoutManager;
    Watch_Videos_Adapter adapter;
    /**
     * Index of the page last reported by the scroll listener; -1 until the first onScrolled call,
     * and shareCount and onClick both refuse to act while it is negative.
     */
    int currentPage = -1;
    /**
     * link is set only when the screen was opened from a URI; onBackPressed uses that to tell the
     * deep-link case apart.
     */
    String video_id, link;
    boolean is_my_profile;
    /**
     * Cleared while a heart animation is on screen, so repeated double taps do not stack hearts
     * until the 1500 ms removal runs.
     */
    boolean isAnimationEnded = true;

    /**
     * Touch x at ACTION_DOWN and ACTION_UP; their difference decides whether a release counts as a
     * horizontal swipe.
     */
    float x1 = 0;
    float x2 = 0;
    /**
     * Static so another screen can flag a completed share through setShareValue before this
     * activity resumes; onResume consumes it through shareCount.
     */
    private static boolean isShare;

    private KeyboardHeightProvider keyboardHeightProvider;
    RelativeLayout write_layout;
    EditText message_edit;
    /**
     * Holds the size of the last negative keyboard height, added to each later height to compute
     * the comment bar's bottom margin.
     */
    int previous_height = 0;
    ProgressBar send_progress;
    ImageButton send_btn;
    /**
     * The row whose share button was tapped last; onActivityResult saves this row when
     * VideoAction_A returns result 2.
     */
    Home_Get_Set selectedVideo = new Home_Get_Set();
    /**
     * One thumbnail per list row in the same order, with null where extraction failed; replaced on
     * every setVideoThumbnail call.
     */
    private ArrayList<Bitmap> videoThumb = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_watchvideo);
        context = WatchVideos_F.this;

        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            video_id = intent.getStringExtra("video_id");
            is_my_profile = intent.getBooleanExtra("is_my_profile", false);

            // A video_id extra wins over everything else. Without one, a missing URI means a ready
            // list was passed in, and a present URI is a deep link.
            if (video_id != null) {
                Call_Api_For_get_Allvideos(video_id);
            } else if (data == null) {
                data_list = (ArrayList<Home_Get_Set>) intent.getSerializableExtra("arraylist");
                position = intent.getIntExtra("position", 0);
                Set_Adapter();
            } else {
                link = data.toString();
                // The id is the text after the first "="; for example ".../watch?id=42" splits
                // into two parts and video_id becomes "42".
                String[] v = link.split("=");
                video_id = v[1];
                Call_Api_For_get_Allvideos(video_id);
            }
        }
        findViewById(R.id.Goback).setOnClickListener(view -> onBackPressed());

        write_layout = findViewById(R.id.write_layout);
        message_edit = findViewById(R.id.message_edit);
        send_btn = findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);
        send_progress = findViewById(R.id.send_progress);

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // Starting is deferred through the view's message queue rather than run inline during
        // onCreate.
        findViewById(R.id.WatchVideo_F).post(() -> keyboardHeightProvider.start());

        // Every overlay fragment goes on the back stack, so a count of zero means the list is
        // visible again and the current video can play.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                playPlayer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // link is only set on the deep-link path. Back there restarts the main menu and finishes
        // this screen instead of returning to the caller, once no overlay is left to close.
        if (video_id != null && link != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            startActivity(new Intent(WatchVideos_F.this, MainMenuActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    //Call API
    private void Call_Api_For_get_Allvideos(String videoId) {

        // The push token is filled lazily, so requests sent before MainMenuActivity set it still
        // carry one. Without push messaging set up there is none, and the request goes without it.
        if (MainMenuActivity.token == null) {
            try {
                MainMenuActivity.token =  FirebaseInstanceId.getInstance().getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject parameters = new JSONObject();
        try {
            // A logged-out user is sent as "0", the default of the "u_id" preference.
            parameters.put("fb_id", Functions.getInstance().getSharedPref(WatchVideos_F.this).getString("u_id", "0"));
            parameters.put("token", MainMenuActivity.token);
            parameters.put("video_id", videoId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // GetAPICaller throws InternetNotAvailableException when offline; the request is then
            // never started and only its message is shown.
            APICaller apiCaller = getMobileContext().GetAPICaller(WatchVideos_F.this);
            getAllVideoAsync task = new getAllVideoAsync(apiCaller, parameters);
            task.execute();

        } catch (InternetNotAvailableException ex) {
            Toast.makeText(WatchVideos_F.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Can run more than once, since getAllVideoAsync calls it after every successful fetch; each
     * run builds a new adapter over the current data_list.
     */
    public void Set_Adapter() {

        recyclerView = findViewById(R.id.listMyVideo);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Snapping to whole items is what makes "last completely visible item" the page in view,
        // which getPlayer and the swipe handler depend on.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        // Frame extraction starts in the background here; each finished bitmap is handed to the
        // adapter field created just below.
        setVideoThumbnail(data_list);

        // One callback receives every tappable view in a row and dispatches on its id, passing the
        // row position and the row's data.
        adapter = new Watch_Videos_Adapter(context, WatchVideos_F.this, data_list, (position, data, v) -> {
            switch (v.getId()) {
                case R.id.like_layout:
                    Like_Video(position, data);
                    break;
                case R.id.shared_layout:
                    selectedVideo = data;
                    Intent mIntent = new Intent(WatchVideos_F.this, VideoAction_A.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("video_id",data.video_id);
                        mBundle.putString("user_id",data.fb_id);
                        mBundle.putSerializable("selectedVideo",data);
                        // Request code 5 and the FROM_ACTIVITY marker are what onActivityResult
                        // matches when VideoAction_A returns the user's choice.
                        mBundle.putInt("FROM_ACTIVITY", 2);
                        mBundle.putBoolean("is_my_profile", is_my_profile);
                        mIntent.putExtras(mBundle);
                        startActivityForResult(mIntent,5);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    break;
                case R.id.comment_layout:
                    OpenComment(data);
                    break;
                case R.id.sound_image_layout:
                    // Sound previews need a logged-in user; others are sent to the login screen
                    // instead.
                    if (Functions.getInstance().getSharedPref(WatchVideos_F.this).getBoolean("is_login", false)) {
                        Intent intent = new Intent(WatchVideos_F.this, Sound_Demo_Activity.class);
                        intent.putExtra("soundData", data.getSoundData());
                        startActivity(intent);
                    } else {
                        gotoLoginScreen();
                    }
                    break;
                case R.id.user_pic:
                    // The player is paused before the fragment covers the list; the back stack
                    // listener set in onCreate plays it again once the list is back in view.
                    stopPlayer();
                    OpenProfile(data, false);
                    break;
                case R.id.desc_txt:
                    stopPlayer();
                    // The description view's tag carries the hashtag text that becomes the "tag"
                    // argument of Taged_Videos_F.
                    OpenHashtag(v.getTag().toString());
                    break;
            }
        });

        // Stable ids let RecyclerView keep row views, and so their players, across the frequent
        // notifyDataSetChanged calls in this class.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Returning false leaves the event to RecyclerView, so vertical paging keeps working while
        // the horizontal swipe is detected here.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                // Record start x position
                case MotionEvent.ACTION_DOWN:
                    x1 = motionEvent.getX();
                    break;
                // Horizontal swipe opens the profile of the visible video
                case MotionEvent.ACTION_UP:
                    x2 = motionEvent.getX();
                    float deltaX = x2 - x1;
                    int lastPosition = -1;
                    LinearLayoutManager layoutManager
                            = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        lastPosition = layoutManager
                                .findLastCompletelyVisibleItemPosition();
                    }
                    // lastPosition stays -1 while no row is fully on screen, for example
                    // mid-fling, and a swipe then does nothing. Calling onPause pauses the player
                    // and detaches the keyboard observer.
                    if (Math.abs(deltaX) > Variables.MIN_DISTANCE && lastPosition >= 0) {
                        onPause();
                        Home_Get_Set videoData = data_list.get(lastPosition);
                        OpenProfile(videoData, true);
                    }
                    break;
            }
            return false;
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);


                // give you the exact position
                int currPosition = rv.computeVerticalScrollOffset() / rv.getHeight();

                Home_Get_Set inItem = data_list.get(currPosition);

                // isshow becomes true only if the given package is installed and this row had
                // already been counted at least once before this scroll event.
                boolean appInstalled = isAppInstalled("com.whatsapp");

                if (appInstalled) {
                    inItem.isshow = inItem.getCount_page_show() > 0;
                } else {
                    inItem.isshow = false;
                }

                // The counter grows on every onScrolled call, which can fire many times during one
                // swipe, not once per visit.
                inItem.setCount_page_show(inItem.getCount_page_show() + 1);
                data_list.set(currPosition, inItem);


                // Server view calls are made only when the page index changes, so scrolling within
                // one page does not report it twice.
                if (currPosition != currentPage) {
                    currentPage = currPosition;

                    Functions.getInstance().Call_Api_For_update_view(getMobileContext(), WatchVideos_F.this, inItem.video_id);
                    Functions.getInstance().Call_Api_For_add_view(getMobileContext(),WatchVideos_F.this,inItem.video_id,100L, new API_CallBack() {
                        @Override
                        public void OnSuccess(String responce) {
                            // The displayed count is bumped locally after the server accepts the
                            // view, without refetching; for example "57" becomes "58".
                            inItem.video_view_count = "" + (Integer.parseInt(inItem.video_view_count) + 1);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void ArrayData(ArrayList arrayList) {

                        }

                        @Override
                        public void OnFail(String responce) {

                        }
                    });


                }

            }
        });

        // RecyclerView reports onScrolled after this jump is laid out, which sets currentPage to
        // the start item and reports its view.
        recyclerView.scrollToPosition(position);

    }

    @Override
    public void onResume() {
        super.onResume();

        // isShare was set through setShareValue while another screen was in front; shareCount
        // clears it after counting.
        if (isShare) {
            shareCount();
        }

        keyboardHeightProvider.setKeyboardHeightObserver(this);
        // onStop closes the provider, so it is started again whenever the screen comes back.
        findViewById(R.id.WatchVideo_F).post(() -> keyboardHeightProvider.start());
        Stop_Music();

        // Resumes whichever video is fully visible; the call does nothing if no row is fully on
        // screen yet.
        playPlayer();
    }

    public void shareCount() {
        // Skipped when no page has been reported yet or the list is shorter than the page index;
        // isShare then stays set for the next resume.
        if (currentPage < 0 || data_list.size() <= currentPage) {
            return;
        }

        Home_Get_Set item = data_list.get(currentPage);
        // Counts are kept as strings, so each change parses and rewrites them; for example "4"
        // becomes "5".
        item.video_share_count = "" + (Integer.parseInt(item.video_share_count) + 1);
        adapter.notifyDataSetChanged();
        isShare = false;
    }


    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A negative height is kept as a positive offset; for example -48 stores 48, and the
        // margin for that call is -48 + 48 = 0, while a later 800 gives 848.
        if (height < 0) {
            previous_height = Math.abs(height);
        }

        // A fresh LayoutParams carries over only the bar's current width and height; the margin is
        // the one value changed.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(write_layout.getWidth(), write_layout.getHeight());
        layoutParams.bottomMargin = (height + previous_height);
        write_layout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:

                if (Functions.getInstance().getSharedPref(WatchVideos_F.this).getBoolean("is_login", false)) {
                    String comment_message = message_edit.getText().toString();
                    // The comment goes to whichever video is on the current page, and blank text
                    // or an unset page sends nothing.
                    if (data_list.size() > 0 && currentPage >= 0 && !TextUtils.isEmpty(comment_message)) {
                        Send_Comments(data_list.get(currentPage).fb_id, data_list.get(currentPage).video_id, comment_message);
                    }
                } else {
                    gotoLoginScreen();
                }

                break;
        }
    }

    @Override
    public void onDataSent(String counter) {

        int count = Integer.parseInt(counter);
        // Writes to the current page's row, not to the row the comments were opened from, assuming
        // they are the same while the overlay is shown.
        Home_Get_Set item = data_list.get(currentPage);
        item.video_comment_count = "" + count;
        data_list.set(currentPage, item);
        adapter.notifyDataSetChanged();
    }


    /**
     * Updates the screen before the server call so the heart and count change at once. For example
     * liked "1" with like_count "10" becomes liked "0" and "9".
     */
    public void Like_Video(int position, Home_Get_Set data) {
        String like_value;

        if (data.liked.equals("1")) {
            like_value = "0";
            data.like_count = "" + (Integer.parseInt(data.like_count) - 1);
        } else {
            like_value = "1";
            data.like_count = "" + (Integer.parseInt(data.like_count) + 1);
        }
        // The row's liked flag is rewritten only when position is inside the list, while
        // like_count above changes either way because data is the same object.
        if (data_list.size() > position) {
            data_list.remove(position);
            data.liked = like_value;
            data_list.add(position, data);
        }
        adapter.notifyDataSetChanged();

        // The new value is sent, not the old one: "1" likes and "0" unlikes.
        Functions.getInstance().Call_Api_For_like_video(getMobileContext(), WatchVideos_F.this, data.video_id, like_value);
    }

    public void OpenComment(Home_Get_Set data) {

        // The current count is passed to Comment_F so it can report the updated total back through
        // onDataSent.
        int count_value = Integer.parseInt(data.video_comment_count);
        Comment_F details_fragment = new Comment_F(count_value, this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle args = new Bundle();
        args.putString("video_id", data.video_id);
        args.putString("user_id", data.fb_id);
        details_fragment.setArguments(args);
        // Putting it on the back stack makes the back button pop the comments and lets the
        // back-stack listener restart playback.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.WatchVideo_F, details_fragment).commit();

    }

    public void OpenProfile(Home_Get_Set data, boolean isAnimate) {

        // When the video's owner is the logged-in user and the main menu's tab bar exists, the
        // fifth tab is selected instead of opening a new profile screen.
        if (MainMenuFragment.tabLayout != null && Functions.getInstance().getSharedPref(WatchVideos_F.this).getString("u_id", "0").equals(data.fb_id)) {
            TabLayout.Tab profileTabAt = MainMenuFragment.tabLayout.getTabAt(4);
            if (profileTabAt != null) {
                profileTabAt.select();
            }

        } else {
            Profile_F details_fragment = new Profile_F(args -> {
            });

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // A horizontal swipe opens the profile with a sideways slide; a tap on the picture
            // uses the vertical slide that comments and hashtags use.
            if (isAnimate) {
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
            }
            Bundle args = new Bundle();
            args.putString("user_id", data.fb_id);
            // The name is built from first and last name with one space, so a missing part still
            // leaves the space.
            args.putString("user_name", data.getUserInfoData().getFirst_name() + " " + data.getUserInfoData().getLast_name());
            args.putString("user_pic", data.getUserInfoData().getProfile_pic());
            details_fragment.setArguments(args);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.WatchVideo_F, details_fragment).commit();
        }

    }

    /**
     * The button stays hidden until the ArrayData or OnFail callback restores it. The count then gets 1
     * added on whichever page is current at that moment.
     */
    public void Send_Comments(String fb_id, String video_id, String comment_message) {
        send_progress.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);

        Functions.getInstance().Call_Api_For_Send_Comment(getMobileContext(), WatchVideos_F.this, video_id, comment_message, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {

            }

            @Override
            public void ArrayData(ArrayList arrayList) {
                message_edit.setText(null);
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
                int commentCount = 1 + Integer.parseInt(data_list.get(currentPage).video_comment_count);

                onDataSent("" + commentCount);
            }

            @Override
            public void OnFail(String responce) {
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
            }
        });


        // The notification is sent right away, alongside the comment request, and does not wait
        // for that request to succeed.
        SendPushNotification(fb_id, comment_message);
    }

    private void OpenHashtag(String hash) {

        Taged_Videos_F details_fragment = new Taged_Videos_F();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle args = new Bundle();
        args.putString("tag", hash);
        details_fragment.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.WatchVideo_F, details_fragment).commit();

    }

    /**
     * The popup holds save, favourite and "not interested" actions, each closing the popup after
     * starting its call.
     */
    public void Show_video_option(Home_Get_Set data) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_dislike_popup, null);
        // The final true makes the popup focusable, so it takes input away from the video list
        // while open.
        PopupWindow mypopupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout save_video = dialogView.findViewById(R.id.linear_savevideo);
        LinearLayout fav_video = dialogView.findViewById(R.id.linear_favourite);
        LinearLayout not_intrested_video = dialogView.findViewById(R.id.linear_notinterest);

        save_video.setOnClickListener(v -> {
            Save_Video(data);
            mypopupWindow.dismiss();
        });

        not_intrested_video.setOnClickListener(v -> {
            DisLike_Video(data.getVideo_id());
            mypopupWindow.dismiss();
        });

        fav_video.setOnClickListener(v -> {
            String userId = Functions.getInstance().getSharedPref(context).getString("u_id", "0");
            // Favourite is always sent with value "1"; this popup offers no way to remove it.
            Fav_Video(data.getVideo_id(), userId, "1");
            mypopupWindow.dismiss();
        });

        // Automatic dismiss popup window
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mypopupWindow.dismiss();
            }
        };
        // The popup closes by itself after 2000 ms even if the user has not chosen anything.
        handler.postDelayed(runnable, 2000);
        mypopupWindow.setAnimationStyle(R.style.popup_window_animation_phone);
        mypopupWindow.setTouchable(true);
        mypopupWindow.setOutsideTouchable(true);
        mypopupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
    }

    /**
     * The server's text reply is shown as a toast; any parse problem is swallowed, and failures
     * show nothing.
     */
    public void Fav_Video(String video_id, String user_id, String fav_value) {
        Functions.getInstance().Call_Api_For_Video_Fav(getMobileContext(), WatchVideos_F.this, video_id, user_id, fav_value, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    // Reads the first element of the "msg" array and shows its "response" text.
                    JSONArray msg = jsonObject.getJSONArray("msg");
                    JSONObject object = msg.getJSONObject(0);
                    String message = object.optString("response");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                } catch (Throwable ignored) {
                }
            }

            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnFail(String responce) {

            }
        });

    }

    public void DisLike_Video(String video_id) {
        Functions.getInstance().Call_Api_For_Dislike_video(getMobileContext(), WatchVideos_F.this, video_id, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                Toast.makeText(context, getResources().getString(R.string.dislike_success), Toast.LENGTH_SHORT).show();
                // After a successful dislike the list moves on to the next video.
                skipVideo();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnFail(String responce) {

            }
        });
    }

    //Call API
    public void Save_Video(Home_Get_Set data) {

        JSONObject parameters = new JSONObject();
        try {
            // Only the video id is sent; taskAsync reads the same id back from these parameters to
            // name the downloaded file.
            parameters.put("video_id", data.video_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = getMobileContext().GetAPICaller(WatchVideos_F.this);
            taskAsync task = new taskAsync(apiCaller, parameters);
            task.execute();

        } catch (InternetNotAvailableException ex) {
            Toast.makeText(WatchVideos_F.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void Delete_file_no_watermark(String videoId) {
        // Uses the same folder, id and ".mp4" naming as the download target in taskAsync, so a
        // failed download's partial file is what gets removed.
        File file = new File(Variables.app_folder + videoId + ".mp4");
        if (file.exists()) {
            file.delete();
        }
    }

    public void Scan_file(String videoId) {
        // A null MIME type leaves the scanner to infer the type from the file, so the saved video
        // shows up in media apps.
        MediaScannerConnection.scanFile(WatchVideos_F.this, new String[]{Variables.app_folder + videoId + ".mp4"}, null, (path, uri) -> {
        });
    }

    public void SendPushNotification(String fb_id, String comment_message) {

        JSONObject parameters = new JSONObject();
        try {
            // The title combines the sender's stored name with a fixed phrase; the receiver is the
            // video owner passed from the current page.
            parameters.put("title", Functions.getInstance().getSharedPref(WatchVideos_F.this).getString("u_name", "") + " Comment on your video");
            parameters.put("message", comment_message);
            parameters.put("icon", Functions.getInstance().getSharedPref(WatchVideos_F.this).getString("u_pic", ""));
            parameters.put("senderid", Functions.getInstance().getSharedPref(WatchVideos_F.this).getString("u_id", ""));
            parameters.put("receiverid", fb_id);
            parameters.put("action_type", "comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            APICaller apiCaller = getMobileContext().GetAPICaller(WatchVideos_F.this);
            sendNotificationAsync task = new sendNotificationAsync(apiCaller, parameters);
            task.execute();

        } catch (InternetNotAvailableException ex) {
            Toast.makeText(WatchVideos_F.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
        // Detaching the observer stops height callbacks from moving the comment bar while the
        // screen is not in front.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
        // Closing here is why onResume starts the provider again each time.
        keyboardHeightProvider.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer();
        keyboardHeightProvider.close();
    }

    /**
     * Double tap only ever likes: an already liked video keeps its like, though the heart still
     * plays.
     */
    public void performDoubleTap(MotionEvent event, RelativeLayout root_layout, Home_Get_Set data) {
        if (isAnimationEnded) {
            Show_heart_on_DoubleTap(root_layout, event);
        }

        if (data.liked.equalsIgnoreCase("0")) {
            // Uses currentPage rather than the tapped row's own position, relying on the tapped
            // row being the page in view.
            Like_Video(currentPage, data);
        }
    }

    // Show Heart Animation at the tap position on Double Tap
    public void Show_heart_on_DoubleTap(RelativeLayout layout, MotionEvent event) {
        isAnimationEnded = false;
        // Offsets the 300 x 300 heart so the tap lands inside it; for example a tap at (500, 800)
        // sets margins of (400, 700).
        int X = (int) event.getX() - 100;
        int Y = (int) event.getY() - 100;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getApplicationContext());
        layoutParams.setMargins(X, Y, 0, 0);
        imageView.setLayoutParams(layoutParams);

        Glide.with(WatchVideos_F.this)
                .asGif()
                .load(R.raw.double_click_like_effect_icon)
                .apply(new RequestOptions().override(300, 300))
                .into(imageView);

        layout.addView(imageView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // The removal delay below reads this same duration, so the view is removed exactly when
        // the fade is set to end.
        animation.setDuration(1500);

        new Handler().postDelayed(() -> {
            // When animation is done remove Heart image and allow the next animation.
            imageView.clearAnimation();
            layout.removeView(imageView);
            isAnimationEnded = true;

        }, animation.getDuration());

        imageView.startAnimation(animation);
    }

    /**
     * Moves past whatever is on screen by scrolling to the item after the last visible one,
     * animated.
     */
    public void skipVideo() {
        try {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                recyclerView.smoothScrollToPosition(lastVisibleItemPosition + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setShareValue(boolean shareValue) {
        // Called from outside this activity; the flag is read and cleared in onResume, and stays
        // set for any instance of this class.
        isShare = shareValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the VideoAction_A launch from the share button; the result code picks
        // the action. Dislike, block and report are skipped on the user's own profile.
        if (requestCode == 5 && resultCode == 1) {
            //DisLike
            String videoId = data.getStringExtra("video_id");
            if (!is_my_profile) {
                DisLike_Video(videoId);
            }
        }

        if (requestCode == 5 && resultCode == 2) {
            //Save Video
            Save_Video(selectedVideo);
        }

        if (requestCode == 5 && resultCode == 4) {
            //Block Video
            if (data != null) {
                // The "user_id" extra is passed as Block_video's first argument and "fb_id" as its
                // second.
                String userId = data.getStringExtra("user_id");
                String fb_id = data.getStringExtra("fb_id");
                if (!is_my_profile) {
                    Block_video(userId, fb_id);
                }
            }
        }

        if (requestCode == 5 && resultCode == 5) {
            //Report Video
            if (data != null) {
                String videoId = data.getStringExtra("video_id");
                String userId = data.getStringExtra("fb_id");
                String comment = data.getStringExtra("comment");
                if (!is_my_profile) {
                    Report_video(videoId, userId, comment);
                }
            }
        }

        // Result 6 means a share was made from the action screen; the current page's count goes up
        // by one.
        if (requestCode == 5 && resultCode == 6) {
            //Update Share Count
            shareCount();
        }

    }

    /**
     * Shows the server's reply and then skips to the next video even if the reply could not be
     * parsed; failures do nothing.
     */
    public void Report_video(String videoId, String userId, String comment) {
        Functions.getInstance().Call_Api_For_Report_Video(getMobileContext(), WatchVideos_F.this, videoId, userId, comment, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    JSONArray msg = jsonObject.getJSONArray("msg");
                    JSONObject object = msg.getJSONObject(0);
                    String message = object.optString("response");
                    Toast.makeText(WatchVideos_F.this, message, Toast.LENGTH_SHORT).show();
                } catch (Throwable ignored) {
                }
                skipVideo();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnFail(String responce) {

            }
        });
    }

    /**
     * Same reply handling as Report_video: the toast may be missing, but the skip always happens
     * on success.
     */
    public void Block_video(String videoId, String userId) {
        Functions.getInstance().Call_Api_For_Block_Video(getMobileContext(), WatchVideos_F.this, videoId, userId, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    JSONArray msg = jsonObject.getJSONArray("msg");
                    JSONObject object = msg.getJSONObject(0);
                    String message = object.optString("response");
                    Toast.makeText(WatchVideos_F.this, message, Toast.LENGTH_SHORT).show();

                } catch (Throwable ignored) {
                }
                skipVideo();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnFail(String responce) {

            }
        });
    }

    public void playPlayer() {
        try {
            Player player = getPlayer();
            // setPlayWhenReady(true) resumes the found player; with no fully visible row nothing
            // happens.
            if (player != null) player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayer() {
        try {
            Player player = getPlayer();
            if (player != null) player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the player of the last completely visible row, or null when no row is fully on
     * screen, its holder is not bound, or any step throws.
     */
    private Player getPlayer() {
        try {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisiblePosition >= 0) {
                    // findViewHolderForAdapterPosition returns null for a position that has no
                    // laid-out view, which the check below handles.
                    Watch_Videos_Adapter.CustomViewHolder holder = (Watch_Videos_Adapter.CustomViewHolder) recyclerView.findViewHolderForAdapterPosition(lastCompletelyVisiblePosition);
                    if (holder != null) {
                        return holder.playerView.getPlayer();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
  /**
   * Loads the list for one video id. doInBackground replaces data_list, and onPostExecute builds
   * the list only when no error text came back and a list was read.
   */
  private class getAllVideoAsync extends AsyncTask<Void, String, String> {

        /**
         * The API caller and request body built by Call_Api_For_get_Allvideos.
         */
        APICaller apiCaller;
        JSONObject jsonObject;
        public getAllVideoAsync(APICaller apiCaller, JSONObject parameters) {
            this.apiCaller = apiCaller;
            this.jsonObject = parameters;
        }


        @Override
        protected String doInBackground(Void... params) {

            String errorMessage = "";

            try {
                ActionCompletedEventArgs responce = apiCaller.showAllVideos(jsonObject);
                JSONArray jsonArray = responce.getJsonArray();

                if (jsonArray != null) {
                    // The list is replaced on the background thread and read later by
                    // onPostExecute on the UI thread.
                    data_list = new ArrayList<>();
                    Home_Get_Set_List video_home_list = new Home_Get_Set_List();
                    video_home_list.parseData(jsonArray);
                    data_list.addAll(video_home_list.getVideoList());

                } else {
                    // An error text is recorded only when no list came back and the response
                    // carries a non-empty description.
                    if (responce.getErrorDescription() != null && !responce.getErrorDescription().isEmpty()) {
                        errorMessage = responce.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty string is also returned when the response fails to parse or carries no list;
            // onPostExecute then goes by whether data_list was read.
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            // Closes any shared loader dialog before showing the result.
            Functions.getInstance().cancel_loader();

            if (!errorMessage.isEmpty()) {
                Toast.makeText(WatchVideos_F.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (data_list != null) {
                Set_Adapter();
            }
        }

    }
    /**
     * Sends the comment notification and shows the server's error text, if any; a successful send
     * shows nothing.
     */
    private class sendNotificationAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        public sendNotificationAsync(APICaller apiCaller, JSONObject parameters) {
            this.apiCaller = apiCaller;
            this.jsonObject = parameters;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is non-cancellable and stays up until onPostExecute closes it.
            Functions.getInstance().Show_loader(WatchVideos_F.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {

            String errorMessage = "";

            try {
                ActionCompletedEventArgs responce = apiCaller.sendPushNotification(jsonObject);

                // A null result is treated as failure, and only a non-empty description becomes
                // the toast text.
                if (responce.getResult() == null) {

                    if (responce.getErrorDescription() != null && !responce.getErrorDescription().isEmpty()) {
                        errorMessage = responce.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            Functions.getInstance().cancel_loader();

            if (!errorMessage.isEmpty()) {
                Toast.makeText(WatchVideos_F.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Asks the server for a download URL for one video, then downloads it into the app folder with
     * a progress dialog and registers the file with the media scanner.
     */
    private class taskAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        public taskAsync(APICaller apiCaller, JSONObject parameters) {
            this.apiCaller = apiCaller;
            this.jsonObject = parameters;
        }
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible to the UI-thread callback.
         */
        String download_url = "";
        String video_id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(WatchVideos_F.this, false, false);
        }

        @Override
        protected String doInBackground(Void... params) {

            String errorMessage = "";

            try {
                ActionCompletedEventArgs responce = apiCaller.downloadFile(jsonObject);
                JSONArray jsonArray = responce.getJsonArray();

                if (jsonArray != null) {
                    // This local shadows the request-body field; only the first array element's
                    // "download_url" is used.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    download_url = jsonObject.getString("download_url");

                } else {
                    if (responce.getErrorDescription() != null && !responce.getErrorDescription().isEmpty()) {
                        errorMessage = responce.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            Functions.getInstance().cancel_loader();

            // An empty message is taken as success, so a response with no list and no description
            // still leads to a download attempt with an empty URL.
            if (!errorMessage.isEmpty()) {
                Toast.makeText(WatchVideos_F.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                Functions.getInstance().Show_determinent_loader(WatchVideos_F.this, false, false);
                PRDownloader.initialize(WatchVideos_F.this);
                try {
                    // The id comes from the request body, which is also the name given to the
                    // saved file.
                    video_id = jsonObject.getString("video_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PRDownloader.download(download_url, Variables.app_folder, video_id + ".mp4")
                        .build()
                        .setOnStartOrResumeListener(() -> {
                        })
                        .setOnPauseListener(() -> {
                        })
                        .setOnCancelListener(() -> {
                        })
                        .setOnProgressListener(progress -> {
                            // Percentage in long arithmetic; for example 2,500,000 of 10,000,000
                            // bytes gives 25.
                            long per = progress.currentBytes * 100 / progress.totalBytes;
                            Functions.getInstance().Show_loading_progress((int) per);
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The progress dialog is closed before the scan so it disappears
                                // as soon as the file is complete.
                                Functions.getInstance().cancel_determinent_loader();
                                Scan_file(video_id);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // A failed download may leave a partial file at the target path,
                                // which is deleted before the error is shown.
                                Delete_file_no_watermark(video_id);
                                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                Functions.getInstance().cancel_determinent_loader();
                            }

                        });
            }
        }

    }

    /**
     * Extracts one preview frame per video in list order on a background thread and hands each
     * frame to the adapter as soon as it is ready.
     */
    private void setVideoThumbnail(ArrayList<Home_Get_Set> videoData) {
        videoThumb = new ArrayList<>();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {

                for (int i = 0; i < videoData.size(); i++) {
                    Bitmap mImage = null;
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();

                        // The empty header map means the URL is fetched without extra request
                        // headers.
                        retriever.setDataSource(videoData.get(i).getVideo_url(), new HashMap<>());
                        // Time is in microseconds, so 1 asks for the frame closest to the very
                        // start of the video.
                        mImage = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (java.io.IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A null bitmap is still added on failure, so list index i always matches
                    // video i.
                    videoThumb.add(mImage);
                    adapter.setVideoThumb(videoThumb);
                    // The list is updated on the background thread, but the refresh is posted to
                    // the UI thread, since views may only be changed there.
                    UiThreadExecutor.runTask("", () -> adapter.notifyDataSetChanged(), 0L);
                }
            }
        });
    }
}
