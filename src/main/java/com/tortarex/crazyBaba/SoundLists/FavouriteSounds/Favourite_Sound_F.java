/*
 * Lists the signed-in user's favourite sounds and lets the user search them and remove them.
 * onResume posts favSoundsAsync with the stored user id. Its result replaces tempSeachData and is
 * filtered again through searchData with the kept search_text, which passes the shown list to the
 * adapter and switches the empty image. The favourite button calls the shared
 * SoundList_F.Send_fav_sound with "0", and its callback changes the lists only after the server
 * accepts. The preview player is released on pause, before new rows are shown and when a row is
 * removed.
 */
package com.tortarex.crazyBaba.SoundLists.FavouriteSounds;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.SoundList_Adapter;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SoundLists.SoundList_F;
import com.tortarex.crazyBaba.SoundLists.Sounds_GetSet;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Saved" page of the sound lists: the signed-in user's favourite sounds. It reloads each time it
 * comes on screen, so sounds saved on another page show up. Removing a favourite drops the row.
 */
public class Favourite_Sound_F extends RootFragment {

    View view;
    Activity context;
    RecyclerView recyclerView;
    SoundList_Adapter adapter;

    /**
     * All favourites of the last load; data_list is what the adapter shows, either this list or the
     * search result taken from it.
     */
    ArrayList<Sounds_GetSet> tempSeachData = new ArrayList<>();
    /**
     * searchData replaces this reference instead of refilling it, so each new list reaches the
     * adapter through setAdapterData.
     */
    ArrayList<Sounds_GetSet> data_list = new ArrayList<>();
    /**
     * Never null, because searchData turns null into "".
     */
    String search_text = "";

    /**
     * Handed to the row adapter. 0 starts recording with the chosen sound; the value
     * Video_sound_add_screen.Sounds_list_Request_code returns it as a result instead.
     */
    private int code = 0;

    public Favourite_Sound_F() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sound_items, container, false);
        context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the code stays 0.
            code = bundle.getInt("code", 0);
        }

        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only the favourite button is handled here; clicks on other view ids are ignored.
        adapter = new SoundList_Adapter(context, data_list, code, (view1, position, item) -> {
            if (view1.getId() == R.id.fav_btn) {
                Call_Api_For_Fav_sound((Sounds_GetSet) item);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, not only when the view is created.
        Call_Api_For_Fav_Sounds();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the page leaves the foreground.
        clearTemp();
    }

    /**
     * Stops and releases the row preview player.
     */
    public void clearTemp() {
        if (adapter != null) {
            adapter.clearPlayerData();
        }
    }

    /**
     * Shows the favourites whose name contains text, ignoring case; an empty text shows them all.
     * The text is kept and applied again after each reload.
     */
    public void searchData(String text) {
        search_text = text == null ? "" : text;
        if (TextUtils.isEmpty(search_text)) {
            // With empty text the shown list is the full list object itself.
            data_list = tempSeachData;
        } else {
            ArrayList<Sounds_GetSet> result = new ArrayList<>();
            for (Sounds_GetSet object : tempSeachData) {
                // Both sides are lowercased, so "RAIN" matches a sound named "Summer rain"; sounds
                // without a name never match.
                if (object.sound_name != null && object.sound_name.toLowerCase().contains(search_text.toLowerCase())) {
                    result.add(object);
                }
            }
            data_list = result;
        }
        if (adapter != null) {
            // Before the view exists the text is only stored and is applied after the next load.
            adapter.setAdapterData(data_list);
            Show_no_data();
        }
    }

    private void Show_no_data() {
        // Guards calls made before the layout is inflated.
        if (view == null) {
            return;
        }
        if (data_list.isEmpty()) {
            view.findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_data_image).setVisibility(View.GONE);
        }
    }

    private void Call_Api_For_Fav_Sounds() {
        JSONObject jsonObject = new JSONObject();
        try {
            // u_id from the shared preferences is sent as fb_id, or "0" when it was never stored;
            // a JSONException only leaves the key out and the request is still sent.
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(context).getString("u_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If GetAPICaller throws InternetNotAvailableException, its message is shown and no
            // request starts.
            APICaller apiCaller = getMobileContext().GetAPICaller(context);
            new favSoundsAsync(apiCaller, jsonObject).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the favourite sounds. The result string is the server's error text, or empty on
     * success.
     */
    private class favSoundsAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<Sounds_GetSet> result_list = new ArrayList<>();

        public favSoundsAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader shown here is cancelled in onPostExecute on every path, even when the
            // fragment is gone.
            Functions.getInstance().Show_loader(context, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = "";
            try {
                // A JSONException leaves s and result_list empty, so the page then shows no rows
                // instead of an error.
                ActionCompletedEventArgs eve = apiCaller.myFavSound(jsonObject);
                JSONArray array = eve.getJsonArray();
                if (array != null) {
                    result_list = SoundList_F.parseSounds(array);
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
            Functions.getInstance().cancel_loader();
            // The fragment may have been removed while the request ran; then no view or list is
            // touched.
            if (view == null || !isAdded()) {
                return;
            }
            // On error the rows already shown stay.
            if (!s.isEmpty()) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                return;
            }
            // The old player belongs to rows that are replaced now.
            clearTemp();
            // search_text is applied again, so a search typed before the reload still filters the
            // new list.
            tempSeachData = result_list;
            searchData(search_text);
        }
    }

    /**
     * Every row here is a favourite, so the button removes it; the row goes once the server
     * accepts.
     */
    private void Call_Api_For_Fav_sound(Sounds_GetSet item) {
        // The callback runs on the UI thread and only on success; on failure the row stays and
        // only the error text is shown.
        SoundList_F.Send_fav_sound(this, context, item, "0", () -> {
            item.fav = "0";
            // The preview player may belong to a row that moves up now.
            clearTemp();
            // The full list is needed for later searches and the shown list for now. With no
            // active search they are the same object, and the second remove finds nothing more.
            tempSeachData.remove(item);
            data_list.remove(item);
            if (adapter != null) {
                adapter.setAdapterData(data_list);
                Show_no_data();
            }
        });
    }

}
