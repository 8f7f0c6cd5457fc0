/*
 * Shows one user's profile header and a paged video grid that the videos and liked tabs share,
 * with the favourites tab hosted in a child fragment. onCreateView reads the arguments, fills in
 * the passed name and picture at once, and wires the grid, scroll listener and tabs.
 * Select_tab(TAB_VIDEOS) then starts the first request. Select_tab resets the paging state, and
 * Load_tab_page sends the request for the current tab. Each async task ends on the main thread in
 * Page_request_done and Add_page. selected_tab, currentPageParam, Total_page and is_api_run are
 * shared by the scroll listener and the tasks, and are changed only on the main thread.
 */
package com.tortarex.crazyBaba.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Following.Following_F;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Callback;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.UserInfoData;
import com.tortarex.crazyBaba.apilibrary.data.UserVideoRequestData;
import com.tortarex.crazyBaba.apilibrary.data.UserVideoResponseData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile: picture, names, counts, follow button and three tabs: the user's videos, the
 * videos the user liked and the user's favourite videos. The counts open the followers and
 * followings lists. Arguments: "user_id", "user_name", "user_pic".
 */
public class Profile_F extends RootFragment {

    /**
     * Positions of the tabs in the order onCreateView adds them. Select_tab compares TabLayout
     * positions with these values, so the addTab order must match them.
     */
    public static final int TAB_VIDEOS = 0, TAB_LIKED = 1, TAB_FAVOURITES = 2;

    View view;
    Context context;

    String user_id = "", user_name = "", user_pic = "";
    /**
     * True on the signed-in user's own profile: own videos can be deleted and there is no follow
     * button.
     */
    boolean is_my_profile = false;

    ImageButton back_btn;
    ImageView user_image;
    TextView username_txt, fullname_txt, varified_txt, bio_txt, no_video_txt;
    TextView following_count_txt, fans_count_txt, heart_count_txt, follow_unfollow_btn;
    TabLayout tabLayout;
    RecyclerView recyclerView;
    FrameLayout fav_container;

    MyVideos_Adapter adapter;
    ArrayList<Home_Get_Set> data_list = new ArrayList<>();
    int selected_tab = TAB_VIDEOS;
    /**
     * currentPageParam is the last page asked for and Total_page the count the server last
     * reported. Paging stops once they are equal, for example after page 3 of 3.
     */
    int currentPageParam = 1, Total_page = 1;
    /**
     * True while a grid page request is running, so the scroll listener does not start a second
     * one. It is set just before execute and cleared in Page_request_done.
     */
    boolean is_api_run = false;

    /**
     * "1" when the viewer follows this user.
     */
    String follow = "0";
    /**
     * Kept as raw text for GetSuffix; follow and unfollow adjust it locally without fetching
     * again.
     */
    String total_fans = "0";

    /**
     * Set only by the one-argument constructor. A fragment recreated by the system goes through
     * the empty constructor and so has no callback.
     */
    Fragment_Callback fragment_callback;

    public Profile_F() {

    }

    public Profile_F(Fragment_Callback fragment_callback) {
        this.fragment_callback = fragment_callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getContext();

        // Must run before the views are filled, because user_id, user_name and user_pic come from
        // it.
        Read_user();

        back_btn = view.findViewById(R.id.back_btn);
        user_image = view.findViewById(R.id.user_image);
        username_txt = view.findViewById(R.id.username_txt);
        fullname_txt = view.findViewById(R.id.fullname_txt);
        varified_txt = view.findViewById(R.id.varified_txt);
        bio_txt = view.findViewById(R.id.bio_txt);
        following_count_txt = view.findViewById(R.id.following_count_txt);
        fans_count_txt = view.findViewById(R.id.fans_count_txt);
        heart_count_txt = view.findViewById(R.id.heart_count_txt);
        follow_unfollow_btn = view.findViewById(R.id.follow_unfollow_btn);
        no_video_txt = view.findViewById(R.id.no_video_txt);
        fav_container = view.findViewById(R.id.fav_container);

        // What the opener already knows shows at once; the request fills in the rest.
        username_txt.setText(user_name);
        fullname_txt.setText(user_name);
        Show_picture(user_pic);

        if (is_my_profile) {
            back_btn.setVisibility(View.GONE);
            follow_unfollow_btn.setVisibility(View.GONE);
        } else {
            back_btn.setOnClickListener(v -> {
                // getFragmentManager can return null once detached. With nothing on its back
                // stack, Back is handed to the activity instead.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    getActivity().onBackPressed();
                }
            });
            follow_unfollow_btn.setOnClickListener(v -> Follow_unFollow_User());
        }

        view.findViewById(R.id.following_layout).setOnClickListener(v -> Open_Following(true));
        view.findViewById(R.id.fans_layout).setOnClickListener(v -> Open_Following(false));

        recyclerView = view.findViewById(R.id.profile_video_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // A new list on each view creation. The adapter receives this exact object, so later code
        // changes data_list in place rather than assigning it.
        data_list = new ArrayList<>();
        adapter = new MyVideos_Adapter(is_my_profile, context, data_list, (position, video, clicked_view) -> {
            // NO_POSITION comes when the holder left the adapter before the click was handled.
            // Otherwise the id of the clicked child decides between opening the player and
            // offering deletion.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (clicked_view.getId() == R.id.video_thumb_image) {
                OpenWatchVideo(position);
            } else if (clicked_view.getId() == R.id.img_delete) {
                Show_delete_popup(clicked_view, video);
            }
        });
        recyclerView.setAdapter(adapter);

        // The next page is asked for once the last video is fully in view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Ignores upward or zero scrolls, scrolls while a request is running, and an empty
                // grid.
                if (dy <= 0 || is_api_run || data_list.isEmpty()) {
                    return;
                }
                // With 18 videos loaded out of 2 pages, the next request starts when item 17 is
                // fully visible and 1 < 2. currentPageParam is raised first, so Load_tab_page asks
                // for page 2.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == data_list.size() - 1
                        && currentPageParam < Total_page) {
                    currentPageParam++;
                    Load_tab_page();
                }
            }
        });

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.videos));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.liked));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.favourites));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Select_tab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tab listener is added only after the tabs, so the first load is started here
        // explicitly rather than through onTabSelected.
        Select_tab(TAB_VIDEOS);
        return view;
    }

    /**
     * Whose profile this is, from the arguments the opener set.
     */
    protected void Read_user() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getString("user_id", "");
            user_name = bundle.getString("user_name", "");
            user_pic = bundle.getString("user_pic", "");
        }
    }

    /**
     * Container the followers list replaces; the one this profile sits in.
     */
    protected int Get_container_id() {
        // Fragment.getId is the id of the container this fragment was added to, or 0 when it was
        // not added into one.
        return getId();
    }

    private void Show_picture(String pic) {
        Glide.with(this)
                .load(pic)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .centerCrop()
                .into(user_image);
    }

    /**
     * The videos and liked tabs share the grid, which is emptied and reloaded from page 1; the
     * favourites tab shows Favourite_Video_F instead.
     */
    public void Select_tab(int position) {
        selected_tab = position;
        // The child fragment is added only once; coming back to this tab reuses the existing
        // Favourite_Video_F with its state. The grid and its paging state are left untouched until
        // a grid tab is chosen again.
        if (position == TAB_FAVOURITES) {
            recyclerView.setVisibility(View.GONE);
            no_video_txt.setVisibility(View.GONE);
            fav_container.setVisibility(View.VISIBLE);
            if (getChildFragmentManager().findFragmentById(R.id.fav_container) == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fav_container, new Favourite_Video_F(is_my_profile, user_id))
                        .commit();
            }
            return;
        }
        fav_container.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        no_video_txt.setVisibility(View.GONE);
        // Only own videos can be deleted, not the liked ones.
        adapter.is_my_profile = is_my_profile && position == TAB_VIDEOS;
        // Emptying the grid before the request means the previous tab's videos never show under
        // the newly chosen tab.
        data_list.clear();
        adapter.notifyDataSetChanged();
        currentPageParam = 1;
        Total_page = 1;
        Load_tab_page();
    }

    /**
     * Does nothing for TAB_FAVOURITES, so paging cannot start grid requests while that tab is
     * showing.
     */
    protected void Load_tab_page() {
        if (selected_tab == TAB_VIDEOS) {
            Call_Api_For_User_Videos();
        } else if (selected_tab == TAB_LIKED) {
            Call_Api_For_Liked_Videos();
        }
    }

    private void Call_Api_For_User_Videos() {
        UserVideoRequestData requestData = new UserVideoRequestData();
        // MyFbId is the viewer's stored id, "0" when none is stored; FbId is the profile owner.
        // The page number goes as a string.
        requestData.setMyFbId(Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
        requestData.setFbId(user_id);
        requestData.setCurrentpage("" + currentPageParam);
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            // Set only after GetAPICaller succeeds, so a missing connection never leaves
            // is_api_run stuck at true.
            is_api_run = true;
            new userVideoAsync(apiCaller, requestData, currentPageParam).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the profile and one page of its videos. The result string is the server's error
     * text, or empty on success.
     */
    private class userVideoAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        UserVideoRequestData requestData;
        int page;
        UserVideoResponseData responseData;
        ArrayList<Home_Get_Set> page_list = new ArrayList<>();

        public userVideoAsync(APICaller apiCaller, UserVideoRequestData requestData, int page) {
            this.apiCaller = apiCaller;
            this.requestData = requestData;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only page 1 shows the loader; later pages load while the grid stays usable.
            if (page == 1) {
                Functions.getInstance().Show_loader(getActivity(), false, false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            try {
                ActionCompletedEventArgs event = apiCaller.getUserVideo(requestData);
                // With neither a result nor error text the task returns empty, and onPostExecute
                // treats this as an empty page, which clears the grid when it is page 1.
                if (event.getResult() != null) {
                    responseData = (UserVideoResponseData) event.getResult();
                    // A "[0]" list means no videos.
                    if (responseData.getVideoCount() > 0) {
                        JSONArray array = responseData.getUser_videos();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Non-object entries and entries with a "response" key add no cell.
                            if (object != null && !object.has("response")) {
                                Home_Get_Set item = new Home_Get_Set();
                                // Every item is tied to this profile's user_id and user info,
                                // since this list holds the profile owner's own videos.
                                item.parseUserVideoData(object, user_id, responseData.getUser_info());
                                page_list.add(item);
                            }
                        }
                    }
                } else if (event.getErrorDescription() != null && !event.getErrorDescription().isEmpty()) {
                    result = event.getErrorDescription();
                }
            } catch (JSONException e) {
                // An empty "msg" array lands here: the profile is shown as it is.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!Page_request_done(result)) {
                return;
            }
            // The header and page count are updated even when another tab was chosen meanwhile,
            // because they belong to the profile, not to a tab.
            if (responseData != null) {
                Show_user_data(responseData);
                Total_page = responseData.getTotal_pages();
            }
            // Another tab was chosen meanwhile: its own request fills the grid.
            if (selected_tab != TAB_VIDEOS) {
                return;
            }
            Add_page(page, page_list);
        }
    }

    /**
     * Ends a page request of either grid tab. False when its answer is not to be shown: the view
     * is gone, or the server sent an error, which is shown.
     */
    private boolean Page_request_done(String result) {
        // Runs first whatever the outcome. The loader is closed and is_api_run cleared, so an
        // error or a lost view never blocks later requests.
        Functions.getInstance().cancel_loader();
        is_api_run = false;
        if (!isAdded() || view == null) {
            return false;
        }
        if (!result.isEmpty()) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void Show_user_data(UserVideoResponseData data) {
        UserInfoData info = data.getUserInfoData();
        // trim turns an all-blank name into an empty one, which keeps the passed user_name. The
        // user name is shown as "@name", or as the full name when the username is empty.
        String full_name = (info.getFirst_name() + " " + info.getLast_name()).trim();
        if (!full_name.isEmpty()) {
            fullname_txt.setText(full_name);
        }
        username_txt.setText(!info.getUsername().isEmpty() ? "@" + info.getUsername() : full_name);
        varified_txt.setVisibility(info.getVerified().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        bio_txt.setText(info.getBio());
        if (!info.getProfile_pic().isEmpty()) {
            user_pic = info.getProfile_pic();
            Show_picture(user_pic);
        }

        // Missing counts show as "0". total_fans keeps the raw number for the local follow update.
        following_count_txt.setText(Functions.getInstance().GetSuffix(Count_or_zero(data.getTotal_following())));
        total_fans = Count_or_zero(data.getTotal_fans());
        fans_count_txt.setText(Functions.getInstance().GetSuffix(total_fans));
        heart_count_txt.setText(Functions.getInstance().GetSuffix(Count_or_zero(data.getTotal_heart())));

        // Every videos-tab reply sets follow from the server, replacing any local change.
        follow = data.getFollow();
        if (!is_my_profile) {
            follow_unfollow_btn.setVisibility(View.VISIBLE);
            Show_follow_state();
        }
    }

    private String Count_or_zero(String count) {
        return count == null || count.isEmpty() ? "0" : count;
    }

    private void Show_follow_state() {
        if ("1".equals(follow)) {
            follow_unfollow_btn.setText(R.string.unfollow);
            follow_unfollow_btn.setBackgroundColor(ContextCompat.getColor(context, R.color.social_button_grey));
            follow_unfollow_btn.setTextColor(ContextCompat.getColor(context, R.color.social_text_dark));
        } else {
            follow_unfollow_btn.setText(R.string.follow);
            follow_unfollow_btn.setBackgroundColor(ContextCompat.getColor(context, R.color.social_accent));
            follow_unfollow_btn.setTextColor(ContextCompat.getColor(context, R.color.social_text_light));
        }
    }

    /**
     * Page 1 replaces the grid, later pages are appended.
     */
    private void Add_page(int page, ArrayList<Home_Get_Set> page_list) {
        // Page 1 replaces the grid and later pages append in arrival order. For example, 12 videos
        // on page 1 give 12 cells, and 12 more on page 2 give 24.
        if (page == 1) {
            data_list.clear();
        }
        data_list.addAll(page_list);
        adapter.notifyDataSetChanged();
        no_video_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void Call_Api_For_Liked_Videos() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", user_id);
            parameters.put("currentpage", currentPageParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            is_api_run = true;
            new likedVideoAsync(apiCaller, parameters, currentPageParam).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the liked videos: [{user_videos, total_pages}], or a plain list of videos.
     * Each video carries its own uploader.
     */
    private class likedVideoAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        int page;
        int total_pages = 1;
        ArrayList<Home_Get_Set> page_list = new ArrayList<>();

        public likedVideoAsync(APICaller apiCaller, JSONObject jsonObject, int page) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (page == 1) {
                Functions.getInstance().Show_loader(getActivity(), false, false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            try {
                ActionCompletedEventArgs event = apiCaller.myLikedVideo(jsonObject);
                JSONArray jsonArray = event.getJsonArray();
                if (jsonArray != null) {
                    JSONArray videos = jsonArray;
                    // When the first element holds "user_videos", the videos and total_pages come
                    // from it, with total_pages defaulting to 1. Otherwise the whole array is
                    // taken as the videos and total_pages stays 1, so no further pages are
                    // requested.
                    JSONObject first = jsonArray.optJSONObject(0);
                    if (first != null && first.has("user_videos")) {
                        videos = first.optJSONArray("user_videos");
                        total_pages = first.optInt("total_pages", 1);
                    }
                    // A list that prints as "[0]" adds no videos, so page 1 ends as an empty grid
                    // with the no-video text.
                    if (videos != null && !videos.toString().equals("[0]")) {
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject object = videos.optJSONObject(i);
                            if (object != null && !object.has("response")) {
                                Home_Get_Set item = new Home_Get_Set();
                                item.parseOtherUserVideoData(object);
                                page_list.add(item);
                            }
                        }
                    }
                } else if (event.getErrorDescription() != null && !event.getErrorDescription().isEmpty()) {
                    result = event.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!Page_request_done(result)) {
                return;
            }
            // Checked after Page_request_done, so a late liked reply still closes the loader and
            // clears is_api_run. It cannot, however, overwrite the grid or Total_page of the tab
            // now chosen.
            if (selected_tab != TAB_LIKED) {
                return;
            }
            Total_page = total_pages;
            Add_page(page, page_list);
        }
    }

    /**
     * Follows or unfollows this user; signed-out viewers go to the login screen. The button and
     * the followers count change once the server accepts.
     */
    public void Follow_unFollow_User() {
        if (!Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
            gotoLoginScreen();
            return;
        }
        // Sends the opposite of the current state: follow "1" sends "0", and any other value sends
        // "1".
        final String send_status = "1".equals(follow) ? "0" : "1";
        String u_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
        Functions.getInstance().Call_Api_For_Follow_or_unFollow(getMobileContext(), getActivity(), u_id, user_id, send_status, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                follow = send_status;
                try {
                    // Counts locally instead of fetching again. Ten fans and a follow give 11; an
                    // unfollow at 0 stays 0. A total_fans that does not parse as an integer keeps
                    // its old text.
                    int fans = Integer.parseInt(total_fans) + (send_status.equals("1") ? 1 : -1);
                    total_fans = "" + Math.max(fans, 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The reply can arrive after the view is gone; the state fields are still updated
                // so a new view would show them.
                if (view != null) {
                    fans_count_txt.setText(Functions.getInstance().GetSuffix(total_fans));
                    Show_follow_state();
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

    /**
     * following true opens whom this user follows, false who follows this user.
     */
    private void Open_Following(boolean following) {
        Following_F following_f = new Following_F();
        Bundle bundle = new Bundle();
        bundle.putString("id", user_id);
        bundle.putString("from_where", following ? "following" : "fan");
        following_f.setArguments(bundle);

        // Uses the activity's fragment manager to replace the container from Get_container_id, and
        // addToBackStack lets Back restore this profile. The four animations are enter, exit,
        // pop-enter and pop-exit.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        ft.addToBackStack(null);
        ft.replace(Get_container_id(), following_f).commit();
    }

    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchVideos_F.class);
        // Sends the whole current list and the tapped index. ArrayList goes in as a Serializable
        // extra, so its Home_Get_Set items must be serializable.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        // Deletion is offered in the player only for own videos on the videos tab, the same rule
        // Select_tab gives the adapter.
        intent.putExtra("is_my_profile", is_my_profile && selected_tab == TAB_VIDEOS);
        startActivity(intent);
    }

    private void Show_delete_popup(View anchor, Home_Get_Set video) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_popup, null);
        // A focusable popup, so Back and outside taps dismiss it. It is centred on the screen; the
        // anchor only supplies the window to attach to.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button yes = popupView.findViewById(R.id.btn_yes);
        Button no = popupView.findViewById(R.id.btn_no);
        TextView txt_title = popupView.findViewById(R.id.txt_title);
        txt_title.setText(R.string.delete_video_title);
        yes.setOnClickListener(v -> {
            popupWindow.dismiss();
            Delete_Video(video);
        });
        no.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Deletes one of the user's own videos; its cell goes once the server accepts.
     */
    private void Delete_Video(Home_Get_Set video) {
        Functions.getInstance().Call_Api_For_Delete_Video(getMobileContext(), getActivity(), video.video_id, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                if (view == null) {
                    return;
                }
                // Removes the same item the popup was opened for, found with equals rather than by
                // position, so the right cell goes even if the grid changed while the request ran.
                data_list.remove(video);
                adapter.notifyDataSetChanged();
                no_video_txt.setVisibility(data_list.isEmpty() && selected_tab == TAB_VIDEOS ? View.VISIBLE : View.GONE);
            }

            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnFail(String responce) {

            }
        });
    }

    @Override
    public void onDetach() {
        // Lets the opener refresh what it shows, since the follow state may have changed.
        if (fragment_callback != null) {
            fragment_callback.Response(new Bundle());
        }
        super.onDetach();
    }

}
