/*
 * Drives the search screen: one RecyclerView shows user or hashtag results, while two child
 * fragments hold the video results and the sound lists in their own containers. Select_tab
 * switches which of the three areas is visible and records selected_tab, then Search either asks
 * the video page to reload or sends one user or hashtag request through searchAsync. searchAsync
 * parses the reply on a background thread and fills result_list only if the view still exists and
 * the same tab is still chosen. Taps on results open a profile fragment, the profile tab or the
 * hashtag player activity.
 */
package com.tortarex.crazyBaba.Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Discover.TrendingAdapter;
import com.tortarex.crazyBaba.Following.Following_Adapter;
import com.tortarex.crazyBaba.Main_Menu.MainMenuFragment;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SoundLists.SoundListFragment_F;
import com.tortarex.crazyBaba.Taged.WatchHashTagVideos_A;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.FollowingData;
import com.tortarex.crazyBaba.apilibrary.data.FollowingResponseDataList;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;
import com.tortarex.crazyBaba.apilibrary.data.SingleHashTagData;
import com.tortarex.crazyBaba.apilibrary.data.SingleHashTagList;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen opened from the Discover tab, with four tabs: videos (VideoList_F, whose page
 * Video_discover_F shows the matching videos), users, hashtags, and sounds (SoundListFragment_F,
 * the Discover and Saved sound lists). The first three search for the text of search_edit; a search
 * (button or keyboard action) reloads the tab on screen, and each of them searches again when it is
 * chosen. The sounds tab does not search.
 */
public class Search_Main_F extends RootFragment {

    /**
     * These values are the tab positions, matching the order in which the tabs are added in
     * onCreateView.
     */
    public static final int TAB_VIDEOS = 0, TAB_USERS = 1, TAB_HASHTAGS = 2, TAB_SOUNDS = 3;

    /**
     * The search box of the open search screen; Video_discover_F reads its keyword from it.
     */
    public static EditText search_edit;

    View view;
    Context context;
    TabLayout tabLayout;
    FrameLayout video_container, sound_container;
    RecyclerView result_list;
    TextView no_result_txt;
    int selected_tab = TAB_VIDEOS;

    public Search_Main_F() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_main, container, false);
        context = getContext();

        // Must be set before the video page is created, since it reads it in its first load.
        search_edit = view.findViewById(R.id.search_edit);
        // Both the search and the done keyboard actions run a search; returning true marks the
        // action as consumed.
        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                Search();
                return true;
            }
            return false;
        });

        view.findViewById(R.id.search_btn).setOnClickListener(v -> Search());

        // Back hides the keyboard, then pops the fragment stack that holds this screen when it has
        // entries, and falls back to the activity's back otherwise.
        view.findViewById(R.id.Goback).setOnClickListener(v -> {
            Functions.getInstance().hideSoftKeyboard(getActivity());
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                getActivity().onBackPressed();
            }
        });

        video_container = view.findViewById(R.id.video_container);
        sound_container = view.findViewById(R.id.sound_container);
        no_result_txt = view.findViewById(R.id.no_result_txt);
        result_list = view.findViewById(R.id.result_list);
        // The one result list is shared by the users and hashtags tabs; Select_tab and searchAsync
        // swap its adapter.
        result_list.setLayoutManager(new LinearLayoutManager(context));

        // The video and sound pages live in the child manager, so they are kept when this view is
        // made again.
        if (getChildFragmentManager().findFragmentById(R.id.video_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.video_container, new VideoList_F("videos"))
                    .add(R.id.sound_container, new SoundListFragment_F("sounds")).commit();
        }

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.videos));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.users));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hashtags));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sounds));
        // Only later tab changes reach Select_tab: the first tab was selected by addTab before
        // this listener existed.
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
        // The new tabs start on the first one, so the field is reset to match, whatever tab was
        // chosen before the view was made again.
        selected_tab = TAB_VIDEOS;
        return view;
    }

    private void Select_tab(int position) {
        selected_tab = position;
        // A no-result message left from the previous tab is hidden at each switch.
        no_result_txt.setVisibility(View.GONE);
        if (position == TAB_VIDEOS) {
            result_list.setVisibility(View.GONE);
            video_container.setVisibility(View.VISIBLE);
        } else if (position == TAB_SOUNDS) {
            result_list.setVisibility(View.GONE);
            video_container.setVisibility(View.GONE);
        } else {
            video_container.setVisibility(View.GONE);
            result_list.setVisibility(View.VISIBLE);
            // Dropping the adapter clears the other tab's rows, so the list stays blank until this
            // tab's reply arrives.
            result_list.setAdapter(null);
        }
        sound_container.setVisibility(position == TAB_SOUNDS ? View.VISIBLE : View.GONE);
        // Each switch searches again with the current text, so a tab never shows results for an
        // older keyword; on the sounds tab this does nothing.
        Search();
    }

    /**
     * Runs the search of the tab on screen with the current text; the sounds tab has none.
     */
    public void Search() {
        Functions.getInstance().hideSoftKeyboard(getActivity());
        if (selected_tab == TAB_VIDEOS) {
            VideoList_F list = (VideoList_F) getChildFragmentManager().findFragmentById(R.id.video_container);
            // The page is the one of VideoList_F's pager. A page whose view is not made yet
            // searches by itself when it is created.
            Fragment fragment = list != null && list.adapter != null ? list.adapter.getItem(0) : null;
            if (fragment instanceof Video_discover_F && fragment.getView() != null) {
                ((Video_discover_F) fragment).Call_Api();
            }
        } else if (selected_tab != TAB_SOUNDS) {
            // Users and hashtags share one request, and the tab decides its type.
            Call_Api_For_Search(selected_tab);
        }
    }

    private void Call_Api_For_Search(int tab) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any tab other than users is sent as a hashtag search; only the users and hashtags
            // tabs reach this point.
            jsonObject.put("type", tab == TAB_USERS ? "user" : "hashtag");
            // The id defaults to 0 when no login is stored.
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
            jsonObject.put("keyword", search_edit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            // The tab is kept with the task so a late reply can be matched against the tab on
            // screen.
            new searchAsync(apiCaller, jsonObject, tab).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds users or hashtags. The result string is the server's error text, or empty on success.
     */
    private class searchAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        int tab;
        String u_id;
        ArrayList<FollowingData> users = new ArrayList<>();
        ArrayList<SingleHashTagData> hashtags = new ArrayList<>();

        public searchAsync(APICaller apiCaller, JSONObject jsonObject, int tab) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.tab = tab;
            // The user id is read when the task is built, on the main thread, and is used to parse
            // user rows.
            this.u_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(getActivity(), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = "";
            try {
                ActionCompletedEventArgs eve = apiCaller.search(jsonObject);
                JSONArray array = eve.getJsonArray();
                // A null array means the call failed, and its error text, if any, is returned; an
                // empty array is a success with no rows.
                if (array != null) {
                    if (tab == TAB_USERS) {
                        // Read like a follow list that is not the viewer's own, so the rows have
                        // no follow button.
                        FollowingResponseDataList list = new FollowingResponseDataList();
                        list.parseData(array, u_id, "");
                        users = list.getFollowingDataList();
                    } else {
                        SingleHashTagList list = new SingleHashTagList();
                        list.parseData(array);
                        hashtags = list.getSingleHashTagDataList();
                    }
                } else if (eve.getErrorDescription() != null && !eve.getErrorDescription().isEmpty()) {
                    s = eve.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is closed before the checks below, so it also closes when the result is
            // dropped.
            Functions.getInstance().cancel_loader();
            // The view is gone, or another tab was chosen meanwhile.
            if (view == null || !isAdded() || tab != selected_tab) {
                return;
            }
            if (!s.isEmpty()) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                return;
            }
            if (tab == TAB_USERS) {
                // Only a tap on the row's mainlayout opens the profile; other views of the row are
                // ignored here.
                result_list.setAdapter(new Following_Adapter(context, "search", users, (clicked_view, position, item) -> {
                    if (clicked_view.getId() == R.id.mainlayout) {
                        OpenProfile(item);
                    }
                }));
                // An empty result list shows the no-result text.
                no_result_txt.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // The callback's list and position are passed to the player unchanged; its third
                // argument is not used.
                result_list.setAdapter(new TrendingAdapter(context, hashtags, (list, position, positionPar) -> OpenWatchVideo(position, list)));
                no_result_txt.setVisibility(hashtags.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The signed-in user's own row goes to the profile tab; any other opens that user's profile
     * over this screen.
     */
    private void OpenProfile(FollowingData item) {
        Functions.getInstance().hideSoftKeyboard(getActivity());
        String u_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
        // The own profile is matched by comparing ids; when the main menu's tab bar is not
        // available, the row opens like any other profile.
        if (u_id.equals(item.getFb_id()) && MainMenuFragment.tabLayout != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            // getTabAt gives null when the bar has no fifth tab, and the selection is then
            // skipped.
            TabLayout.Tab tab = MainMenuFragment.tabLayout.getTabAt(4);
            if (tab != null) {
                tab.select();
            }
            return;
        }
        Profile_F profile_f = new Profile_F(bundle -> {
        });
        Bundle bundle = new Bundle();
        bundle.putString("user_id", item.getFb_id());
        // The name is joined with a space and not trimmed, so a user with no last name gets a
        // trailing space.
        bundle.putString("user_name", item.getFirst_name() + " " + item.getLast_name());
        bundle.putString("user_pic", item.getProfile_pic());
        profile_f.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        ft.addToBackStack(null);
        // getId is this fragment's container, so the profile is added over the search screen in
        // the same place, and back removes it.
        ft.add(getId(), profile_f).commit();
    }

    private void OpenWatchVideo(int position, ArrayList<HashTagVideoData> hashTagVideoData) {
        Intent intent = new Intent(getActivity(), WatchHashTagVideos_A.class);
        // The hashtag's video list goes as one extra, with the starting position beside it.
        intent.putExtra("arraylist", hashTagVideoData);
        intent.putExtra("position", position);
        startActivity(intent);
    }

}
