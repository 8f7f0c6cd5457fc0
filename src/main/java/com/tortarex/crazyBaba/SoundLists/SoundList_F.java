/*
 * Loads the whole sound catalogue once per created view and shows it through SoundList_Adapter.
 * Call_Api_For_Sounds posts soundsAsync, which reads the reply with parseSounds and refills
 * data_list in place. The Saved page uses the same parser. Favourite changes go through the static
 * Send_fav_sound and favSoundAsync, which report success only through the on_done callback, so
 * each page updates its own rows. A user who is not signed in goes to the login screen and no
 * request is sent.
 */
package com.tortarex.crazyBaba.SoundLists;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Discover" page of the sound lists: every sound of the catalogue, with preview, favourite toggle
 * and "use this sound" from the row adapter.
 */
public class SoundList_F extends RootFragment {

    View view;
    Activity context;
    RecyclerView recyclerView;
    SoundList_Adapter adapter;
    /**
     * The adapter holds this object, so after onCreateView it is only cleared and refilled, never
     * replaced.
     */
    ArrayList<Sounds_GetSet> data_list = new ArrayList<>();

    /**
     * Sent with the request as "type" (e.g. "sound").
     */
    String type;

    /**
     * Handed to the row adapter. 0 starts recording with the chosen sound; the value
     * Video_sound_add_screen.Sounds_list_Request_code returns it as a result instead.
     */
    private int code = 0;

    public SoundList_F() {

    }

    /**
     * type is not put in the arguments bundle, so only an instance built with this constructor
     * sends it.
     */
    public SoundList_F(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sound_items, container, false);
        context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            code = bundle.getInt("code", 0);
        }

        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A new list for each view, so a recreated view does not show the previous view's rows
        // before loading.
        data_list = new ArrayList<>();
        adapter = new SoundList_Adapter(context, data_list, code, (view1, position, item) -> {
            if (view1.getId() == R.id.fav_btn) {
                Call_Api_For_Fav_sound((Sounds_GetSet) item);
            }
        });
        recyclerView.setAdapter(adapter);

        // Loaded here and not on resume, so the catalogue is fetched once per view.
        Call_Api_For_Sounds();
        return view;
    }

    /**
     * Stops and releases the row preview player.
     */
    public void clearTemp() {
        if (adapter != null) {
            adapter.clearPlayerData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the page leaves the foreground.
        clearTemp();
    }

    private void Call_Api_For_Sounds() {
        JSONObject jsonObject = new JSONObject();
        try {
            // u_id is sent as fb_id, or "0" when absent; a JSONException only leaves keys out and
            // the request is still sent.
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(context).getString("u_id", "0"));
            if (type != null) {
                jsonObject.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If GetAPICaller throws InternetNotAvailableException, its message is shown and no
            // request starts.
            APICaller apiCaller = getMobileContext().GetAPICaller(context);
            new soundsAsync(apiCaller, jsonObject).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one sound row. Without audio_path, acc_path is "" and the sound can not be played or
     * used.
     */
    private static Sounds_GetSet parseSound(JSONObject jobj) {
        Sounds_GetSet sound = new Sounds_GetSet();
        // optString gives "" for absent keys, so no text field is left null; fav falls back to "0"
        // instead.
        sound.id = jobj.optString("id");
        sound.sound_name = jobj.optString("sound_name");
        sound.description = jobj.optString("description");
        sound.durationtime = jobj.optString("durationtime");
        sound.section = jobj.optString("section");
        sound.thum = jobj.optString("thum");
        sound.date_created = jobj.optString("created");
        sound.fav = jobj.optString("fav", "0");
        JSONObject audio_obj = jobj.optJSONObject("audio_path");
        sound.acc_path = audio_obj != null ? audio_obj.optString("acc") : "";
        return sound;
    }

    /**
     * Reads a sound list. Elements holding "sections_sounds" are sections whose sounds are added in
     * order; any other element is a sound itself.
     */
    public static ArrayList<Sounds_GetSet> parseSounds(JSONArray array) {
        ArrayList<Sounds_GetSet> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects are skipped.
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            // E.g. [{sections_sounds:[a,b]}, c] gives [a, b, c]; a section element itself is never
            // added as a sound.
            JSONArray sections_sounds = object.optJSONArray("sections_sounds");
            if (sections_sounds != null) {
                for (int j = 0; j < sections_sounds.length(); j++) {
                    JSONObject jobj = sections_sounds.optJSONObject(j);
                    if (jobj != null) {
                        list.add(parseSound(jobj));
                    }
                }
            } else {
                list.add(parseSound(object));
            }
        }
        return list;
    }

    /**
     * Loads every sound. The result string is the server's error text, or empty on success.
     */
    private class soundsAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<Sounds_GetSet> result_list = new ArrayList<>();

        public soundsAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelled in onPostExecute on every path.
            Functions.getInstance().Show_loader(context, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = "";
            try {
                // A JSONException leaves s and result_list empty, so an empty list is shown
                // instead of an error.
                ActionCompletedEventArgs eve = apiCaller.allSounds(jsonObject);
                JSONArray array = eve.getJsonArray();
                if (array != null) {
                    result_list = parseSounds(array);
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
            // The fragment may have been removed while the request ran; then nothing is touched.
            if (view == null || !isAdded()) {
                return;
            }
            // On error the rows already shown stay.
            if (!s.isEmpty()) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                return;
            }
            // The adapter keeps the same list object, so it is refilled in place.
            data_list.clear();
            data_list.addAll(result_list);
            // A full refresh, since the whole list may differ from the previous load.
            adapter.notifyDataSetChanged();
            if (data_list.isEmpty()) {
                view.findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.no_data_image).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for the opposite of the sound's flag: "1" becomes "0", any other value "1". The row
     * changes only after the server accepts it.
     */
    private void Call_Api_For_Fav_sound(Sounds_GetSet item) {
        // Without is_login set to true, no request is made.
        if (!Functions.getInstance().getSharedPref(context).getBoolean("is_login", false)) {
            gotoLoginScreen();
            return;
        }
        // E.g. fav "1" sends "0", while "0", "" or any other value sends "1". The callback applies
        // the same rule to item.fav once the server accepts.
        Send_fav_sound(this, context, item, "1".equals(item.fav) ? "0" : "1", () -> {
            item.fav = "1".equals(item.fav) ? "0" : "1";
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the signed-in user's favourite flag of one sound ("1" saves it, "0" removes it), for
     * this page and the Saved page. on_done runs once the server accepts it.
     */
    public static void Send_fav_sound(RootFragment fragment, Activity context, Sounds_GetSet item, String fav, Runnable on_done) {
        // A JSONException only leaves keys out; the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(context).getString("u_id", "0"));
            jsonObject.put("sound_id", item.id);
            jsonObject.put("fav", fav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The fragment is used only to reach getMobileContext; the loader, toasts and strings
            // use the activity passed in.
            APICaller apiCaller = fragment.getMobileContext().GetAPICaller(context);
            // If GetAPICaller throws InternetNotAvailableException, its message is shown, no
            // request starts and on_done never runs.
            new favSoundAsync(context, apiCaller, jsonObject, on_done).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result string is the server's error text, or empty on success.
     */
    private static class favSoundAsync extends AsyncTask<Void, String, String> {
        /**
         * Static and holding the activity rather than a fragment, so both pages can use it;
         * on_done carries each page's own update.
         */
        Activity context;
        APICaller apiCaller;
        JSONObject jsonObject;
        Runnable on_done;

        public favSoundAsync(Activity context, APICaller apiCaller, JSONObject jsonObject, Runnable on_done) {
            this.context = context;
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.on_done = on_done;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(context, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = "";
            try {
                ActionCompletedEventArgs eve = apiCaller.favSound(jsonObject);
                // Success means the reply carries an array. Without one, the server's error text
                // is used, or the request_failed string when there is none.
                if (eve.getJsonArray() == null) {
                    s = eve.getErrorDescription() != null && !eve.getErrorDescription().isEmpty()
                            ? eve.getErrorDescription() : context.getString(R.string.request_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure counts as a failure here, unlike in the list loaders, so on_done
                // does not run.
                s = context.getString(R.string.request_failed);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader closes before either outcome.
            Functions.getInstance().cancel_loader();
            if (!s.isEmpty()) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs on the UI thread, so the callbacks change lists and adapters directly.
            on_done.run();
        }
    }

}
