/*
 * Runs the home screen's full-screen video feed as two vertically paged RecyclerViews: a general
 * For You list and a list of videos from followed users. Both lists share one Home_Adapter field,
 * which is rebuilt whenever the shown list changes. The For You list starts from a disk cache
 * trimmed by a stored counter, then loads server pages through getAllVideoAsync, which appends
 * each page and rewrites the cache; scrolling near the end asks for the next page. Scroll
 * listeners work out the current item from the scroll offset and send view reports, queuing them
 * until GuestAsync creates a guest account when the device has neither login nor guest state. Row
 * taps come back through the adapter callback and lead to likes, follows, comments, profiles,
 * tags, sounds and a video-action screen whose results return through onActivityResult, while
 * isCheckFollowORFollowing decides which list every player call and count update touches.
 */
package com.tortarex.crazyBaba.Home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Comments.Comment_F;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Sound_Demo_Activity;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Data_Send;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Taged.Taged_Videos_F;
import com.tortarex.crazyBaba.VideoAction.VideoAction_A;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.GuestResponseData;
import com.tortarex.crazyBaba.apilibrary.data.GuestUserRequestData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import iknow.android.utils.thread.BackgroundExecutor;
import iknow.android.utils.thread.UiThreadExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns both feeds; as a Fragment_Data_Send it receives comment counts from Comment_F
 * and the upload-finished signal through onDataSent.
 */
public class Home_F extends RootFragment implements Fragment_Data_Send {

    /**
     * One adapter field serves both lists: Set_Adapter and Set_Following_Adapter each assign a new
     * one, so every notifyDataSetChanged in this class refreshes whichever list was bound last.
     */
    Home_Adapter adapter;
    String fb_id;
    /**
     * Read from preferences when the view is built. While both are false, view reports are queued
     * in pendingViewUpdateId instead of being sent; GuestAsync sets isGuest once a guest account
     * exists.
     */
    boolean isLogin, isGuest;
    RecyclerView recyclerView, following_rv;
    TextView txtFollowing, txtForYou;
    LinearLayoutManager layoutManager, followLayoutManager;
    /**
     * forYouDataList is replaced on a first-page load and appended to on later pages;
     * followingDataList is replaced by every following request.
     */
    ArrayList<Home_Get_Set> forYouDataList = new ArrayList<>(), followingDataList = new ArrayList<>();
    /**
     * currentPage is the index of the item on screen in the active list, taken from the scroll
     * offset; currentPageParam is the 1-based server page for For You requests, where 1 means
     * build a fresh list and any other value means append.
     */
    int currentPage = 0, currentPageParam = 1;
    /**
     * True while the For You list is shown, false while Following is shown. getPlayer, Like_Video,
     * onDataSent, shareCount and getSingleVideoAsync all pick their list from this flag.
     */
    boolean isCheckFollowORFollowing = true;
    /**
     * Static so it can be set from outside this instance; onResume resumes playback only while it
     * is false.
     */
    public static boolean is_user_stop_video = false;
    /**
     * Guards For You paging against overlapping requests: cleared before a next-page call, set
     * again when getAllVideoAsync finishes or when the call cannot start for lack of network.
     */
    boolean isAPICallFinish = true;
    View view;
    /**
     * Static so setOverlayValue and onDataSent can reach them from an instance that never built a
     * view; onResume shows the upload GIF on the overlay while isOverlay is true and hides it
     * otherwise.
     */
    private static boolean isOverlay;
    private static ImageView img_overlay;
    private SharedPreferences sharedPreferences;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set through setShareValue; onResume calls shareCount while it is true, and shareCount clears
     * it once a share count has been raised.
     */
    private static boolean isShare;
    /**
     * Allows only one double-tap heart animation at a time: cleared when a heart starts and set
     * again when its fade-out ends.
     */
    boolean isAnimationEnded = true;
    /**
     * Touch-down X of the latest gesture on either list, compared with x2 on touch-up to detect a
     * sideways swipe; the For You scroll listener sets both to zero on each scroll callback.
     */
    public static float x1;
    float x2 = 0;
    /**
     * Row last sent to VideoAction_A; result code 2 from that screen saves this row, since
     * Save_Video is given the stored object rather than anything read from the returned intent.
     */
    Home_Get_Set selectedVideo = new Home_Get_Set();
    /**
     * Ids of videos scrolled to before any login or guest account exists; GuestAsync.onPostExecute
     * sends a view report for each. An id reached twice is queued twice.
     */
    private final ArrayList<String> pendingViewUpdateId = new ArrayList<>();

    /**
     * Builds both lists, each with its own layout manager and PagerSnapHelper, starts the For You
     * load, and registers a guest account when the device is neither logged in nor a guest.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Reset on every new view so a stop flag left from before does not block playback in
        // onResume.
        is_user_stop_video = false;
        isLogin = Functions.getInstance().getSharedPref(getMobileContext()).getBoolean("is_login", false);
        isGuest = Functions.getInstance().getSharedPref(getMobileContext()).getBoolean("is_guest", false);
        fb_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
        recyclerView = view.findViewById(R.id.recylerview);
        following_rv = view.findViewById(R.id.following_rv);
        txtFollowing = view.findViewById(R.id.following_txt);
        txtForYou = view.findViewById(R.id.foryou_txt);
        img_overlay = view.findViewById(R.id.img_overlay);
        // Keeps the upload overlay drawn above both lists.
        img_overlay.bringToFront();
        // GuestAsync writes the guest id and flags into this preference file.
        sharedPreferences = getContext().getSharedPreferences("pref_name", Context.MODE_PRIVATE);
        layoutManager = new LinearLayoutManager(getActivity());
        followLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        following_rv.setLayoutManager(followLayoutManager);
        recyclerView.setHasFixedSize(false);
        following_rv.setHasFixedSize(false);
        // Paging snap makes each fling settle on exactly one full-height item, which is what lets
        // the scroll listeners compute the current item as scroll offset divided by list height.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        PagerSnapHelper followingSnapHelper = new PagerSnapHelper();
        followingSnapHelper.attachToRecyclerView(following_rv);
        // The feed load starts before the guest check, so the first request carries whatever u_id
        // is stored at this moment, or "0".
        getVideoData();
        if (!isLogin && !isGuest)
            Add_GuestUSer();

        // Following tab: the current row's player is released first, even when no switch follows.
        // A stored u_id of "0" sends the user to login; otherwise the request runs only while For
        // You is shown, and getFollowingVideoAsync performs the actual switch once videos arrive.
        txtFollowing.setOnClickListener(view -> {
            releasePreviousPlayer();
            String userId = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
            if (userId.equals("0")){
                gotoLoginScreen();
            }else if (isCheckFollowORFollowing){
                Call_Api_For_Get_AllFollowingVideos();
            }
        });
        // For You tab: acts only while Following is shown. It resets paging to page 1 so
        // getAllVideoAsync replaces the list instead of appending, swaps which list is visible,
        // swaps the bold label and reloads.
        txtForYou.setOnClickListener(view -> {
            releasePreviousPlayer();
            if (!isCheckFollowORFollowing) {
                currentPage = 0;
                currentPageParam = 1;
                releasePreviousPlayer();
                // Flipped before the request so that, when results arrive, list-dependent code
                // already works on the For You list.
                isCheckFollowORFollowing = true;
                following_rv.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Call_Api_For_get_Allvideos();
                txtFollowing.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
                txtForYou.setTypeface(txtForYou.getTypeface(), Typeface.BOLD);
            }
        });
        // Sideways swipe on the For You list: on touch-up, horizontal travel beyond
        // Variables.MIN_DISTANCE opens the profile of the fully visible item with the side-slide
        // animation. With x1 at 500 and x2 at 200, deltaX is -300 and its absolute value is
        // compared, so left and right swipes both count. Returning false leaves the events to the
        // RecyclerView for normal scrolling.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            int currItem = -1;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = motionEvent.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = motionEvent.getX();
                    float deltaX = x2 - x1;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null)
                        currItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (Math.abs(deltaX) > Variables.MIN_DISTANCE && currItem >= 0) {
                        //contains current play position
                        Home_Get_Set data = forYouDataList.get(currItem);
                        OpenProfile(data, true);
                    }
                    break;
            }
            return false;
        });

        // Same swipe rule for the Following list, with an extra check that the list holds data
        // before indexing it.
        following_rv.setOnTouchListener((view, motionEvent) -> {
            int currItem = -1;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = motionEvent.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = motionEvent.getX();
                    float deltaX = x2 - x1;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) following_rv.getLayoutManager();
                    if (layoutManager != null)
                        currItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (Math.abs(deltaX) > Variables.MIN_DISTANCE && currItem >= 0) {
                        //contains current play position
                        if (followingDataList.size() > 0) {
                            Home_Get_Set data = followingDataList.get(currItem);
                            OpenProfile(data, true);
                        }
                    }
                    break;
            }
            return false;
        });

        // Runs on every scroll callback of the For You list, including the many fired during one
        // page change. It finds the current item, updates its isshow flag and show counter, sends
        // view reports when the item changes, and asks for the next page near the end of the
        // loaded data.
        RecyclerView.OnScrollListener forYouScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                x1 = 0;
                x2 = 0;
                int scrollOffset = recyclerView.computeVerticalScrollOffset();
                int height = recyclerView.getHeight();
                // Height is 0 before the list is laid out; returning here avoids a division by
                // zero below.
                if (height == 0) {
                    return;
                }
                // Each item fills the list's height, so whole heights scrolled give the index: an
                // offset of 2500 in a 1000-pixel list gives 2, the third video, and it stays 2
                // until the offset reaches 3000.
                int currPosition = scrollOffset / height;
                if (forYouDataList.size() > 0 && forYouDataList.size() > currPosition) {
                    Home_Get_Set follows = forYouDataList.get(currPosition); // current play position
                    // isshow becomes true only from the second callback at an item onward, and
                    // only when isAppInstalled reports the named package; otherwise it is false.
                    if (isAppInstalled("com.whatsapp")) {
                        follows.isshow = follows.getCount_page_show() > 0;
                    } else {
                        follows.isshow = false;
                    }
                    // Counts scroll callbacks at this item, not distinct views; the entry written
                    // back is the same object already in the list.
                    follows.setCount_page_show(follows.getCount_page_show() + 1);
                    forYouDataList.set(currPosition, follows);

                    // View-count calls fire on the first scroll callback at an item and when the
                    // current page index changes, which keeps a single view from being sent on
                    // every scroll callback.
                    if (follows.getCount_page_show() == 1 || currPosition != currentPage) {
                        // currentPage follows the list here, and likes, comment counts, share
                        // counts and the profile refresh all use it as the current index.
                        currentPage = currPosition;
                        // The sign of dy gives the direction: scrolling forward raises the stored
                        // cache counter and scrolling back lowers it; getVideoData later drops
                        // that many cached entries from the front.
                        if (dy > 0) {
                            Functions.getInstance().increaseCacheVideoCount(getActivity(), true);
                        } else if (dy < 0) {
                            Functions.getInstance().increaseCacheVideoCount(getActivity(), false);
                        }
                        // Without a login or guest account the id is queued for GuestAsync instead
                        // of being sent.
                        if (!isLogin && !isGuest) {
                            pendingViewUpdateId.add(follows.video_id);
                        } else {
                            // Two reports go out for one counted view, update_view and add_view;
                            // only the add_view success changes the number shown.
                            Functions.getInstance().Call_Api_For_update_view(getMobileContext(), getActivity(), follows.video_id);

                            Functions.getInstance().Call_Api_For_add_view(getMobileContext(), getActivity(), follows.video_id, 100L, new API_CallBack() {
                                @Override
                                public void OnSuccess(String response) {
                                    // The count is held as a string, so it is parsed, raised by
                                    // one and written back; a non-numeric value makes parseInt
                                    // throw here.
                                    follows.video_view_count = "" + (Integer.parseInt(follows.video_view_count) + 1);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void ArrayData(ArrayList arrayList) {

                                }

                                @Override
                                public void OnFail(String msg) {

                                }
                            });
                        }
                    }

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Next-page threshold is 90 percent of loaded items with integer division: 20
                    // items give 18, so the request fires once the last visible position reaches
                    // 17.
                    int limit = layoutManager.getItemCount() * 90 / 100;
                    if (layoutManager.findLastVisibleItemPosition() >= limit - 1) {
                        // isAPICallFinish stops repeated callbacks from starting overlapping
                        // loads; currentPageParam is raised first so the request asks for the next
                        // page and getAllVideoAsync appends instead of replacing.
                        if (isAPICallFinish) {
                            isAPICallFinish = false;
                            currentPageParam = currentPageParam + 1;
                            Call_Api_For_get_Allvideos();
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(forYouScrollListener);

        // Following list listener: same current-item, isshow and view-report logic, with no cache
        // counter, no guest queue and no paging, as the whole following feed arrives in one
        // response.
        RecyclerView.OnScrollListener followingScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Current index from scroll offset over list height, as in the For You listener.
                int currPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                if (followingDataList.size() > 0 && followingDataList.size() > currPosition) {
                    Home_Get_Set follows = followingDataList.get(currPosition); // current play position
                    if (isAppInstalled("com.whatsapp")) {
                        follows.isshow = follows.getCount_page_show() > 0;
                    } else {
                        follows.isshow = false;
                    }
                    follows.setCount_page_show(follows.getCount_page_show() + 1);
                    followingDataList.set(currPosition, follows);
                    // One view per page shown, as in the For You list.
                    if (follows.getCount_page_show() > 1 && currPosition == currentPage) {
                        // Returns once the item is unchanged after its first callback, so later
                        // callbacks at the same video send nothing.
                        return;
                    }
                    currentPage = currPosition;
                    Functions.getInstance().Call_Api_For_update_view(getMobileContext(), getActivity(), follows.video_id);
                    Functions.getInstance().Call_Api_For_add_view(getMobileContext(), getActivity(), follows.video_id, 100L, new API_CallBack() {
                        @Override
                        public void OnSuccess(String response) {
                            follows.video_view_count = "" + (Integer.parseInt(follows.video_view_count) + 1);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void ArrayData(ArrayList arrayList) {

                        }

                        @Override
                        public void OnFail(String msg) {

                        }
                    });
                }
            }
        };
        following_rv.addOnScrollListener(followingScrollListener);

        // Pull to refresh always reloads For You: clearing isCheckFollowORFollowing makes the For
        // You tap handler run its reset and reload even when For You is already shown;
        // getAllVideoAsync stops the spinner when the load ends.
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(() -> {
            isCheckFollowORFollowing = false;
            currentPage = 0;
            currentPageParam = 1;
            txtForYou.performClick();
        });
        return view;
    }

    /**
     * Starts the For You list from the disk cache when it still has entries past the stored
     * counter. The first counter+1 entries are dropped: 10 cached items and a counter of 3 remove
     * indices 0 to 3, leaving 6 to show, after which the counter goes up by one. An empty cache, a
     * counter at or above the cache size, or nothing left after trimming all fall back to a server
     * request for page 1.
     */
    private void getVideoData() {
        ArrayList<Home_Get_Set> forYouVideoCacheList = new ArrayList<>();
        try {
            // A read failure leaves the initial empty list in place, which leads to a server
            // request below.
            forYouVideoCacheList = Functions.getInstance().readVideoFromCache(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (forYouVideoCacheList.size() > 0) {
            if (Functions.getInstance().getCacheVideoCount(getActivity()) < forYouVideoCacheList.size()) {
                if (Functions.getInstance().getCacheVideoCount(getActivity()) >= 0)
                    forYouVideoCacheList.subList(0, Functions.getInstance().getCacheVideoCount(getActivity()) + 1).clear();
                if (forYouVideoCacheList.size() > 0) {
                    forYouDataList = new ArrayList<>();
                    forYouDataList.addAll(forYouVideoCacheList);
                    Set_Adapter(forYouDataList);
                    Functions.getInstance().increaseCacheVideoCount(getActivity(), true);
                } else {
                    Call_Api_For_get_Allvideos();
                }
            } else {
                Call_Api_For_get_Allvideos();
            }
        } else {
            Call_Api_For_get_Allvideos();
        }
    }

    /**
     * Starts thumbnail extraction on every call. On pages after the first, the existing adapter is
     * only notified, which keeps the scroll position; on page 1 a new adapter is built over data,
     * with a click callback that routes each row view id to its action, and set on the For You
     * list.
     */
    public void Set_Adapter(ArrayList<Home_Get_Set> data) {
        setVideoThumbnail(data);
        if (currentPageParam != 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new Home_Adapter(getActivity(), Home_F.this, data, (pos, data1, view) -> {
                switch (view.getId()) {
                    case R.id.like_layout:
                        Like_Video(pos, data1);
                        break;
                    case R.id.comment_layout:
                        OpenComment(data1);
                        break;
                    case R.id.shared_layout:
                        // Kept so that result code 2 from VideoAction_A can save this row; request
                        // code 5 marks that screen's results in onActivityResult.
                        this.selectedVideo = data1;
                        Intent intent = new Intent(getActivity(), VideoAction_A.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("video_id", data1.video_id);
                        bundle.putString("user_id", data1.fb_id);
                        bundle.putSerializable("selectedVideo", data1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 5);
                        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        break;
                    case R.id.username:
                    case R.id.user_pic:
                        OpenProfile(data1, false);
                        break;
                    case R.id.sound_txt_layout:
                    case R.id.sound_image_layout:
                        gotoSoundActivity(data1);
                        break;
                    // Follow toggle: a row with isFollow "0" sends status "1", any other value
                    // sends "0". The local flag flips only on server success, so a failed call
                    // leaves the button as it was.
                    case R.id.follow_button:
                        SharedPreferences sp = Functions.getInstance().getSharedPref(getActivity());
                        if (sp.getBoolean("is_login", false)) {
                            String follow_status;
                            if (data1.isFollow.equals("0")) {
                                follow_status = "1";
                            } else {
                                follow_status = "0";
                            }
                            Functions.getInstance().Call_Api_For_Follow_or_unFollow(getMobileContext(), getActivity(), sp.getString("u_id", ""), data1.fb_id, follow_status, new API_CallBack() {
                                @Override
                                public void OnSuccess(String msg) {
                                    if (data1.isFollow.equals("0")) {
                                        data1.isFollow = "1";
                                    } else {
                                        data1.isFollow = "0";
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void ArrayData(ArrayList arrayList) {

                                }

                                @Override
                                public void OnFail(String msg) {

                                }
                            });
                        } else {
                            // Following someone needs a login; a guest is sent to the login
                            // screen.
                            gotoLoginScreen();
                        }
                        break;
                    case R.id.desc_txt:
                        // onPause is called directly to stop the current player before the tag
                        // screen covers the feed; the tag text comes from the tapped view's tag.
                        onPause();
                        String tag = view.getTag().toString();
                        OpenHashtag(tag);
                        break;
                }
            });
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Always builds a new adapter for the following list and stores it in the shared adapter
     * field, so later count updates notify this one. Unlike the For You routing, a like first
     * checks is_login and sends others to login, and the share extras add FROM_ACTIVITY set to 1.
     */
    public void Set_Following_Adapter(ArrayList<Home_Get_Set> data) {
        adapter = new Home_Adapter(getActivity(), Home_F.this, data, (pos, data1, view) -> {
            switch (view.getId()) {
                case R.id.like_layout:
                    SharedPreferences sp = Functions.getInstance().getSharedPref(getActivity());
                    if (sp.getBoolean("is_login", false)) {
                        Like_Video(pos, data1);
                    } else {
                        gotoLoginScreen();
                    }
                    break;
                case R.id.comment_layout:
                    OpenComment(data1);
                    break;
                case R.id.shared_layout:
                    this.selectedVideo = data1;
                    Intent intent = new Intent(getActivity(), VideoAction_A.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("video_id", data1.video_id);
                    bundle.putString("user_id", data1.fb_id);
                    bundle.putSerializable("selectedVideo", data1);
                    bundle.putInt("FROM_ACTIVITY", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    break;
                case R.id.username:
                case R.id.user_pic:
                    OpenProfile(data1, false);
                    break;
                case R.id.sound_txt_layout:
                case R.id.sound_image_layout:
                    gotoSoundActivity(data1);
                    break;
                case R.id.follow_button:
                    sp = Functions.getInstance().getSharedPref(getActivity());
                    if (sp.getBoolean("is_login", false)) {
                        String follow_status;
                        if (data1.isFollow.equals("0")) {
                            follow_status = "1";
                        } else {
                            follow_status = "0";
                        }
                        Functions.getInstance().Call_Api_For_Follow_or_unFollow(getMobileContext(), getActivity(), sp.getString("u_id", ""), data1.fb_id, follow_status, new API_CallBack() {
                            @Override
                            public void OnSuccess(String msg) {
                                if (data1.isFollow.equals("0")) {
                                    data1.isFollow = "1";
                                } else {
                                    data1.isFollow = "0";
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void ArrayData(ArrayList arrayList) {

                            }

                            @Override
                            public void OnFail(String msg) {

                            }
                        });
                    } else {
                        gotoLoginScreen();
                    }
                    break;
                case R.id.desc_txt:
                    onPause();
                    String tag = view.getTag().toString();
                    OpenHashtag(tag);
                    break;

            }
        });
        adapter.setHasStableIds(true);
        following_rv.setAdapter(adapter);
    }

    /**
     * Requests the For You page in currentPageParam with the stored user id and the token held by
     * MainMenuActivity. When no connection is available, isAPICallFinish is reset so paging can
     * try again, and the exception's message is shown.
     */
    private void Call_Api_For_get_Allvideos() {
        JSONObject send_data = new JSONObject();
        try {
            send_data.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
            send_data.put("token", MainMenuActivity.token);
            send_data.put("currentpage", currentPageParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new getAllVideoAsync(apiCaller, send_data).execute();
        } catch (InternetNotAvailableException e) {
            isAPICallFinish = true;
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the whole following feed for the stored user id; the request has no page field, and
     * isAPICallFinish is left alone since it gates only For You paging.
     */
    private void Call_Api_For_Get_AllFollowingVideos() {
        //  call another api for show follower videos
        JSONObject send_data = new JSONObject();
        try {
            send_data.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new getFollowingVideoAsync(apiCaller, send_data).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-fetches one video after a profile opened from the feed calls back; pos is currentPage at
     * the time of that callback. The device token falls back to the string "Null" when none is
     * stored.
     */
    private void Call_Api_For_Singlevideos(int pos, String video_id) {
        //api call to show a single video
        JSONObject send_data = new JSONObject();
        try {
            SharedPreferences sp = Functions.getInstance().getSharedPref(getActivity());
            send_data.put("fb_id", sp.getString("u_id", "0"));
            send_data.put("token", sp.getString("device_token", "Null"));
            send_data.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new getSingleVideoAsync(apiCaller, send_data, pos).execute();
        } catch (InternetNotAvailableException e) {
            isAPICallFinish = true;
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            isAPICallFinish = true;
            e.printStackTrace();
        }
    }

    /**
     * A double tap likes an unliked video and never unlikes a liked one; the heart is drawn only
     * when no earlier heart is still fading. The like uses currentPage as its index, the item the
     * scroll listener last recorded.
     */
    public void performDoubleTap(MotionEvent event, RelativeLayout mainlayout, Home_Get_Set data_p) {
        if (isAnimationEnded) {
            Show_heart_on_DoubleTap(mainlayout, event);
        }
        if (data_p.liked.equalsIgnoreCase("0")) {
            Like_Video(currentPage, data_p);
        }
    }

    /**
     * Places a 300 by 300 GIF whose top-left corner sits 100 pixels above and left of the tap, so
     * a tap at (400, 600) gives margins of 300 and 500; it fades over 1.5 seconds and is then
     * removed.
     */
    public void Show_heart_on_DoubleTap(RelativeLayout mainlayout, MotionEvent event) {
        isAnimationEnded = false;
        int leftmergin = (int) event.getX() - 100;
        int topmergin = (int) event.getY() - 100;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView gifImageView = new ImageView(getMobileContext());
        layoutParams.setMargins(leftmergin, topmergin, 0, 0);
        gifImageView.setLayoutParams(layoutParams);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(300, 300);
        Glide.with(this)
                .asGif()
                .load(R.raw.double_click_like_effect_icon)
                .apply(requestOptions)
                .into(gifImageView);
        mainlayout.addView(gifImageView);
        Animation myFadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        myFadeoutAnimation.setDuration(1500);
        myFadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mainlayout.removeView(gifImageView);
                isAnimationEnded = true;
            }
        });
        gifImageView.startAnimation(myFadeoutAnimation);
    }

    @Override
    public void onDataSent(String data) {
        // The upload_video string signals that an upload finished and hides the overlay. Any other
        // value must be a numeric comment count. Post_Video_A sends the signal to a new, unattached
        // instance, so the string is read through the static overlay view (null only while no feed
        // was ever shown, and then no count can arrive).
        if (img_overlay == null || data.contentEquals(img_overlay.getResources().getString(R.string.upload_video))) {
            if (img_overlay != null)
                img_overlay.setVisibility(View.GONE);
        } else {
            int count = Integer.parseInt(data);
            if (!isCheckFollowORFollowing) {
                // The count goes to the item at currentPage in the active list; removing and
                // re-adding puts the same object back at the same index, and an out-of-range
                // currentPage leaves the list untouched.
                if (currentPage >= 0 && followingDataList.size() > currentPage) {
                    Home_Get_Set data_p = followingDataList.get(currentPage);
                    data_p.video_comment_count = "" + count;
                    followingDataList.remove(currentPage);
                    followingDataList.add(currentPage, data_p);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (currentPage >= 0 && forYouDataList.size() > currentPage) {
                    Home_Get_Set data_p = forYouDataList.get(currentPage);
                    data_p.video_comment_count = "" + count;
                    forYouDataList.remove(currentPage);
                    forYouDataList.add(currentPage, data_p);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Toggles the like locally before the request: liked "1" becomes "0" with the count lowered by
     * one, any other value becomes "1" with the count raised. Example: liked "0" and like_count
     * "41" give "42" and status "1". The server call carries no callback here, so the local change
     * stays whatever the server answers.
     */
    public void Like_Video(int pos, Home_Get_Set data) {
        String status;
        if (data.liked.equals("1")) {
            data.like_count = "" + (Integer.parseInt(data.like_count) - 1);
            status = "0";
        } else {
            data.like_count = "" + (Integer.parseInt(data.like_count) + 1);
            status = "1";
        }
        data.liked = status;
        if (!isCheckFollowORFollowing) {
            if (followingDataList.size() > pos) {
                followingDataList.remove(pos);
                followingDataList.add(pos, data);
            }
        } else if (pos >= 0 && forYouDataList.size() > pos) {
            forYouDataList.remove(pos);
            forYouDataList.add(pos, data);
        }
        // Refreshes the adapter built last, which belongs to the active list.
        adapter.notifyDataSetChanged();
        Functions.getInstance().Call_Api_For_like_video(getMobileContext(), getActivity(), data.video_id, status);
    }

    /**
     * Comment_F receives the current count and this fragment as its Fragment_Data_Send, so a
     * changed count comes back through onDataSent. It replaces the main container and goes on the
     * back stack, which is_fragment_exits later sees. The count string must parse as an integer.
     */
    private void OpenComment(Home_Get_Set data) {
        Comment_F comment_f = new Comment_F(Integer.parseInt(data.video_comment_count), this);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle b = new Bundle();
        b.putString("video_id", data.video_id);
        b.putString("user_id", data.fb_id);
        comment_f.setArguments(b);
        ft.addToBackStack(null);
        ft.replace(R.id.MainMenuFragment, comment_f).commit();
    }

    /**
     * For the viewer's own videos it selects tab index 4 instead of stacking a profile. For anyone
     * else it opens Profile_F with a callback that re-fetches the video at currentPage, using
     * side-slide animations for swipes and bottom-up ones for taps.
     */
    public void OpenProfile(Home_Get_Set data, boolean is_slide) {
        // onPause is called directly to stop playback before another screen covers the feed.
        onPause();
        String id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
        if (id.equals(data.fb_id)) {
            TabLayout.Tab tab = MainMenuFragment.tabLayout.getTabAt(4);
            if (tab != null)
                tab.select();
        } else {
            Profile_F profile_f = new Profile_F(bundle -> Call_Api_For_Singlevideos(currentPage, data.video_id));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (is_slide) {
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            } else {
                ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
            }
            Bundle b = new Bundle();
            b.putString("user_id", data.fb_id);
            b.putString("user_name", data.getUserInfoData().getFirst_name() + " " + data.getUserInfoData().getLast_name());
            b.putString("user_pic", data.getUserInfoData().getProfile_pic());
            profile_f.setArguments(b);
            ft.addToBackStack(null);
            ft.replace(R.id.MainMenuFragment, profile_f).commit();
        }
    }

    /**
     * Opens the tagged-videos screen for tag over the main container and puts it on the back
     * stack.
     */
    private void OpenHashtag(String tag) {
        Taged_Videos_F taged_videos_f = new Taged_Videos_F();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        taged_videos_f.setArguments(bundle);
        ft.addToBackStack(null);
        ft.replace(R.id.MainMenuFragment, taged_videos_f).commit();
    }

    /**
     * Offers save, favourite and not-interested only to logged-in users; others go to login. The
     * popup is dismissed two seconds after it opens through a posted Handler task, or sooner when
     * an option is chosen.
     */
    public void Show_video_option(Home_Get_Set model) {
        if (isLogin) {
            LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View container = inflater.inflate(R.layout.dialog_dislike_popup, null);
            final PopupWindow popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            LinearLayout saveVideo = container.findViewById(R.id.linear_savevideo);
            LinearLayout fav = container.findViewById(R.id.linear_favourite);
            LinearLayout dislike = container.findViewById(R.id.linear_notinterest);
            saveVideo.setOnClickListener(v -> {
                Save_Video(model);
                popupWindow.dismiss();
            });
            dislike.setOnClickListener(v -> {
                DisLike_Video(model.getVideo_id());
                popupWindow.dismiss();
            });
            fav.setOnClickListener(v -> {
                String u_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
                Fav_Video(model.getVideo_id(), u_id, "1");
                popupWindow.dismiss();
            });
            new Handler().postDelayed(popupWindow::dismiss, 2000);
            popupWindow.setAnimationStyle(R.style.popup_window_animation_phone);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            gotoLoginScreen();
        }
    }

    /**
     * Registers this device as a guest with its stored device_id; GuestAsync stores the returned
     * id and flags, then sends the queued view reports.
     */
    public void Add_GuestUSer() {
        try {
            GuestUserRequestData guestRequestData = new GuestUserRequestData();
            guestRequestData.setDevice("android");
            guestRequestData.setDeviceid(Functions.getInstance().getSharedPref(getMobileContext()).getString("device_id", ""));
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new GuestAsync(apiCaller, guestRequestData).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast text comes from msg[0].response in the server reply; a reply of any other shape is
     * ignored without a message.
     */
    public void Fav_Video(String video_id, String f_id, String fav) {
        Functions.getInstance().Call_Api_For_Video_Fav(getMobileContext(), getActivity(), video_id, f_id, fav, new API_CallBack() {
            @Override
            public void OnSuccess(String respond) {
                try {
                    JSONObject jsonObject = new JSONObject(respond);
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    JSONObject obj = jsonArray.getJSONObject(0);
                    String msg = obj.optString("response");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                } catch (Throwable th) {
                }
            }

            @Override
            public void ArrayData(ArrayList arrayList) {
            }

            @Override
            public void OnFail(String respond) {
            }
        });
    }

    /**
     * On success shows a confirmation and moves the feed one item on through skipVideo.
     */
    public void DisLike_Video(String video_id) {
        Functions.getInstance().Call_Api_For_Dislike_video(getMobileContext(), getActivity(), video_id, new API_CallBack() {
            @Override
            public void OnSuccess(String respond) {
                Toast.makeText(getMobileContext(), getResources().getString(R.string.dislike_success), Toast.LENGTH_SHORT).show();
                skipVideo();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {
            }

            @Override
            public void OnFail(String respond) {
            }
        });
    }

    /**
     * Asks the server for a download URL of the video; taskAsync then downloads it into
     * Variables.app_folder named by the video id.
     */
    public void Save_Video(Home_Get_Set model) {
        JSONObject send_data = new JSONObject();
        try {
            send_data.put("video_id", model.video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new taskAsync(apiCaller, send_data).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file a failed download may have left; the path follows the same folder, id and
     * .mp4 rule as the download.
     */
    public void Delete_file_no_watermark(String video_id) {
        String path = Variables.app_folder + video_id + ".mp4";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Hands the finished file to the media scanner so the system media store can index it; the
     * completion callback does nothing.
     */
    public void Scan_file(String video_id) {
        String path = Variables.app_folder + video_id + ".mp4";
        MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, (scannedPath, uri) -> {
        });
    }

    /**
     * True when any fragment sits on the activity's back stack, such as the comment, profile or
     * tag screens opened from here; onResume then keeps the player paused.
     */
    public boolean is_fragment_exits() {
        int entryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (entryCount == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Restores the white tab icons and tab bar background used over the video feed. Playback
     * resumes only when the user has not stopped it and no stacked fragment covers the feed; a
     * pending share is counted, and the upload overlay is shown or hidden from isOverlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        TabLayout.Tab tab = MainMenuFragment.tabLayout.getTabAt(0);
        View customView = tab.getCustomView();
        ImageView imageView_home = customView.findViewById(R.id.image);
        imageView_home.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_white_new, null));
        tab.setCustomView(customView);

        tab = MainMenuFragment.tabLayout.getTabAt(1);
        customView = tab.getCustomView();
        ImageView imageView_discover = customView.findViewById(R.id.image);
        imageView_discover.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.search_icon_white_new, null));
        tab.setCustomView(customView);

        tab = MainMenuFragment.tabLayout.getTabAt(2);
        customView = tab.getCustomView();
        ImageView imageView_add = customView.findViewById(R.id.image);
        imageView_add.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_white_new, null));
        tab.setCustomView(customView);

        tab = MainMenuFragment.tabLayout.getTabAt(3);
        customView = tab.getCustomView();
        ImageView imageView_inbox = customView.findViewById(R.id.image);
        imageView_inbox.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.notification_icon_white_new, null));
        tab.setCustomView(customView);

        tab = MainMenuFragment.tabLayout.getTabAt(4);
        customView = tab.getCustomView();
        ImageView imageView_profile = customView.findViewById(R.id.image);
        imageView_profile.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.profile_icon_white_new, null));
        tab.setCustomView(customView);
        MainMenuFragment.tabLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.d_top_white_line, null));

        Stop_Music();
        if (!is_user_stop_video && !is_fragment_exits()) {
            playPlayer();
        }

        if (isShare) {
            shareCount();
        }
        if (isOverlay) {
            Glide.with(getMobileContext()).asGif().load(R.raw.upload_video).into(img_overlay);
            img_overlay.setVisibility(View.VISIBLE);
        } else {
            img_overlay.setVisibility(View.GONE);
        }
    }

    /**
     * onPause and onStop only pause the current row's player; onDestroy releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePreviousPlayer();
    }

    /**
     * Asks for storage, audio and camera together with request code 2 when any is missing and
     * returns false, so the caller does nothing on this tap.
     */
    public boolean check_permissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!hasPermissions(getActivity(), permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when every listed permission is granted; a null context or a null array also gives
     * true, as nothing is checked then.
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
     * Static setter for the flag onResume reads to count a share.
     */
    public static void setShareValue(boolean value) {
        isShare = value;
    }

    /**
     * Static setter for the flag onResume reads to show the upload overlay.
     */
    public static void setOverlayValue(boolean value) {
        isOverlay = value;
    }

    /**
     * Opens the sound screen with the row's sound data only for logged-in users who hold all four
     * permissions; a missing permission shows the request and opens nothing on this tap.
     */
    private void gotoSoundActivity(Home_Get_Set data) {
        SharedPreferences pref = Functions.getInstance().getSharedPref(getActivity());
        if (pref.getBoolean("is_login", false)) {
            boolean per = check_permissions();
            if (per) {
                Intent intent = new Intent(getActivity(), Sound_Demo_Activity.class);
                intent.putExtra("soundData", data.getSoundData());
                startActivity(intent);
            }
        } else {
            gotoLoginScreen();
        }
    }

    /**
     * Only request code 5, from VideoAction_A, is acted on. Result codes: 1 dislikes, 2 saves
     * selectedVideo, 4 blocks, 5 reports, 6 counts a share. Codes 1, 4 and 5 read extras, so they
     * need a non-null result intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == 1) {
            DisLike_Video(data.getStringExtra("video_id"));
        }
        if (requestCode == 5 && resultCode == 2) {
            Save_Video(selectedVideo);
        }
        if (requestCode == 5 && resultCode == 4) {
            Block_video(data.getStringExtra("user_id"), data.getStringExtra("fb_id"));
        }
        if (requestCode == 5 && resultCode == 5) {
            Report_video(data.getStringExtra("video_id"), data.getStringExtra("fb_id"), data.getStringExtra("comment"));
        }
        if (requestCode == 5 && resultCode == 6) {
            shareCount();
        }
    }

    /**
     * Raises the share count of the item at currentPage only while For You is shown; while
     * Following is shown nothing changes and isShare stays set.
     */
    public void shareCount() {
        if (isCheckFollowORFollowing) {
            if (currentPage >= 0 && forYouDataList.size() > currentPage) {
                Home_Get_Set data = forYouDataList.get(currentPage);
                data.video_share_count = "" + (Integer.parseInt(data.video_share_count) + 1);
                adapter.notifyDataSetChanged();
                isShare = false;
            }
        }
    }

    /**
     * The reply is parsed only as far as the first msg entry and its outcome is not used; once the
     * server reports success, the feed moves on to the next video.
     */
    public void Report_video(String video_id, String fb_id, String comment) {
        Functions.getInstance().Call_Api_For_Report_Video(getMobileContext(), getActivity(), video_id, fb_id, comment, new API_CallBack() {
            @Override
            public void OnSuccess(String respond) {
                try {
                    JSONObject jsonObject = new JSONObject(respond);
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    jsonArray.getJSONObject(0);
                } catch (Throwable th) {
                }
                skipVideo();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {
            }

            @Override
            public void OnFail(String respond) {
            }
        });
    }

    /**
     * Shows the server's response text from msg[0] when present, then moves the feed on to the
     * next video.
     */
    public void Block_video(String user_id, String fb_id) {
        Functions.getInstance().Call_Api_For_Block_Video(getMobileContext(), getActivity(), user_id, fb_id, new API_CallBack() {
            @Override
            public void OnSuccess(String respond) {
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(respond);
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    JSONObject obj = jsonArray.getJSONObject(0);
                    msg = obj.optString("response");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                } catch (Throwable th) {
                }
                skipVideo();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {
            }

            @Override
            public void OnFail(String respond) {
            }
        });
    }

    /**
     * Works on the For You list and scrolls to the item after the last visible one, where the snap
     * helper makes it settle; any error is only logged.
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

    /**
     * Releases the active list's current player; callers run it before switching lists and on
     * destroy.
     */
    public void releasePreviousPlayer() {
        try {
            Player player = getPlayer();
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only the last fully visible row's player, found through getPlayer; partly visible
     * rows keep their state.
     */
    public void playPlayer() {
        try {
            Player player = getPlayer();
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only the last fully visible row's player; does nothing when no row is fully visible.
     */
    public void stopPlayer() {
        try {
            Player player = getPlayer();
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Player control looks at the active list, For You or Following. It takes the player of the last
     * fully visible row, and returns null when no row is fully visible or its holder is not bound.
     */
    private Player getPlayer() {
        Player player = null;
        try {
            // Because the list follows isCheckFollowORFollowing, callers release the player before
            // flipping the flag, so the old list's player is the one released.
            RecyclerView list = isCheckFollowORFollowing ? recyclerView : following_rv;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();
            if (linearLayoutManager != null) {
                int lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisiblePosition >= 0) {
                    Home_Adapter.CustomViewHolder h = (Home_Adapter.CustomViewHolder) list.findViewHolderForAdapterPosition(lastCompletelyVisiblePosition);
                    if (h != null) {
                        player = h.playerView.getPlayer();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unexpected holder type, is logged and leaves the result
            // null.
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Fetches one For You page off the UI thread and merges it into forYouDataList on the UI
     * thread. The result string is empty on success or holds the server's error text.
     */
    private class getAllVideoAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        Home_Get_Set_List datalist;

        public getAllVideoAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String message = "";
            try {
                ActionCompletedEventArgs response = apiCaller.showAllVideos(jsonObject);
                JSONArray jsonArray = response.getJsonArray();
                if (jsonArray != null) {
                    // The page is only parsed here; onPostExecute adds it to the list the adapter
                    // shows, on the UI thread.
                    datalist = new Home_Get_Set_List();
                    datalist.parseData(jsonArray);
                } else {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        message = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // An error skips the merge, but paging is still reopened and the refresh spinner
            // stopped below.
            if (!message.isEmpty()) {
                Toast.makeText(getMobileContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                if (datalist != null) {
                    // Page 1 replaces the list and resets the cache counter, so the cache written
                    // below starts from the new data; later pages are appended. The whole list,
                    // not only the new page, is written to the cache.
                    if (currentPageParam == 1) {
                        Functions.getInstance().clearCacheVideoCount(getActivity());
                        forYouDataList = new ArrayList<>();
                    }
                    forYouDataList.addAll(datalist.getVideoList());
                }
                Set_Adapter(forYouDataList);
                try {
                    Functions.getInstance().storeVideoInCache(getActivity(), forYouDataList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reset on both branches so a failed page does not block later paging.
            isAPICallFinish = true;
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Loads the whole following feed and, when it has at least one video, switches the screen to
     * the Following list.
     */
    @SuppressLint("StaticFieldLeak")
    private class getFollowingVideoAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<Home_Get_Set> list = new ArrayList<>();

        public getFollowingVideoAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String message = "";
            // The following list is replaced on every request, on the UI thread in onPostExecute.
            // An empty server array leaves it empty and produces the message below.
            try {
                ActionCompletedEventArgs response = apiCaller.allFollowVideos(jsonObject);
                JSONArray jsonArray = response.getJsonArray();
                if (jsonArray != null) {
                    if (jsonArray.length() == 0) {
                        // An empty array means the user follows nobody; this message is toasted
                        // and the screen stays on For You.
                        message = "You didn't follow anyone";
                    } else {
                        Home_Get_Set_List datalist = new Home_Get_Set_List();
                        datalist.parseData(jsonArray);
                        list.addAll(datalist.getVideoList());
                    }
                } else {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        message = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // followingDataList is replaced even when a message came back; the switch of list,
            // flag and adapter happens only for a non-empty list with no message.
            followingDataList = list;
            if (!message.isEmpty()) {
                Toast.makeText(getMobileContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                if (followingDataList.size() > 0) {
                    currentPage = 0;
                    currentPageParam = 1;
                    // Released while isCheckFollowORFollowing is still true, so the For You row's
                    // player is the one released before the flag flips below.
                    releasePreviousPlayer();
                    following_rv.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    isCheckFollowORFollowing = false;
                    txtFollowing.setTypeface(txtFollowing.getTypeface(), Typeface.BOLD);
                    txtForYou.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
                    Set_Following_Adapter(followingDataList);
                }
            }
        }
    }

    /**
     * Re-fetches a single video and writes it into the active list at pos, then refreshes the
     * adapter.
     */
    private class getSingleVideoAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        int pos;
        Home_Get_Set_List datalist;

        public getSingleVideoAsync(APICaller apiCaller, JSONObject jsonObject, int pos) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.pos = pos;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String message = "";
            try {
                // Single-video refresh reuses showAllVideos with a video_id in the request. Each
                // returned item replaces the entry at pos in the active list, on the UI thread in
                // onPostExecute.
                ActionCompletedEventArgs response = apiCaller.showAllVideos(jsonObject);
                JSONArray jsonArray = response.getJsonArray();
                if (jsonArray != null) {
                    datalist = new Home_Get_Set_List();
                    datalist.parseData(jsonArray);
                } else {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        message = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            if (!message.isEmpty()) {
                Toast.makeText(getMobileContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                // Each returned item overwrites the same pos slot, so with several items the last
                // one remains; the list changed is whichever is active when the reply arrives.
                for (int i = 0; datalist != null && i < datalist.getVideoList().size(); i++) {
                    if (isCheckFollowORFollowing) {
                        if ((forYouDataList.size() - 1) > pos && pos >= 0) {
                            forYouDataList.remove(pos);
                            forYouDataList.add(pos, datalist.getVideoList().get(i));
                        }
                    } else {
                        if ((followingDataList.size() - 1) > pos && pos >= 0) {
                            followingDataList.remove(pos);
                            followingDataList.add(pos, datalist.getVideoList().get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates a guest account for the device and then sends the view reports queued while no
     * account existed.
     */
    private class GuestAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        GuestUserRequestData guestRequestData;

        public GuestAsync(APICaller apiCaller, GuestUserRequestData guestRequestData) {
            this.apiCaller = apiCaller;
            this.guestRequestData = guestRequestData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String message = "";
            try {
                ActionCompletedEventArgs guestResponse = apiCaller.guestLogin(guestRequestData);
                if (guestResponse.getResult() != null) {
                    GuestResponseData guestModel = (GuestResponseData) guestResponse.getResult();
                    // The guest id and flags go into the pref_name file with apply, which queues
                    // the disk write.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("isguestuser", guestModel.getIsguestuser());
                    editor.putString("u_id", guestModel.getFb_id());
                    editor.putBoolean("is_guest", true);
                    editor.apply();
                    // The scroll listener checks this field, so later views are sent directly.
                    isGuest = true;
                } else {
                    if (guestResponse.getErrorDescription() != null && !guestResponse.getErrorDescription().isEmpty()) {
                        message = guestResponse.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Nothing is sent once the screen has been left; those views go unreported.
            if (getActivity() == null) {
                return;
            }
            // Each queued id gets both update_view and add_view; the callbacks do nothing, so
            // counts already on screen are not raised for these.
            for (int i=0;i<pendingViewUpdateId.size();i++){
                Functions.getInstance().Call_Api_For_update_view(getMobileContext(), getActivity(), pendingViewUpdateId.get(i));
                Functions.getInstance().Call_Api_For_add_view(getMobileContext(), getActivity(), pendingViewUpdateId.get(i), 100L, new API_CallBack() {
                    @Override
                    public void OnSuccess(String response) {

                    }

                    @Override
                    public void ArrayData(ArrayList arrayList) {

                    }

                    @Override
                    public void OnFail(String msg) {

                    }
                });
            }
        }
    }

    /**
     * Two-step save: the server returns a download_url for the video id, then PRDownloader fetches
     * the file into Variables.app_folder as the id plus .mp4 while a determinate loader shows
     * progress.
     */
    private class taskAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        JSONObject jsonObject;
        String download_url = "", video_id = "";

        public taskAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The plain loader covers the URL request and is cancelled in onPostExecute before the
            // determinate download loader appears.
            Functions.getInstance().Show_loader(getActivity(), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String message = "";
            try {
                ActionCompletedEventArgs response = apiCaller.downloadFile(jsonObject);
                JSONArray jsonArray = response.getJsonArray();
                if (jsonArray != null) {
                    // Only the first array entry's download_url is used; a missing key throws
                    // JSONException, which is logged.
                    download_url = jsonArray.getJSONObject(0).getString("download_url");
                } else {
                    if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                        message = response.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();
            if (!s.isEmpty()) {
                Toast.makeText(getMobileContext(), s, Toast.LENGTH_SHORT).show();
            } else {
                Functions.getInstance().Show_determinent_loader(getActivity(), false, false);
                // PRDownloader is initialized before each download.
                PRDownloader.initialize(getActivity());
                try {
                    // The id is read back from the request Save_Video built, so the file name
                    // matches what Scan_file and Delete_file_no_watermark compute.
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
                            // Percent in long arithmetic: 3,500,000 of 7,000,000 bytes gives 50.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            Functions.getInstance().Show_loading_progress((int) (progressPercent));
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Functions.getInstance().cancel_determinent_loader();
                                Scan_file(video_id);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // A failed download deletes whatever partial file exists, shows a
                                // short error and closes the loader.
                                Delete_file_no_watermark(video_id);
                                Toast.makeText(getMobileContext(), "Error", Toast.LENGTH_SHORT).show();
                                Functions.getInstance().cancel_determinent_loader();
                            }
                        });
            }
        }
    }

    /**
     * Identity marker for the current thumbnail run: setVideoThumbnail replaces it, and a
     * background result is applied only while its own list is still the current one.
     */
    private ArrayList<Bitmap> videoThumb = new ArrayList<>();

    /**
     * Extracts one frame per video URL on BackgroundExecutor in list order and passes each bitmap
     * to the UI thread, where it is appended to the list given to the adapter. A failed item
     * appends null, which keeps the i-th thumbnail aligned with the i-th video.
     */
    private void setVideoThumbnail(ArrayList<Home_Get_Set> dataList) {
        ArrayList<Bitmap> thumbs = new ArrayList<>();
        videoThumb = thumbs;
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                for (int i = 0; i < dataList.size(); i++) {
                    MediaMetadataRetriever media = null;
                    Bitmap bitmap = null;
                    try {
                        media = new MediaMetadataRetriever();
                        // The header-map overload is the one that accepts a remote URL; an empty
                        // map sends no extra headers.
                        media.setDataSource(dataList.get(i).getVideo_url(), new HashMap<>());
                        // Takes the frame closest to 1 microsecond, which is at or near the very
                        // start of the video.
                        bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (media != null) {
                            try {
                                // Released in finally so each retriever is freed even when
                                // extraction throws; release declares IOException, hence the
                                // nested catch.
                                media.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Retrieval runs on the background executor, but the list and the adapter are
                    // changed on the UI thread, as RecyclerView requires. A task whose list was
                    // replaced by a newer load leaves the adapter alone.
                    Bitmap thumb = bitmap;
                    UiThreadExecutor.runTask("", () -> {
                        if (videoThumb == thumbs) {
                            thumbs.add(thumb);
                            adapter.setVideoThumb(thumbs);
                            adapter.notifyDataSetChanged();
                        }
                    }, 0L);
                }
            }
        });
    }
}
