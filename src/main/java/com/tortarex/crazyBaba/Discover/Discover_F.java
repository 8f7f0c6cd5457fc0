/*
 * Builds the discover tab: a five-column header grid of discover sections above a vertical list of
 * trending hashtags, each with its own horizontal video strip. initView wires the views and starts
 * two AsyncTasks. discoverAsync refills the shared datalist that DiscoverHeader_Adapter already
 * holds, while trendingHashTagAsync installs a fresh TrendingAdapter over the downloaded list.
 * Typing in the search box filters that adapter, pull-to-refresh reloads only the trending data,
 * and tapping the search area opens a search fragment. onResume repaints the host's bottom tabs so
 * this tab shows as the selected one.
 */
package com.tortarex.crazyBaba.Discover;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Search_Main_F;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.Taged.WatchHashTagVideos_A;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;
import com.tortarex.crazyBaba.apilibrary.data.SingleHashTagData;
import com.tortarex.crazyBaba.apilibrary.data.SingleHashTagList;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discover_F extends RootFragment implements View.OnClickListener {

    /**
     * Taken from getContext in onCreateView and shared with both adapters and the layout managers.
     */
    Context context;
    View view;
    RecyclerView recyclerView_header;
    DiscoverHeader_Adapter discoverHeader_adapter;
    /**
     * This exact instance is handed to DiscoverHeader_Adapter. After the adapter exists, the list
     * must be cleared and refilled, not reassigned, or the grid stops seeing updates.
     */
    ArrayList<Discover_Get_Set> datalist = new ArrayList<>();
    RecyclerView recyclerView;
    TrendingAdapter trendingAdapter;
    /**
     * Replaced wholesale by each trending load and then passed to a new TrendingAdapter. The
     * video-click callback indexes into it using the row's position in this full, unfiltered list.
     */
    ArrayList<SingleHashTagData> trendingModelList = new ArrayList<>();
    SwipeRefreshLayout swiperefresh;
    ImageButton goback;
    EditText search_edit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        context = getContext();
        initView();
        return view;
    }


    private void initView() {
        goback = view.findViewById(R.id.Goback);
        recyclerView_header = view.findViewById(R.id.recylerview_header);
        // New lists are made before the header adapter is built, so a recreated view gets an
        // adapter bound to the list that later refills will use.
        datalist = new ArrayList<>();
        trendingModelList = new ArrayList<>();
        recyclerView = view.findViewById (R.id.recylerview);
        recyclerView.setLayoutManager (new LinearLayoutManager (context));
        recyclerView.setHasFixedSize (true);
        recyclerView_header.setLayoutManager(new GridLayoutManager(context, 5));
        discoverHeader_adapter = new DiscoverHeader_Adapter(context, datalist);
        recyclerView_header.setAdapter(discoverHeader_adapter);
        // Both requests start before search_edit and swiperefresh are looked up. Their
        // onPostExecute calls run later on the main thread, after initView has returned, so those
        // fields are set by the time results arrive.
        Call_Api_For_discover_sections();
        Call_Api_For_trending_videos();
        search_edit = view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = search_edit.getText().toString();
                // The trending adapter only exists after the first successful load. Text typed
                // before then filters nothing, and it is not reapplied when the adapter is later
                // built.
                if (trendingAdapter != null) {
                    trendingAdapter.getFilter().filter(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(R.color.black);
        // Pull-to-refresh reloads only the trending list; the header sections stay as they are.
        swiperefresh.setOnRefreshListener(() -> Call_Api_For_trending_videos());


        // Both the search row and the edit box route taps to onClick, which opens the search
        // fragment.
        view.findViewById(R.id.search_layout).setOnClickListener(this);
        view.findViewById(R.id.search_edit).setOnClickListener(this);
        view.findViewById(R.id.Goback).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the static MainMenuFragment.tabLayout having at least five tabs, each with a
        // custom view that contains R.id.image. Tab 1 gets the highlighted discovery icon and the
        // others get their neutral icons, so this tab reads as selected.
        TabLayout.Tab tabOne = MainMenuFragment.tabLayout.getTabAt(0);
        View p = tabOne.getCustomView();
        ImageView tabOneImg = p.findViewById(R.id.image);
        tabOneImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_gray_icon_new, null));
        tabOne .setCustomView(p);
        TabLayout.Tab tabTwo = MainMenuFragment.tabLayout.getTabAt(1);
        View p2 = tabTwo.getCustomView();
        ImageView tabTwoImg = p2 .findViewById(R.id.image);
        tabTwoImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_discovery_hover_new, null));
        tabTwo .setCustomView(p2);

        TabLayout.Tab tabThree = MainMenuFragment.tabLayout.getTabAt(2);
        View p3 = tabThree.getCustomView();
        ImageView tabThreeImg = p3 .findViewById(R.id.image);
        tabThreeImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_gray, null));
        tabThree .setCustomView(p3);

        TabLayout.Tab tabFour = MainMenuFragment.tabLayout.getTabAt(3);
        View p4 = tabFour.getCustomView();
        ImageView tabImgFour = p4 .findViewById(R.id.image);
        tabImgFour.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notification_black_new, null));
        tabFour .setCustomView(p4);

        TabLayout.Tab tabsFive = MainMenuFragment.tabLayout.getTabAt(4);
        View p5 = tabsFive.getCustomView();
        ImageView tabImgFive = p5 .findViewById(R.id.image);
        tabImgFive.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_black_new, null));
        tabsFive .setCustomView(p5);

        MainMenuFragment.tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
    }




    /**
     * The request body is {"fb_id": stored u_id}. If getting the API caller throws
     * InternetNotAvailableException, no task is started, so the spinner and the toast are handled
     * here instead.
     */
    private void Call_Api_For_trending_videos() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Falls back to "0" when no user id is stored in shared preferences.
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            trendingHashTagAsync trendingHashTagAsync = new trendingHashTagAsync(apiCaller, jsonObject);
            trendingHashTagAsync.execute();
        } catch (InternetNotAvailableException e) {
            // No task runs to clear a pull-to-refresh spinner, so it is cleared here (the first
            // load runs before the refresh layout is found).
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader, fetches trending hashtags on a worker thread, and returns an error message
     * ("" on success). Back on the main thread it hides the loader and either shows a toast or
     * installs a new adapter.
     */
    private class trendingHashTagAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;

        public trendingHashTagAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(getActivity(), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // An empty string means success. A JSONException also leaves it empty, so
            // onPostExecute then works with whatever trendingModelList holds.
            String errorMsg = "";
            try {
                ActionCompletedEventArgs eventArgs = apiCaller.trendingHashTag(jsonObject);
                JSONArray jsonArray = eventArgs.getJsonArray();
                if (jsonArray != null) {
                    // A new list, not a cleared one: the list on screen stays whole until
                    // onPostExecute sets the new adapter on the main thread.
                    trendingModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SingleHashTagList singleHashTagList = new SingleHashTagList();
                        singleHashTagList.parseData(jsonArray);
                        trendingModelList = singleHashTagList.getSingleHashTagDataList();
                    }

                } else if (eventArgs.getErrorDescription() != null && !eventArgs.getErrorDescription().isEmpty()) {
                    errorMsg = eventArgs.getErrorDescription();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorMsg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();
            // On error a toast is shown and the current adapter and list stay on screen.
            if (!s.isEmpty()) {
                Toast.makeText(getMobileContext(), s, Toast.LENGTH_SHORT).show();
            } else {
                // An empty result also keeps the previous adapter, so the list on screen is not
                // cleared.
                if (trendingModelList.size()>0){
                    // A new adapter is built for each load. The callback receives the strip's
                    // video list, the tapped video index, and the row index in the full list.
                    trendingAdapter = new TrendingAdapter(context, trendingModelList, (list, position,positionPar) -> {
                        OpenWatchVideo(position, list);
                        // Count the opened video as one more view
                        SingleHashTagData singleHashTagData = trendingModelList.get (positionPar);
                        ArrayList<HashTagVideoData> hashTagVideoData = singleHashTagData.getHashTagVideoData ( );
                        HashTagVideoData hashTagVideo = hashTagVideoData.get (position);

                        // Adds one to the stored view count, e.g. "41" becomes "42".
                        // Integer.parseInt requires the count to be a plain integer string.
                        hashTagVideo.setView ((Integer.parseInt (hashTagVideo.getView ( )) + 1 )+ "");
                        // Removing and then re-adding at the same index keeps the strip's order.
                        // The same is done for the row in trendingModelList.
                        hashTagVideoData.remove(position);
                        hashTagVideoData.add (position,hashTagVideo);
                         singleHashTagData.setHashTagVideoData (hashTagVideoData);
                        trendingModelList.remove (positionPar);
                        trendingModelList.add (positionPar,singleHashTagData);
                        // A full rebind rebuilds each row's inner adapter from the updated data,
                        // so the tapped cell shows the new count.
                        trendingAdapter.notifyDataSetChanged ( );
                    });
                    recyclerView.setAdapter(trendingAdapter);
                }


            }
            // Runs for both error and success, so a pull-to-refresh spinner always stops once a
            // task finishes.
            swiperefresh.setRefreshing(false);
        }
    }

    /**
     * Fills the header grid with every discover section (no descover_id is sent). A header cell
     * shows its section's first video, so sections without videos are left out.
     */
    private void Call_Api_For_discover_sections() {
        // Same request body as the trending call: the stored u_id, or "0".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Every failure here, including no internet, is only printed. The header grid then
            // stays empty and no message is shown.
            new discoverAsync(getMobileContext().GetAPICaller(getActivity()), jsonObject).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class discoverAsync extends AsyncTask<Void, String, ArrayList<Discover_Get_Set>> {
        APICaller apiCaller;
        JSONObject jsonObject;

        public discoverAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected ArrayList<Discover_Get_Set> doInBackground(Void... params) {
            // Built only from locally created objects off the main thread, then handed to
            // onPostExecute, so no shared field is touched in the background.
            ArrayList<Discover_Get_Set> sections = new ArrayList<>();
            try {
                JSONArray jsonArray = apiCaller.discover(jsonObject).getJsonArray();
                // A null array gives an empty result instead of an exception.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject section = jsonArray.getJSONObject(i);
                    // optJSONArray returns null for a missing key, which leaves videoList empty,
                    // so that section is skipped below.
                    JSONArray videos = section.optJSONArray("sections_videos");
                    ArrayList<Home_Get_Set> videoList = new ArrayList<>();
                    for (int k = 0; videos != null && k < videos.length(); k++) {
                        JSONObject video = videos.getJSONObject(k);
                        JSONObject userInfo = video.optJSONObject("user_info");
                        Home_Get_Set item = new Home_Get_Set();
                        // Each video is parsed with its owner's fb_id from user_info, or with ""
                        // and an empty object when user_info is absent.
                        item.parseUserVideoData(video, userInfo != null ? userInfo.optString("fb_id") : "", userInfo != null ? userInfo : new JSONObject());
                        videoList.add(item);
                    }
                    // Sections without videos are dropped because the header cell shows element 0
                    // of each section's list.
                    if (!videoList.isEmpty()) {
                        Discover_Get_Set discover = new Discover_Get_Set();
                        discover.setDiscoverId(section.optString("descover_id"));
                        discover.setDiscoverName(section.optString("section_name"));
                        discover.setDiscoverView(section.optString("descover_view"));
                        discover.setDiscoverImage(section.optString("descover_image"));
                        discover.setArrayList(videoList);
                        sections.add(discover);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sections;
        }

        @Override
        protected void onPostExecute(ArrayList<Discover_Get_Set> sections) {
            super.onPostExecute(sections);
            // The task can finish after the view is gone or the fragment is detached; the update
            // is skipped then.
            if (view == null || !isAdded()) {
                return;
            }
            // The list is refilled in place because the header adapter holds this same instance.
            datalist.clear();
            datalist.addAll(sections);
            discoverHeader_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the whole strip and the tapped index to WatchHashTagVideos_A. putExtra stores the
     * ArrayList as a Serializable extra.
     */
    private void OpenWatchVideo(int position, ArrayList<HashTagVideoData> hashTagVideoData) {
        Intent intent = new Intent(getActivity(), WatchHashTagVideos_A.class);
        intent.putExtra("arraylist", hashTagVideoData);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Builds a new Search_Main_F on each call; getActivity must be non-null, so the fragment has
     * to be attached.
     */
    public  void Open_search(){
        Search_Main_F f = new Search_Main_F();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added over the menu and to the back stack, so back returns to this tab instead of
        // leaving the main container.
        transaction.addToBackStack(null);
        transaction.add(R.id.MainMenuFragment, f).commit();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.search_layout:
            case R.id.search_edit:
                Open_search();
                break;
            case  R.id.Goback:
                // Hands Goback to the activity's own back handling, which pops any back-stack
                // entry first.
                getActivity().onBackPressed();

        }
    }
}
