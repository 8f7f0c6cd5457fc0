/*
 * Shows a vertically paged, snap-to-page list of hashtag videos and handles each per-video action:
 * like, comment, profile, sound, share sheet results and download. The list comes either from the
 * intent extras, or from a server fetch keyed by a video id taken from an extra or from a link's
 * query. Scrolling selects currentPage, which counts a view for that page and preloads the next
 * one. The like, comment, share and refresh actions all read or write the shared data_list, most
 * of them at currentPage. The active ExoPlayer is never stored; it is looked up from the last
 * completely visible view holder whenever it must be paused or released.
 */
package com.tortarex.crazyBaba.Taged;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tortarex.crazyBaba.Comments.Comment_F;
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
import com.tortarex.crazyBaba.VideoAction.VideoAction_A;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import iknow.android.utils.thread.BackgroundExecutor;
import iknow.android.utils.thread.UiThreadExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves three roles: it is the screen's host, the receiver of keyboard height
 * changes for the comment bar, and the listener that comment screens report new comment counts to.
 * The overlays it opens (comments, profile, hashtag list) all replace the WatchVideo_F container
 * on the back stack.
 */
public class WatchHashTagVideos_A extends BaseActivity implements KeyboardHeightObserver, View.OnClickListener, Fragment_Data_Send {

    RecyclerView recyclerView;
    String link;
    Context context;
    Watch_HashTag_Videos_Adapter adapter;
    /**
     * Pages in display order, so an index here is also an adapter position and a value of
     * currentPage. It is replaced by the intent's list, or appended to by the fetch task, and
     * single items are swapped in place by likes and refreshes.
     */
    ArrayList<HashTagVideoData> data_list = new ArrayList<>();
    String video_id;
    ProgressBar p_bar;

    /**
     * Page to scroll to once the adapter is built. It is read from the "position" extra with a
     * default of 0, and stays 0 for fetched lists.
     */
    int position = 0;
    /**
     * -1 means no page has been selected yet. onScrolled sets it the first time a page index is
     * computed, and shareCount checks for this value before indexing.
     */
    int currentPage = -1;
    RelativeLayout write_layout;
    EditText message_edit;
    ImageButton send_btn;
    ProgressBar send_progress;
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Magnitude of the last negative height the keyboard observer reported; it is added to every
     * later height when the comment bar's margin is placed.
     */
    int privious_height = 0;
    /**
     * Cleared while a heart overlay is fading and set again when the fade ends, so double taps
     * made during a fade add no second overlay.
     */
    boolean isAnimationEnded = true;
    /**
     * Horizontal touch positions at finger down and finger up; their difference decides whether a
     * gesture on the list counts as a sideways swipe.
     */
    float x1 = 0, x2 = 0;
    /**
     * Video whose share sheet was opened last. A save result from that sheet acts on this item,
     * because the result carries no video for that case.
     */
    HashTagVideoData selectedVideo = new HashTagVideoData();
    /**
     * Static so that other screens can mark a pending share through setShareValue; onResume
     * consumes it.
     */
    private static boolean isShare;

    SimpleExoPlayer currentPlayer;
    SimpleExoPlayer nextPlayer;
    LinearLayoutManager layoutManager;
    /**
     * One thumbnail per data_list index, with null wherever frame extraction failed, so the
     * indices stay aligned with the list.
     */
    private ArrayList<Bitmap> videoThumb = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides the list, back button, comment bar and the WatchVideo_F container
        // that overlays replace.
        setContentView(R.layout.fragment_watchvideo);

        context = WatchHashTagVideos_A.this;
        p_bar = findViewById(R.id.p_bar);

        Intent intent = getIntent();
        if (intent != null) {
            Uri appLinkData = intent.getData();
            // A "video_id" extra takes precedence over a data URI. Only with neither present is
            // the list read from the extras.
            video_id = intent.getStringExtra("video_id");

            if (video_id != null) {
                Call_Api_For_get_Allvideos(video_id);
            } else if (appLinkData == null) {
                // The serialized list replaces the field outright, and "position" picks the
                // starting page.
                data_list = (ArrayList<HashTagVideoData>) intent.getSerializableExtra("arraylist");
                position = intent.getIntExtra("position", 0);
                Set_Adapter();
            } else {
                link = appLinkData.toString();
                // Takes the text after the first "=" as the id: for a link ending in "?id=42", the
                // split gives ["...?id", "42"] and "42" is used. Any text after a further "=" is
                // dropped.
                String[] separated = link.split("=");
                video_id = separated[1];
                Call_Api_For_get_Allvideos(separated[1]);
            }
        }

        findViewById(R.id.Goback).setOnClickListener(view -> onBackPressed());

        write_layout = findViewById(R.id.write_layout);
        message_edit = findViewById(R.id.message_edit);
        send_btn = findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);
        send_progress = findViewById(R.id.send_progress);

        // The provider is created after the data branches, but it is only started from a post on
        // the root view, so start runs after onCreate has returned.
        keyboardHeightProvider = new KeyboardHeightProvider(this);

        findViewById(R.id.WatchVideo_F).post(() -> keyboardHeightProvider.start());

    }

    @Override
    public void onBackPressed() {
        // link is only set in the data-URI branch of onCreate, so this path applies only when the
        // screen was opened from a link. In that case back opens MainMenuActivity and finishes
        // this screen, once no overlay is left to close.
        if (video_id != null && link != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            startActivity(new Intent(WatchHashTagVideos_A.this, MainMenuActivity.class));
            finish();
        } else
            super.onBackPressed();
    }


    // ***************  Call Api for video List*************
    private void Call_Api_For_get_Allvideos(String deep_video_id) {
        // The static token is fetched only when no earlier screen has filled it, and then it is
        // shared through MainMenuActivity.
        if (MainMenuActivity.token == null)
            MainMenuActivity.token = FirebaseInstanceId.getInstance().getToken();

        final JSONObject jsonObject = new JSONObject();
        try {
            // "0" is sent as the user id when no user is stored, as in every request built here.
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(context).getString("u_id", "0"));
            jsonObject.put("token", MainMenuActivity.token);
            jsonObject.put("video_id", deep_video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // GetAPICaller throws InternetNotAvailableException when it cannot reach the network.
            // Its message is toasted and no task is started, so the list stays empty.
            final APICaller apiCaller = getMobileContext().GetAPICaller(this);
            getAllVideoAsync task = new getAllVideoAsync(apiCaller, jsonObject);
            task.execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the list for a given video id off the UI thread. It returns an error text, where an
     * empty string means success, and builds the pages on the UI thread.
     */
    private class getAllVideoAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;

        public getAllVideoAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.showAllVideos(jsonObject);
                JSONArray jsonArray = arg.getJsonArray();
                if (jsonArray != null) {
                    Log.d("arry", "arry:" + jsonArray);
                    // Each array element is parsed into a new item and appended, so the server
                    // order becomes the page order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        HashTagVideoData item = new HashTagVideoData();
                        item.parseData(obj);

                        data_list.add(item);
                    }
                } else if (arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty())
                    errMsg = arg.getErrorDescription();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errMsg;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            Functions.getInstance().cancel_loader();

            // An empty message means success. The adapter is built only after the fetch, so
            // recyclerView and layoutManager stay null until then.
            if (!errMsg.isEmpty())
                Toast.makeText(WatchHashTagVideos_A.this, errMsg, Toast.LENGTH_SHORT).show();
            else
                Set_Adapter();
        }
    }

    // ***************  Call Api for Single video*************
    private void Call_Api_For_Singlevideos(int pos) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(this).getString("u_id", "0"));
            // Unlike the list fetch, the token here comes from the stored "device_token", with the
            // literal "Null" as its default.
            jsonObject.put("token", Functions.getInstance().getSharedPref(this).getString("device_token", "Null"));
            jsonObject.put("video_id", data_list.get(pos).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        try {
            final APICaller apiCaller = getMobileContext().GetAPICaller(this);
            getSingleVideoAsync task = new getSingleVideoAsync(apiCaller, jsonObject, pos);
            task.execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the same show-all endpoint with the one video id and keeps the parsed result in item
     * for the UI thread.
     */
    private class getSingleVideoAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        int pos;
        HashTagVideoData item;

        public getSingleVideoAsync(APICaller apiCaller, JSONObject jsonObject, int pos) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.pos = pos;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.showAllVideos(jsonObject);
                JSONArray jsonArray = arg.getJsonArray();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        // The last returned element is the one that replaces the item at pos, on
                        // the UI thread in onPostExecute.
                        item = new HashTagVideoData();
                        item.parseData(obj);
                    }
                } else if (arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty())
                    errMsg = arg.getErrorDescription();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errMsg;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            Functions.getInstance().cancel_loader();

            if (!errMsg.isEmpty())
                Toast.makeText(WatchHashTagVideos_A.this, errMsg, Toast.LENGTH_SHORT).show();
            else {
                // item stays null when no array came back; the list is then left as it was, but
                // the adapter is still refreshed.
                if (item != null) {
                    // Removing and re-inserting at the same index swaps the refreshed object into
                    // the slot that pos points at.
                    data_list.remove(pos);
                    data_list.add(pos, item);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the pager: a vertical LinearLayoutManager with a PagerSnapHelper, so each fling
     * settles on exactly one full-height page. It then starts thumbnail extraction, attaches the
     * adapter and its click, touch and scroll listeners, and jumps to the starting page.
     */
    public void Set_Adapter() {
        recyclerView = findViewById(R.id.listMyVideo);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        setVideoThumbnail(data_list);

        // One callback dispatches on the id of the clicked child view. position is the adapter
        // position of the page that holds it.
        adapter = new Watch_HashTag_Videos_Adapter(context, WatchHashTagVideos_A.this, data_list, (position, data_list_modal, view) -> {
            switch (view.getId()) {
                case R.id.user_pic:
                    // The video is paused before the profile overlay covers it; OpenProfile pauses
                    // it again.
                    stopPlayer();
                    OpenProfile(data_list_modal, false);
                    break;

                case R.id.comment_layout:
                    OpenComment(data_list_modal);
                    break;

                case R.id.like_layout:
                    Like_Video(position, data_list_modal);
                    break;

                case R.id.shared_layout:
                    selectedVideo = data_list_modal;
                    Intent intent = new Intent(WatchHashTagVideos_A.this, VideoAction_A.class);
                    Bundle b = new Bundle();
                    b.putString("video_id", data_list_modal.getId());
                    b.putString("user_id", data_list_modal.getFb_id());
                    // Request code 5 routes the share sheet's result codes to onActivityResult,
                    // where 1, 2, 4, 5 and 6 start dislike, save, block, report and share
                    // counting.
                    b.putInt("FROM_ACTIVITY", 3);
                    intent.putExtras(b);
                    startActivityForResult(intent, 5);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);

                    break;

                case R.id.sound_image_layout:
                    if (!Functions.getInstance().getSharedPref(this).getBoolean("is_login", false)) {
                        gotoLoginScreen();
                    } else {
                        // When any permission is missing, the request is started and false is
                        // returned, so the sound screen opens only on a tap made after all four
                        // are granted.
                        boolean isGranted = check_permissions();
                        if (isGranted) {
                            Intent intent_sound = new Intent(this, Sound_Demo_Activity.class);
                            intent_sound.putExtra("soundData", data_list_modal.getSoundData());
                            startActivity(intent_sound);
                        }
                    }

                    break;
            }

        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Detects sideways swipes over the list. An example: a finger down at x=100 and up at
        // x=400 gives deltaX 300. The absolute value is compared, so a swipe to either side opens
        // the profile of the fully visible page.
        recyclerView.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    float deltaX = x2 - x1;
                    int pos = -1;
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null)
                        pos = manager.findLastCompletelyVisibleItemPosition();
                    if (Math.abs(deltaX) > Variables.MIN_DISTANCE && pos >= 0) {
                        stopPlayer();
                        OpenProfile(data_list.get(pos), true);
                    }
                    break;
            }
            // Returning false leaves the event to the RecyclerView, so vertical paging still works
            // under this listener.
            return false;
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Integer division gives the page whose top edge is at or above the list's top.
                // With a height of 2000, an offset of 4100 gives page 2, while 3900 still gives
                // page 1, even though page 2 already covers most of the screen.
                int position = rv.computeVerticalScrollOffset() / rv.getHeight();
                HashTagVideoData hashTagVideoData = data_list.get(position);
                // isshow becomes true only when the package is reported installed and this page's
                // counter is already above zero. The counter grows on every onScrolled call made
                // while the page is current, not once per visit.
                if (isAppInstalled("com.whatsapp")) {
                    if (hashTagVideoData.getCount_page_show() > 0)
                        hashTagVideoData.setIsshow(true);
                    else hashTagVideoData.setIsshow(false);
                } else hashTagVideoData.setIsshow(false);
                hashTagVideoData.setCount_page_show(hashTagVideoData.getCount_page_show() + 1);
                data_list.set(position, hashTagVideoData);

                // View counting and player setup run only when the computed page changes, not on
                // every scroll pixel.
                if (position != currentPage) {
                    currentPage = position;
                    current_Player();
                    Set_Player(currentPage);

                    // The next page is prepared only while scrolling downwards; Set_Player skips
                    // indices past the end of the list.
                    if (dy > 0) {
                        Set_Player(currentPage + 1, true);
                    }

                }
            }

        });
        // RecyclerView also calls onScrolled with zero deltas after this layout, so the starting
        // page becomes currentPage without any user scroll.
        recyclerView.scrollToPosition(position);

    }

    /**
     * Sets the pending-share flag that the next onResume turns into a share count increment.
     */
    public static void setShareValue(boolean isShared){
        isShare = isShared;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared inside shareCount only when a current page exists, so it stays
        // pending until one does.
        if(isShare){
            shareCount();
        }
        // The observer is attached here and detached in onPause, so the comment bar is moved only
        // while this screen is in front.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        Stop_Music();
    }

    /**
     * Raises the current page's share count by one. For example, "7" becomes "8". It then redraws
     * the list and clears the pending flag.
     */
    public void shareCount(){
            if((currentPage >= 0) && (data_list.size() > currentPage)) {
                HashTagVideoData hashTagVideoData = data_list.get(currentPage);
                int shareCount = Integer.parseInt(hashTagVideoData.getVideo_share_count()) + 1;
                hashTagVideoData.setVideo_share_count(shareCount + "");
                adapter.notifyDataSetChanged();
                isShare = false;
            }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height < 0) {
            privious_height = Math.abs(height);
        }

        // The new params copy only the current width and height, so the bottom margin is the one
        // placement value set on the bar here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(write_layout.getWidth(), write_layout.getHeight());

        if (height >= 0) {
            params.bottomMargin = height + privious_height;
        } else {
            params.bottomMargin = height + privious_height;
        }
        write_layout.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                if (!Functions.getInstance().getSharedPref(this).getBoolean("is_login", false))
                    gotoLoginScreen();
                else {
                    String msg = message_edit.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        // The comment goes to the video at currentPage, which is the page that
                        // onScrolled last selected.
                        Send_Comments(data_list.get(currentPage).getFb_id(), data_list.get(currentPage).getId(), msg);
                    }

                }
                break;
        }
    }

    @Override
    public void onDataSent(String yourData) {
        int x = Integer.parseInt(yourData);
        HashTagVideoData item = data_list.get(currentPage);
        item.setVideo_comment_count(x + "");
        data_list.set(currentPage, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * The non-preload form: it selects the page and counts a view for it.
     */
    public void Set_Player(int position) {
        Set_Player(position, false);
    }

    public void Set_Player(int position, boolean ispreLoad) {
        // This holds only for position < size. For example, with 5 items a preload of page 5 does
        // nothing.
        if (data_list.size() >= (position + 1)) {
            final HashTagVideoData item = data_list.get(position);
            final View view = layoutManager.findViewByPosition(position);
            // A page that is not laid out yet gets no hashtag links, no animation and no view
            // count.
            if (view != null) {
                TextView desc_tv = view.findViewById(R.id.desc_txt);
                HashTagHelper mTextHashTagHelper;
                // Hashtags in the description are colored white and made clickable, and each one
                // opens the tag list.
                mTextHashTagHelper = HashTagHelper.Creator.create(context.getResources().getColor(R.color.white), hashTag -> OpenHashtag(hashTag));
                mTextHashTagHelper.handle(desc_tv);

                LinearLayout sound_layout = view.findViewById(R.id.sound_image_layout);
                Animation aniRota = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
                sound_layout.startAnimation(aniRota);

                // A preloaded next page is not watched yet; its view is counted when it becomes
                // the current page.
                if (ispreLoad) {
                    return;
                }

                // Call Api for update view
                Functions.getInstance().Call_Api_For_update_view(getMobileContext(), this, item.getId());

                // Call Api for adding a view and raise the shown view count on success
                Functions.getInstance().Call_Api_For_add_view(getMobileContext(), this, item.getId(), 100L, new API_CallBack() {
                    @Override
                    public void OnSuccess(String responce) {
                        // The view count is stored as a string and incremented locally on success.
                        // For example, "41" becomes "42", without a fresh server value.
                        int update_int_count = Integer.parseInt(item.getView()) + 1;
                        item.setView(String.valueOf(update_int_count));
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

    }


    /**
     * Extracts one frame per video on a background thread and publishes the thumbnails to the
     * adapter one at a time.
     */
    private void setVideoThumbnail(ArrayList<HashTagVideoData> dataList) {
        // A new list replaces the old one before the task starts, so thumbnails from an earlier
        // call are not mixed into it.
        videoThumb = new ArrayList<>();

        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                for (int i = 0; i < dataList.size(); i++) {
                    MediaMetadataRetriever media = null;
                    Bitmap bitmap = null;
                    try {
                        media = new MediaMetadataRetriever();
                        // Each video is read from its remote URL with empty request headers; any
                        // failure leaves the bitmap null for that index.
                        media.setDataSource(dataList.get(i).getVideo(), new HashMap<String, String>());
                        // Asks for the frame closest to 1 microsecond in, which is effectively the
                        // first frame.
                        bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);//unit in microsecond

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (media != null) {
                            try {
                                // The retriever is released in finally, so a failed read still
                                // frees it before the next video.
                                media.release();
                            } catch (java.io.IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A null is still added, which keeps thumbnail i paired with video i even when
                    // extraction fails.
                    videoThumb.add(bitmap);
                    adapter.setVideoThumb(videoThumb);
                    // The adapter must be redrawn on the UI thread, so a refresh is posted after
                    // each frame; 3 videos give 3 posts.
                    UiThreadExecutor.runTask("", () -> adapter.notifyDataSetChanged(), 0L);

                }


            }
        });

    }

    // *************  Like show on double tap ****************
    public void Show_heart_on_DoubleTap(final RelativeLayout mainlayout, MotionEvent motionEvent) {
        isAnimationEnded = false;
        // The 300x300 GIF is offset by 100 px up and left from the tap. A tap at (500, 800) places
        // it at margins (400, 700).
        int left = (int) motionEvent.getX() - 100;
        int top = (int) motionEvent.getY() - 100;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView iv = new ImageView(getApplicationContext());
        params.setMargins(left, top, 0, 0);
        iv.setLayoutParams(params);
        Glide.with(this).asGif()
                .load(R.raw.double_click_like_effect_icon)
                .apply(new RequestOptions()
                        .override(300, 300)).into(iv);
        mainlayout.addView(iv);

        // The fade lasts 1500 ms, and its end removes the overlay and allows the next one.
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setDuration(1500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainlayout.removeView(iv);
                isAnimationEnded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        iv.startAnimation(fadeOut);
    }


    // *************  Call Api for Like Video ****************
    public void Like_Video(int currentPage, HashTagVideoData item) {
        // currentPage here is the parameter: an adapter position from the click callback, or the
        // field's value from a double tap.
        String status = "0";

        if (item.getLiked().equals("1")) {
            int likecount = Integer.parseInt(item.getLike_count()) - 1;
            item.setLike_count("" + likecount);
            status = "0";
        } else {
            int likecount = Integer.parseInt(item.getLike_count()) + 1;
            item.setLike_count("" + likecount);
            status = "1";
        }
        // The item is removed and re-inserted at the same index, so its slot keeps the updated
        // object.
        data_list.remove(currentPage);
        item.setLiked(status);
        data_list.add(currentPage, item);
        adapter.notifyDataSetChanged();

        // The list is updated before the request is sent; the call takes no callback, so nothing
        // here changes the item afterwards.
        Functions.getInstance().Call_Api_For_like_video(getMobileContext(), this, item.getId(), status);

    }

    public boolean check_permissions() {

        // Array of permissions
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
        };

        // Check Permissions Now
        if (!hasPermissions(context, permissions)) {
            // Request code 2 is the code for this permission request.
            ActivityCompat.requestPermissions(WatchHashTagVideos_A.this, permissions, 2);
            return false;
        } else
            return true;
    }

    /**
     * Stops at the first permission that is not granted. A null context or a null array is
     * reported as all granted.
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


    // *************  Open Comment layout ****************
    public void OpenComment(HashTagVideoData item) {
        // The count must be a decimal string, because it is parsed before the fragment is built.
        int commentsCount = Integer.parseInt(item.getVideo_comment_count());
        // This activity is passed along; it implements Fragment_Data_Send, whose onDataSent writes
        // a new count to the current page.
        Comment_F openCommentLayout = new Comment_F(commentsCount, this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("video_id", item.getId());
        bundle.putString("user_id", item.getFb_id());
        openCommentLayout.setArguments(bundle);
        // The fragment is put on the back stack, so back closes it first. The back stack count
        // also keeps onBackPressed from leaving a link-opened screen while an overlay is open.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.WatchVideo_F, openCommentLayout).commit();
    }

    // *************  Open User Profile ****************
    public void OpenProfile(HashTagVideoData item, boolean animation_type) {
        stopPlayer();
        // Comparing the stored user id with the video owner's id decides between the own-profile
        // tab and another user's profile.
        if (Functions.getInstance().getSharedPref(this).getString("u_id", "0").equals(item.getFb_id())) {
            // Option for Own profile opening
            MainMenuFragment.tabLayout.getTabAt(4).select();
        } else {
            // Option for other user profile opening
            Profile_F profile_F = new Profile_F(arguments -> Call_Api_For_Singlevideos(currentPage));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // A swipe opens the profile sliding sideways; a tap on the avatar opens it from the
            // bottom.
            if (animation_type)
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
             else
                transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

            Bundle args = new Bundle();
            args.putString("user_id", item.getFb_id());
            // The display name is the first and last name joined with one space.
            args.putString("user_name", item.getUserInfoData().getFirst_name() + " " + item.getUserInfoData().getLast_name());
            args.putString("user_pic", item.getUserInfoData().getProfile_pic());
            profile_F.setArguments(args);
            transaction.addToBackStack(null);
            transaction.replace(R.id.WatchVideo_F, profile_F).commit();
        }
    }

    // *************  Call Api for Send Comments ****************
    public void Send_Comments(String video_user_id, String video_id, String msg) {

        // The send button stays hidden until the comment callback's ArrayData or OnFail runs.
        send_progress.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);
        // The request is sent without waiting: the send button is hidden and the spinner shown
        // until ArrayData or OnFail restores them.
        Functions.getInstance().Call_Api_For_Send_Comment(getMobileContext(), this, video_id, msg, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {

            }

            @Override
            public void ArrayData(ArrayList arrayList) {
                message_edit.setText(null);
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
                // The new count is the current page's count plus one. For example, "3" is sent as
                // "4", which onDataSent writes back.
                int comment_count = Integer.parseInt(data_list.get(currentPage).getVideo_comment_count()) + 1;
                onDataSent("" + comment_count);
            }

            @Override
            public void OnFail(String responce) {
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
            }
        });

        // The notification is sent right away, without waiting for the comment request's result.
        SendPushNotification(video_user_id, msg);
    }


    // *************  Open Hashtag Videos List ****************
    private void OpenHashtag(String hashtag) {
        Taged_Videos_F taged_videos_f = new Taged_Videos_F();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("tag", hashtag);
        taged_videos_f.setArguments(bundle);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.WatchVideo_F, taged_videos_f).commit();
    }

    /**
     * Shows a centered popup with save, favourite and not-interested actions. Each action
     * dismisses the popup, and it also closes itself after 2000 ms.
     */
    public void Show_video_option(HashTagVideoData data_list_modal) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_dislike_popup, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout layout_savevideo = view.findViewById(R.id.linear_savevideo);
        LinearLayout layout_addtofavourite = view.findViewById(R.id.linear_favourite);
        LinearLayout layout_notintersted = view.findViewById(R.id.linear_notinterest);

        layout_savevideo.setOnClickListener(view1 -> {
            Save_Video(data_list_modal);
            popupWindow.dismiss();
        });
        layout_notintersted.setOnClickListener(view12 -> {
            DisLike_Video(data_list_modal.getId());
            popupWindow.dismiss();
        });
        layout_addtofavourite.setOnClickListener(view13 -> {
            String u_id = Functions.getInstance().getSharedPref(context).getString("u_id", "0");
            // "1" is the fav value sent for the add-to-favourites action.
            Fav_Video(data_list_modal.getId(), u_id, "1");
            popupWindow.dismiss();
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2000);

        popupWindow.setAnimationStyle(R.style.popup_window_animation_phone);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    // *************  Call Api for Fav Video ****************
    public void Fav_Video(String video_id, String u_id, String fav) {
        Functions.getInstance().Call_Api_For_Video_Fav(getMobileContext(), this, video_id, u_id, fav, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnSuccess(String responce) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(responce);
                    JSONArray jsonArray = jobj.getJSONArray("msg");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    Toast.makeText(context, jsonObject.optString("response"), Toast.LENGTH_SHORT).show();

                } catch (Throwable t) {
                }
            }

            @Override
            public void OnFail(String responce) {

            }
        });

    }


    // *************  Call Api for DisLike Video ****************
    public void DisLike_Video(String video_id) {

        Functions.getInstance().Call_Api_For_Dislike_video(getMobileContext(), this, video_id, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                Toast.makeText(context, getResources().getString(R.string.dislike_success), Toast.LENGTH_SHORT).show();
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

    // *************  Call Api for Save Video ****************
    public void Save_Video(HashTagVideoData data_list_modal) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", data_list_modal.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            final APICaller apiCaller = getMobileContext().GetAPICaller(this);
            downloadAsync task = new downloadAsync(apiCaller, jsonObject);
            task.execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves a download URL on a background thread, then hands it to PRDownloader. The loader is
     * swapped for a progress loader, and the file is saved as the video id plus ".mp4".
     */
    private class downloadAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        String download_url = "";
        String videoId = "";

        public downloadAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(WatchHashTagVideos_A.this, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.downloadFile(jsonObject);
                JSONArray jsonArray = arg.getJsonArray();
                if (jsonArray != null) {
                    // Only the first element's "download_url" is used; a missing key ends up in
                    // the JSONException catch, leaving the URL empty.
                    JSONObject obj = jsonArray.getJSONObject(0);
                    download_url = obj.getString("download_url");

                } else if (arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty())
                    errMsg = arg.getErrorDescription();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errMsg;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            Functions.getInstance().cancel_loader();

            if (!errMsg.isEmpty())
                Toast.makeText(WatchHashTagVideos_A.this, errMsg, Toast.LENGTH_SHORT).show();
            else {
                Functions.getInstance().Show_determinent_loader(WatchHashTagVideos_A.this, false, false);
                PRDownloader.initialize(WatchHashTagVideos_A.this);
                try {
                    // The file name reuses the id from the request body, so the saved name matches
                    // the video that was asked for.
                    videoId = jsonObject.getString("video_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PRDownloader.download(download_url, Variables.app_folder, videoId + ".mp4")
                        .build()
                        .setOnStartOrResumeListener(() -> {
                        })
                        .setOnPauseListener(() -> {
                        })
                        .setOnCancelListener(() -> {
                        })
                        .setOnProgressListener(progress -> {
                            // Multiplying before dividing keeps the integer result accurate. For
                            // example, 250 of 1000 bytes gives 25000 / 1000 = 25, whereas dividing
                            // first would give 0.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            Functions.getInstance().Show_loading_progress(((int) progressPercent));
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Functions.getInstance().cancel_determinent_loader();
                                // A finished file is handed to the media scanner.
                                Scan_file(videoId);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // On error the partial file is deleted before the loader closes.
                                Delete_file_no_watermark(videoId);
                                Toast.makeText(WatchHashTagVideos_A.this, "Error", Toast.LENGTH_SHORT).show();
                                Functions.getInstance().cancel_determinent_loader();
                            }
                        });
            }
        }
    }

    /**
     * app_folder is concatenated directly with the file name, so it must end with a path separator
     * to name the file that was downloaded.
     */
    public void Delete_file_no_watermark(String video_id) {
        File file = new File(Variables.app_folder + video_id + ".mp4");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The same folder-plus-name rule applies here as in Delete_file_no_watermark.
     */
    public void Scan_file(String video_id) {
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[]{Variables.app_folder + video_id + ".mp4"},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    // *************** Call Api for send Push Notification
    public void SendPushNotification(String video_user_id, String msg) {
        final JSONObject jsonObject = new JSONObject();

        try {
            // The title is the sender's stored name followed by a fixed text; the icon and sender
            // come from the stored profile.
            jsonObject.put("title", Functions.getInstance().getSharedPref(this).getString("u_name", "") + " Comment on your video");
            jsonObject.put("message", msg);
            jsonObject.put("icon", Functions.getInstance().getSharedPref(this).getString("u_pic", ""));
            jsonObject.put("senderid", Functions.getInstance().getSharedPref(this).getString("u_id", ""));
            jsonObject.put("receiverid", video_user_id);
            jsonObject.put("action_type", "comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            final APICaller apiCaller = getMobileContext().GetAPICaller(this);
            taskAsync task = new taskAsync(apiCaller, jsonObject);
            task.execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the push off the UI thread and shows a blocking loader while it runs.
     */
    private class taskAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;

        public taskAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(WatchHashTagVideos_A.this, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.sendPushNotification(jsonObject);
                // It counts as an error only when there is no result and there is a non-empty
                // description.
                if (arg.getResult() == null && arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty())
                    errMsg = arg.getErrorDescription();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errMsg;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            Functions.getInstance().cancel_loader();

            if (!errMsg.isEmpty())
                Toast.makeText(WatchHashTagVideos_A.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing without releasing lets the same player resume when the page is shown again.
        stopPlayer();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused again on stop, which also covers a stop that is not preceded by this screen's
        // pause.
        stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player that getPlayer finds, then closes the keyboard provider that
        // onCreate started.
        releasePreviousPlayer();
        keyboardHeightProvider.close();
    }

    public void current_Player() {

    }

    /**
     * The heart appears only when no earlier heart is still fading. The like applies only to items
     * that are not liked yet, so a double tap never removes a like.
     */
    public void performDoubleTap(MotionEvent event, RelativeLayout videoSurfaceDefault, HashTagVideoData item) {
        if (isAnimationEnded)
            Show_heart_on_DoubleTap(videoSurfaceDefault, event);

        if (item.liked.equalsIgnoreCase("0")) {
            Like_Video(currentPage, item);
        }
    }

    public void stopPlayer(){
        try {
            Player player = getPlayer();
            if(player != null){
                // setPlayWhenReady(false) pauses the player but keeps it prepared.
                player.setPlayWhenReady(false);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void releasePreviousPlayer() {
        try {
            Player player = getPlayer();
            if(player != null){
                player.release();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the player of the last completely visible page. It returns null mid-scroll, when the
     * position is -1 or no holder is bound. Before Set_Adapter has run, recyclerView is null, and
     * the exception is caught so null is returned.
     */
    private Player getPlayer(){
        Player player = null;
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(layoutManager != null){
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                if (pos >= 0) {
                    Watch_HashTag_Videos_Adapter.CustomViewHolder customViewHolder = (Watch_HashTag_Videos_Adapter.CustomViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
                    if(customViewHolder != null){
                        player =   customViewHolder.playerView.getPlayer();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return player;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5 && resultCode == 1) {
            String videoId = data.getStringExtra("video_id");
            DisLike_Video(videoId);
        }

        if (requestCode == 5 && resultCode == 2) {
            Save_Video(selectedVideo);
        }

        if (requestCode == 5 && resultCode == 4) {
            String user_id = data.getStringExtra("user_id");
            String fb_id = data.getStringExtra("fb_id");
            Block_video(user_id, fb_id);
        }
        if (requestCode == 5 && resultCode == 5) {
            String videoId = data.getStringExtra("video_id");
            // The report's user id is taken from the "fb_id" extra.
            String user_id = data.getStringExtra("fb_id");
            String comment = data.getStringExtra("comment");
            Report_video(videoId, user_id, comment);
        }

        if (requestCode == 5 && resultCode == 6) {
           shareCount();
        }

    }

    // *************  Call Api for Report Video ****************
    public void Report_video(String video_id, String user_id, String comment) {
        // On success, shows the server's response text when it parses, and moves to the next page
        // in either case.
        Functions.getInstance().Call_Api_For_Report_Video(getMobileContext(), this, video_id, user_id, comment, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnSuccess(String responce) {

                JSONObject jobj;
                try {
                    jobj = new JSONObject(responce);
                    JSONArray jsonArray = jobj.getJSONArray("msg");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    Toast.makeText(WatchHashTagVideos_A.this, jsonObject.optString("response"), Toast.LENGTH_SHORT).show();

                } catch (Throwable t) {
                }


                skipVideo();
            }

            @Override
            public void OnFail(String responce) {

            }
        });

    }


    // *************  Call Api for Block Video ****************
    public void Block_video(String user_id, String fb_id) {
        // Same handling as a report: show the server text when present, then skip to the next
        // page.
        Functions.getInstance().Call_Api_For_Block_Video(getMobileContext(), this, user_id, fb_id, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnSuccess(String responce) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(responce);
                    JSONArray jsonArray = jobj.getJSONArray("msg");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    Toast.makeText(WatchHashTagVideos_A.this, jsonObject.optString("response"), Toast.LENGTH_SHORT).show();

                } catch (Throwable t) {
                }


                skipVideo();
            }

            @Override
            public void OnFail(String responce) {

            }
        });

    }

    /**
     * Scrolls to the item after the last visible one; onScrolled then selects it as the new
     * current page.
     */
    public void skipVideo() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(layoutManager != null){
                int currentVisiblePosition = layoutManager.findLastVisibleItemPosition();
                recyclerView.smoothScrollToPosition(currentVisiblePosition + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
