/*
 * Runs a video keyword search and shows the results in a three-column grid, with a shimmer
 * placeholder until the first answer arrives. onCreateView starts a search, each visible hint
 * clears the list and searches again, and onResume searches only when the fragment is visible and
 * no search is marked as running. Call_Api builds the request from the shared search box and the
 * stored user id and hands it to searchAsync. searchAsync parses the reply off the main thread,
 * then swaps in the new list and a new adapter on it. A tapped cell opens the watch screen with
 * the current list and the tapped position.
 */
package com.tortarex.crazyBaba.Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.Profile.MyVideos_Adapter;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_discover_F extends RootFragment {

    View view;

    Context context;
    RecyclerView recyclerView;
    ArrayList<Home_Get_Set> data_list = new ArrayList<>();

    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * is_Visible holds the last visibility hint. is_api_run is true from the start of Call_Api
     * until onPostExecute runs, or until Call_Api fails to start the search.
     */
    boolean is_Visible = false;
    boolean is_api_run = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so setUserVisibleHint can tell whether the view exists yet; hints that
        // arrive before onCreateView do not start a search.
        view =  inflater.inflate(R.layout.fragment_video_discover_, container, false);

        context = getContext();
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmer();

        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        Call_Api();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        is_Visible = isVisibleToUser;

        if (view != null && isVisibleToUser) {
            // A non-empty list is the one the grid shows, so the grid is told it is emptied.
            if (data_list.size() > 0) {
                data_list.clear();
                recyclerView.getAdapter().notifyDataSetChanged(); }
            // Unlike onResume, this does not check is_api_run, so a search may start while another
            // runs; each finished task replaces data_list with its own results.
            Call_Api();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // is_Visible starts false, so a resume searches only after a visible hint has been
        // received.
        if (!is_api_run && is_Visible) {
            Call_Api();
        }
    }

    public void Call_Api() {
        is_api_run = true;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "video");
            // Falls back to "0" when no user id is stored.
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
            // The keyword is read from Search_Main_F's search box when the call is made, so a
            // search uses whatever that box holds at that moment.
            jsonObject.put("keyword", Search_Main_F.search_edit.getText());

        }
        catch (JSONException e) {
            // The request is still sent, holding only the keys put before the failure.
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            searchAsync searchAsync = new searchAsync(apiCaller, jsonObject);
            searchAsync.execute();
        }
        catch (InternetNotAvailableException e) {
            // No search runs, so a later resume may try again; the shimmer stops as after a load.
            is_api_run = false;
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            // Unlike the no-internet case, the shimmer keeps running here.
            is_api_run = false;
            e.printStackTrace();
        }
    }


    private class searchAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<Hash_get_set> arrayListHashTag;
        ArrayList<Home_Get_Set> results = new ArrayList<>();

        public searchAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            arrayListHashTag = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty string means success; onPostExecute treats any other value as an error to
            // show.
            String errorDesc = "";
            try {
                ActionCompletedEventArgs actionCompletedEventArgs = apiCaller.search(jsonObject);
                JSONArray jsonArray = actionCompletedEventArgs.getJsonArray();
                // A fresh list on every run, which onPostExecute makes data_list on the main
                // thread. If the array is null, the list stays empty, and the error text is
                // returned only when a non-empty description exists.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Home_Get_Set item = new Home_Get_Set();
                        item.parseOtherUserVideoData(jsonArray.optJSONObject(i));
                        results.add(item);
                    }
                }
                else if (actionCompletedEventArgs.getErrorDescription() != null && !actionCompletedEventArgs.getErrorDescription().isEmpty()) {
                    errorDesc = actionCompletedEventArgs.getErrorDescription();
                }
            }
            catch (JSONException e) {
                // Items parsed before the failure stay in results and the description stays empty,
                // so they are shown as a normal result.
                e.printStackTrace();
            }
            return errorDesc;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            // Cleared before the error check, so a later resume can search again even after a
            // failed reply.
            is_api_run = false;

            Functions.getInstance().cancel_loader();

            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);

            // On an error, the toast shows and the previous data_list and adapter are left in
            // place.
            if (!str.isEmpty()) {
                Toast.makeText(getMobileContext(), str, Toast.LENGTH_SHORT).show();
                return;
            }

            // The adapter below is built over this same list, so OpenWatchVideo sends exactly what
            // the grid shows and setUserVisibleHint clears the adapter's own list.
            data_list = results;
            if (data_list.isEmpty()) {
                view.findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.no_data_image).setVisibility(View.GONE);
            }

            // A new adapter is set on each successful search; each cell's click passes only its
            // position onward.
            recyclerView.setAdapter(new MyVideos_Adapter(false,context,data_list, (pos, item, clickedView) -> {
                OpenWatchVideo(pos);
            }));

        }
    }

    private void OpenWatchVideo(int pos) {

        Intent intent = new Intent(getActivity(), WatchVideos_F.class);
        // The list goes through putExtra's Serializable overload, so its Home_Get_Set items are
        // serialized into the intent; "position" tells the watch screen which item to start from.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", pos);
        startActivity(intent);

    }
}
