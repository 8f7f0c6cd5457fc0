/*
 * Lists the sounds of one category or one search term, lets the user toggle a sound as favourite,
 * and previews each sound with ExoPlayer. onCreate reads the intent's Api extra and starts either
 * the category request or the search request. Each request runs as an AsyncTask that refills
 * data_list on a background thread and then rebuilds the adapter on the main thread. A tap on a
 * row either sends a favourite toggle or stops the current player and starts one for that row's
 * audio path. previous_url, previous_view and the static running_sound_id hold playback state that
 * the tap handler, the player callbacks and the pause and stop methods all share.
 */
package com.tortarex.crazyBaba.Video_Recording.AddSoundFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Hash_get_set;
import com.tortarex.crazyBaba.Search.SoundList_Adapter;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SoundLists.Sounds_GetSet;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discover_sound_List_Screen extends BaseActivity implements Player.EventListener {
    /**
     * Id of the sound being previewed, or "none" when stopped. It is static, so it is shared
     * across instances of this screen.
     */
    public static String running_sound_id;
    RecyclerView recyclerView_dsicover_item_playlist;
    /**
     * Each list request replaces this list on its background thread rather than clearing it, and
     * the adapter is built from it only after the request finishes.
     */
    ArrayList<Sounds_GetSet> data_list = new ArrayList<>();
    TextView header_txt_name;
    SoundList_Adapter adapter;
    Activity context;
    ImageButton goback;
    /**
     * Row of the last tapped sound; the play, pause and loading icons inside it are switched by
     * the state methods below.
     */
    View previous_view;
    /**
     * A new player is built by playaudio for each started sound and released by StopPlaying and
     * onStop.
     */
    SimpleExoPlayer player;
    /**
     * Audio path of the sound last started, or "none" when nothing is playing, so that the next
     * tap on any row starts playback.
     */
    String previous_url = "none";
    /**
     * Read from the intent's code extra, defaulting to 0, and handed to the adapter.
     */
    private int code = 0;
    /**
     * Only read in the tap handler, where a live thread keeps a tap from starting playback.
     */
    Thread thread;
    /**
     * True between onStart and onStop.
     */
    static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_sound__list__f);
        context = this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if (intent != null) {
            code = intent.getIntExtra("code", 0);
        }
        goback = findViewById(R.id.Goback);
        goback.setOnClickListener(v -> onBackPressed());


        header_txt_name = findViewById(R.id.header_txt_name);

        recyclerView_dsicover_item_playlist = findViewById(R.id.recycleview_dsicover_items_platlist);
        recyclerView_dsicover_item_playlist.setLayoutManager(new LinearLayoutManager(context));

        // The Api extra must be present; any value other than "cat" is handled as a search that
        // uses the search_txt extra.
        if (getIntent().getStringExtra("Api").equals("cat")) {
            // Concatenating with "" turns a missing header into the text "null" instead of a null
            // argument.
            header_txt_name.setText("" + getIntent().getStringExtra("header"));
            Call_Api_For_Sound(getIntent().getStringExtra("section_id"));
        } else {
            header_txt_name.setText("" + getIntent().getStringExtra("header"));
            call_search_sound_Api(getIntent().getStringExtra("search_txt"));
        }
    }

    /**
     * Builds a fresh adapter over the current data_list on every call, so a reload or a favourite
     * change redraws every row.
     */
    private void setAdapter() {
        adapter = new SoundList_Adapter(context, data_list, code, (view, position, item) -> {
            Sounds_GetSet data = (Sounds_GetSet) item;
            if (view.getId() == R.id.fav_btn) {
                Call_Api_For_Fav_sound(position, data);
            } else if (view.getId() == R.id.sound_img_layout) {

                // A tap plays only when thread is null or has finished. StopPlaying releases the
                // old player and resets its row before playaudio decides whether to start a new
                // one.
                if (thread != null && !thread.isAlive()) {
                    StopPlaying();
                    playaudio(view, data);
                } else if (thread == null) {
                    StopPlaying();
                    playaudio(view, data);
                }
            }

        });
        recyclerView_dsicover_item_playlist.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Audio stops as soon as the screen leaves the foreground; a later tap on the same sound
        // plays it.
        StopPlaying();
        previous_url = "none";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sends the stored u_id ("0" if unset) and the section id. Without a connection, a toast shows
     * the exception message and the list stays as it was.
     */
    public void Call_Api_For_Sound(String id) {
        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", Functions.getInstance().getSharedPref(this).getString("u_id", "0"));
            parameters.put("section_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            new soundByCategoryAsync(apiCaller, parameters).execute();
        } catch (InternetNotAvailableException internetEx) {
            Toast.makeText(Discover_sound_List_Screen.this, internetEx.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class soundByCategoryAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<Hash_get_set> arrayListHashTag;

        public soundByCategoryAsync(APICaller apiCaller, JSONObject object) {
            this.apiCaller = apiCaller;
            jsonObject = object;
            arrayListHashTag = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown before the request and cancelled in onPostExecute on both
            // success and error.
            Functions.getInstance().Show_loader(context, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errorMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.showSoundsByCategory(jsonObject);
                JSONArray jsonArray = arg.getJsonArray();
                // Written on the background thread; the UI reads it only in onPostExecute, which
                // runs after this method returns.
                data_list = new ArrayList<>();
                if (jsonArray != null) {
                    // Each top-level entry holds a sections_sounds array, and all of them are
                    // flattened into one list: two sections with 3 and 2 sounds give 5 rows. An
                    // entry without that array throws JSONException, which ends parsing and keeps
                    // the rows read so far.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        JSONArray sounds_arr = jsonObject.getJSONArray("sections_sounds");
                        for (int j = 0; j < sounds_arr.length(); j++) {
                            Sounds_GetSet dataSet = new Sounds_GetSet();
                            JSONObject soundObject = sounds_arr.optJSONObject(j);
                            dataSet.id = soundObject.optString("id");
                            dataSet.sound_name = soundObject.optString("sound_name");
                            dataSet.durationtime = soundObject.optString("durationtime");
                            dataSet.description = soundObject.optString("description");
                            dataSet.section = soundObject.optString("section");
                            String image = soundObject.optString("thum");
                            // A thumbnail that already contains http is used as is. Otherwise it
                            // is treated as a relative path and prefixed with the fixed base
                            // address, so "a.jpg" becomes that base followed by "a.jpg".
                            if (image != null && image.contains("http")) {
                                dataSet.thum = soundObject.optString("thum");
                            } else {
                                dataSet.thum = "https://www.sounds.example/api/" + soundObject.optString("thum");
                            }
                            dataSet.date_created = soundObject.optString("created");
                            dataSet.fav = soundObject.optString("fav");

                            // Rows without an audio_path object keep the default acc_path of
                            // Sounds_GetSet.
                            JSONObject jsonObject_audio = soundObject.optJSONObject("audio_path");

                            if (jsonObject_audio != null) {
                                dataSet.acc_path = jsonObject_audio.optString("acc");
                            }

                            data_list.add(dataSet);
                        }

                    }
                } else if (arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty()) {
                    errorMsg = arg.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty string means success; any other text is shown as a toast.
            return errorMsg;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            Functions.getInstance().cancel_loader();
            // On error, the old adapter and the no-data image stay as they were.
            if (!data.isEmpty()) {
                Toast.makeText(Discover_sound_List_Screen.this, data, Toast.LENGTH_SHORT).show();
            } else {
                if (data_list.isEmpty()) {
                    findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
                } else
                    findViewById(R.id.no_data_image).setVisibility(View.GONE);
                setAdapter();
            }
        }
    }

    /**
     * Sends the opposite of the item's current flag: "1" sends "0", and any other value sends "1".
     */
    private void Call_Api_For_Fav_sound(int pos, Sounds_GetSet data) {
        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", Functions.getInstance().getSharedPref(this).getString("u_id", "0"));
            parameters.put("sound_id", data.id);
            if (data.fav.equals("1"))
                parameters.put("fav", "0");
            else
                parameters.put("fav", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            new favSoundAsync(apiCaller, parameters, data).execute();
        } catch (InternetNotAvailableException internetEx) {
            Toast.makeText(this, internetEx.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class favSoundAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        Sounds_GetSet item;

        public favSoundAsync(APICaller apiCaller, JSONObject object, Sounds_GetSet get_sound) {
            this.apiCaller = apiCaller;
            jsonObject = object;
            item = get_sound;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Discover_sound_List_Screen.this, false, false);
        }

        /**
         * Only the error description is read; the response body is not used.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String errorMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.favSound(jsonObject);
                if (arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty()) {
                    errorMsg = arg.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorMsg;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            Functions.getInstance().cancel_loader();
            if (!data.isEmpty()) {
                Toast.makeText(Discover_sound_List_Screen.this, data, Toast.LENGTH_SHORT).show();
            } else {
                // The local flag is flipped only after the server reports no error, matching the
                // value that was sent. The whole list is then rebuilt to show the change.
                if (item.fav.equals("1"))
                    item.fav = "0";
                else
                    item.fav = "1";
                setAdapter();
            }
        }
    }

    /**
     * Follows the same flow as Call_Api_For_Sound but sends search_key, and the response is a flat
     * array of sounds.
     */
    private void call_search_sound_Api(String search_key) {
        JSONObject parameters = new JSONObject();
        try {

            parameters.put("fb_id", Functions.getInstance().getSharedPref(this).getString("u_id", "0"));
            parameters.put("search_key", search_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(this);
            new searchAsync(apiCaller, parameters).execute();
        } catch (InternetNotAvailableException internetEx) {
            Toast.makeText(Discover_sound_List_Screen.this, internetEx.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class searchAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;

        public searchAsync(APICaller apiCaller, JSONObject object) {
            this.apiCaller = apiCaller;
            jsonObject = object;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(context, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errorMsg = "";
            try {
                ActionCompletedEventArgs arg = apiCaller.searchallSounds(jsonObject);
                JSONArray jsonArray = arg.getJsonArray();
                data_list = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Search results are sound objects directly, without the sections_sounds
                        // nesting of the category response.
                        JSONObject soundObject = jsonArray.optJSONObject(i);
                        Sounds_GetSet dataSet = new Sounds_GetSet();
                        dataSet.id = soundObject.optString("id");

                        JSONObject jsonObject_audio = soundObject.optJSONObject("audio_path");
                        if (jsonObject_audio != null) {
                            dataSet.acc_path = jsonObject_audio.optString("acc");
                        }

                        dataSet.sound_name = soundObject.optString("sound_name");
                        dataSet.durationtime = soundObject.optString("durationtime");
                        dataSet.description = soundObject.optString("description");
                        dataSet.section = soundObject.optString("section");
                        String image = soundObject.optString("thum");
                        if (image != null && image.contains("http")) {
                            dataSet.thum = soundObject.optString("thum");
                        } else {
                            dataSet.thum = "https://www.sounds.example/api/" + soundObject.optString("thum");
                        }
                        dataSet.date_created = soundObject.optString("created");
                        dataSet.fav = soundObject.optString("fav");

                        data_list.add(dataSet);
                    }
                } else if (arg.getErrorDescription() != null && !arg.getErrorDescription().isEmpty()) {
                    errorMsg = arg.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorMsg;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            Functions.getInstance().cancel_loader();
            if (!data.isEmpty()) {
                Toast.makeText(Discover_sound_List_Screen.this, data, Toast.LENGTH_SHORT).show();
            } else {
                if (data_list.isEmpty()) {
                    findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
                } else
                    findViewById(R.id.no_data_image).setVisibility(View.GONE);
                setAdapter();
            }
        }
    }

    /**
     * Runs after StopPlaying has released any earlier player, so a second tap on the playing row
     * leaves it stopped instead of restarting it.
     */
    public void playaudio(View click_view, Sounds_GetSet list_data) {

        previous_view = click_view;

        // Tapping the sound that is already playing only resets the state
        if (previous_url.equals(list_data.acc_path)) {

            running_sound_id = "none";
            previous_url = "none";

        } else {
            running_sound_id = list_data.id;
            previous_url = list_data.acc_path;

            // The earlier player must already have been released by StopPlaying, because this
            // reference is overwritten here.
            player = new SimpleExoPlayer.Builder(context).build();

            DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).
                    setDrmSessionManager(drmSessionManager).
                    createMediaSource(MediaItem.fromUri(list_data.acc_path));
            player.setMediaSource(audioSource);
            player.prepare();
            // Registering this activity lets onPlayerStateChanged drive the row icons.
            // setPlayWhenReady(true) starts sound once enough audio is buffered.
            player.addListener(this);
            player.setPlayWhenReady(true);

        }

    }

    /**
     * Releases the player when one exists, then resets the icons of previous_view and sets
     * running_sound_id to "none" through show_Stop_state.
     */
    public void StopPlaying() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();
        }
        show_Stop_state();

    }


    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
        // Set to "null" here, then overwritten with "none" by show_Stop_state a few lines below.
        running_sound_id = "null";
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();
        }
        show_Stop_state();
        // Lets the adapter drop its own playback data; adapter is still null if no list has loaded
        // yet.
        if (adapter != null)
            adapter.clearPlayerData();
    }

    /**
     * Hides the spinner and shows the pause icon once the player is ready; the play icon was
     * already hidden by Show_loading_state.
     */
    public void Show_Run_State() {


        if (previous_view != null) {
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Called on buffering and relies on previous_view, which playaudio set before the player was
     * prepared.
     */
    public void Show_loading_state() {
        previous_view.findViewById(R.id.play_btn).setVisibility(View.GONE);
        previous_view.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }

    public void show_Stop_state() {

        if (previous_view != null) {
            previous_view.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.GONE);

        }
        running_sound_id = "none";
    }

    /**
     * Empty; this screen reacts only to onPlayerStateChanged.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Maps player states to row icons: buffering shows the spinner, ready shows pause, and ended
     * shows play again. The idle state changes nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int mediaState) {

        if (mediaState == Player.STATE_BUFFERING) {

            Show_loading_state();

        } else if (mediaState == Player.STATE_READY) {

            Show_Run_State();

        } else if (mediaState == Player.STATE_ENDED) {

            show_Stop_state();
            // A sound that has finished plays again on the next tap.
            previous_url = "none";

        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }


}
