/*
 * Shows, in a three-column grid, the videos that either the signed-in user or a given other user
 * has marked as favourite, and lets the signed-in user remove their own favourites. Pages come
 * from APICaller.myFavouriteVideo on a background task and are appended to data_list, which the
 * adapter reads directly. The scroll listener, onResume and the task share currentPageParam,
 * Total_page and is_api_run to decide when to fetch the next page or reload from page 1. A
 * thumbnail tap opens WatchVideos_F with the loaded list. Confirming a delete calls the favourite
 * API and then drops the item locally.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favourite_Video_F extends RootFragment {

    View view;
    Context context;
    /**
     * Static, so it holds the grid of whichever instance ran onCreateView last.
     */
    public static RecyclerView recyclerView;
    MyVideos_Adapter adapter;
    ArrayList<Home_Get_Set> data_list;
    /**
     * Total_page is written by the background task from "total_pages" and stays 0 until the first
     * response arrives, so no further page is requested before then.
     */
    int currentPageParam = 1, Total_page;
    RelativeLayout no_data_layout;
    Boolean isVisibleToUser = false, is_api_run = false;

    String user_id;
    boolean is_my_profile;

    /**
     * When the system recreates the fragment it uses this constructor, and onCreateView then
     * restores both fields from the arguments.
     */
    public Favourite_Video_F() {

    }

    public Favourite_Video_F(boolean is_my_profile, String user_id) {
        this.user_id = user_id;
        this.is_my_profile = is_my_profile;
        // Also kept as arguments, which a fragment the system makes again gets back.
        Bundle args = new Bundle();
        args.putBoolean("is_my_profile", is_my_profile);
        args.putString("user_id", user_id);
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_fav_video, container, false);
        context = getContext();
        // With no arguments, is_my_profile stays false and user_id stays null, so the request is
        // sent with a null fb_id.
        if (getArguments() != null) {
            is_my_profile = getArguments().getBoolean("is_my_profile");
            user_id = getArguments().getString("user_id");
        }

        recyclerView = view.findViewById(R.id.recylerview);
        final GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        data_list = new ArrayList<>();
        // Only the own list shows the delete (unfavourite) icon. Both icons share this listener,
        // and the view id tells them apart.
        adapter = new MyVideos_Adapter(is_my_profile, context, data_list, (position, video, view) -> {
            switch (view.getId()) {
                case R.id.video_thumb_image:
                    OpenWatchVideo(position);
                    break;

                case R.id.img_delete:
                    LayoutInflater popupInflater = (LayoutInflater) view.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The popup view has no parent, so its size comes from the PopupWindow
                    // constructor: full width and wrap-content height.
                    View popupView = popupInflater.inflate(R.layout.dialog_delete_popup, null);
                    final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    Button yes = popupView.findViewById(R.id.btn_yes);
                    Button no = popupView.findViewById(R.id.btn_no);
                    TextView txt_title = popupView.findViewById(R.id.txt_title);
                    txt_title.setText(getResources().getString(R.string.unfav_title));
                    yes.setOnClickListener(v -> {
                        popupWindow.dismiss();
                        // The signed-in id comes from shared preferences and falls back to "0"
                        // when none is stored.
                        String u_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0");
                        UnFav_Video(video.video_id, u_id, "0", position);
                    });

                    no.setOnClickListener(v -> popupWindow.dismiss());
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);

                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                    break;
            }
        });
        // getItemId returns the position, so ids shift whenever an item is removed.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        no_data_layout = view.findViewById(R.id.no_data_layout);


        // This sets is_api_run before the first onResume, so that resume does not start a second
        // load of page 1.
        Call_Api_For_get_Allvideos();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                // load the next page once the last item is fully shown and no page is loading
                if (lastVisible == data_list.size() - 1 && !is_api_run) {
                    if (currentPageParam < Total_page) {
                        currentPageParam++;
                        Call_Api_For_get_Allvideos();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Shows the loader and sends the favourite request. Only a success response changes the list;
     * OnFail leaves it as it is.
     */
    public void UnFav_Video(String video_id, String user_id, String status, int position) {
        Functions.getInstance().Show_loader(getActivity(), false, false);
        Functions.getInstance().Call_Api_For_Video_Fav(getMobileContext(), getActivity(),
                video_id, user_id, status, new API_CallBack() {
                    @Override
                    public void OnSuccess(String responce) {
                        try {
                            // The toast text is read from msg[0].response. Any parse error is
                            // swallowed, and the item is still removed.
                            JSONObject json = new JSONObject(responce);
                            JSONArray msg_array = json.getJSONArray("msg");
                            JSONObject msg_object = msg_array.getJSONObject(0);
                            Toast.makeText(getContext(), msg_object.optString("response"), Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {
                        }

                        // The position comes from the adapter when the delete icon was tapped. The
                        // full refresh that follows binds every cell again with its new index.
                        data_list.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, data_list.size());
                        adapter.notifyDataSetChanged();
                        // When the last favourite is removed, the empty-state layout is shown.
                        if (data_list.size() > 0) {
                            no_data_layout.setVisibility(View.GONE);
                        } else {
                            no_data_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void OnFail(String responce) {
                    }

                    @Override
                    public void ArrayData(ArrayList data) {
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view check keeps the reload from running before onCreateView has built data_list and
        // the adapter.
        if (view != null && isVisibleToUser) {
            // is_api_run is true from starting a request until its result is shown. A resume in
            // that time does not reset the list.
            if (!is_api_run) {
                currentPageParam = 1;
                data_list.clear();
                adapter.notifyDataSetChanged();
                Call_Api_For_get_Allvideos();
            }
        }
    }

    private void Call_Api_For_get_Allvideos() {

        // The flag is raised before any return path. Both catch blocks below lower it again, so a
        // failed start does not block paging or reloads for good.
        is_api_run = true;
        JSONObject parameters = new JSONObject();
        try {
            // On the user's own profile, the id is read from shared preferences and falls back to
            // "" when missing. Otherwise the user_id passed in is used.
            if (is_my_profile) {
                parameters.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", ""));
            } else {
                parameters.put("fb_id", user_id);
            }
            parameters.put("currentpage", currentPageParam);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller mAPIcaller = getMobileContext().GetAPICaller(getActivity());
            favVideosAsync task = new favVideosAsync(mAPIcaller, parameters);
            task.execute();
        } catch (InternetNotAvailableException e) {
            is_api_run = false;
            Toast toast = Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            is_api_run = false;
            e.printStackTrace();
        }
    }

    /**
     * Each task gathers its own page in page_list, so the shared list is touched only in
     * onPostExecute.
     */
    private class favVideosAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<Home_Get_Set> page_list = new ArrayList<>();

        public favVideosAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty string means success. Any other value is an error text that onPostExecute
            // shows instead of adding items.
            String res = "";
            try {
                ActionCompletedEventArgs ars = apiCaller.myFavouriteVideo(jsonObject);
                JSONArray jsonarray = ars.getJsonArray();
                if (jsonarray != null) {
                    JSONObject jsonres = jsonarray.getJSONObject(0);
                    JSONArray array = jsonres.getJSONArray("user_videos");
                    // This is written from the background thread and read later by the scroll
                    // listener.
                    Total_page = jsonres.getInt("total_pages");

                    // An array that prints exactly as [0] adds no items, and the page ends up
                    // empty.
                    if (!array.toString().equals("[0]")) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Entries carrying a "response" key are skipped and add no video.
                            if (object.has("response")) {
                                object.getString("response");
                            } else {
                                Home_Get_Set home_get_set = new Home_Get_Set();
                                home_get_set.parseOtherUserVideoData(object);
                                // Items are kept here and appended to data_list in onPostExecute,
                                // on the main thread, where the adapter is notified.
                                page_list.add(home_get_set);
                            }
                        }
                    }
                } else if (ars.getErrorDescription() != null && !ars.getErrorDescription().isEmpty()) {
                    res = ars.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            is_api_run = false;
            // On error the list and the empty-state view stay unchanged. The loader is cancelled
            // on both branches.
            if (!s.isEmpty()) {
                Toast toast = Toast.makeText(getMobileContext(), s, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                data_list.addAll(page_list);
                if (data_list.size() > 0) {
                    no_data_layout.setVisibility(View.GONE);
                } else {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
            Functions.getInstance().cancel_loader();
        }
    }

    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchVideos_F.class);
        // The whole loaded list is passed along with the tapped index, so the player starts at
        // that item.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        // Favourites are other users' videos, even on one's own profile.
        intent.putExtra("is_my_profile", false);
        startActivity(intent);
    }

}
