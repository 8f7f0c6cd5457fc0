/*
 * Lets the user pick a sound from categories loaded from a server, preview it, favourite it, or
 * open a category in a full list screen. onCreateView requests the categories, and
 * soundCategotyAsync fills arrayList. That task's onPostExecute shows at most ten categories in a
 * five-column grid and starts soundByCategoryAsync for the first category. That task fills
 * data_list, keeps it in tempSeachData for searchData, and builds the playlist adapter. Every
 * request is built on the UI thread and parsed in an AsyncTask; the list fields are reassigned in
 * doInBackground and read in onPostExecute. A tapped row gets a fresh ExoPlayer whose state
 * changes switch that row's play, loading and pause icons.
 */
package com.tortarex.crazyBaba.Video_Recording.AddSoundFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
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
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Search.Hash_get_set;
import com.tortarex.crazyBaba.Search.SoundList_Adapter;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SoundLists.Sounds_GetSet;
import com.tortarex.crazyBaba.Video_Recording.Video_sound_add_screen;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds itself as the listener of each player built in playaudio. Of the Player.EventListener
 * callbacks, only onPlayerStateChanged has a body.
 */
public class Discover_add_sound_F extends RootFragment implements Player.EventListener {

    /**
     * The first list holds the sound rows of the chosen category or search; the second is the
     * category grid.
     */
    RecyclerView recyclerView_dsicover_item_playlist,recycleview_dsicover_items_name;
    Thread thread;
    Discover_add_sound_Adapter discover_add_sound_Adapter;
    /**
     * The list the category adapter holds. setCat10Items clears and refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    ArrayList<discover_sound_add_get_set> tempArrayList = new ArrayList<discover_sound_add_get_set>();
   /**
    * Every category from the last category response. soundCategotyAsync replaces it with a new
    * list before parsing.
    */
   ArrayList<discover_sound_add_get_set> arrayList = new ArrayList<discover_sound_add_get_set>();
    View view_line;
    TextView view_more_txt;
    Activity context;
    View view;
    TextView playlist_txt;
    SimpleExoPlayer player;

    /**
     * The sound list currently meant for the playlist. The category load, the search load and
     * searchData each reassign it.
     */
    ArrayList<Sounds_GetSet> data_list = new ArrayList<>();
    /**
     * Reused buffer for filter results. It is cleared at the start of each searchData call.
     */
    ArrayList<Sounds_GetSet> SeachData = new ArrayList<>();
    /**
     * Unfiltered sounds of the last category load, the base that searchData filters. A server
     * search does not change it.
     */
    ArrayList<Sounds_GetSet> tempSeachData = new ArrayList<>();
    /**
     * Stays null until the first category's sounds arrive, so every use of it is guarded by a null
     * check except in favSoundAsync. A fav tap can only come from a row of this adapter.
     */
    SoundList_Adapter adapter;
    /**
     * Row view of the last tapped sound. The three state methods toggle its play, loading and
     * pause icons.
     */
    View previous_view;

    /**
     * Read from the fragment arguments, defaulting to 0. It is passed on to the category list
     * screen and to the sound adapter.
     */
    private int code=0;

    /**
     * Static id of the sound being previewed. It holds "none" when nothing plays, and
     * show_Stop_state also resets it to "none".
     */
    public static String running_sound_id;
    /**
     * True between onStart and onStop.
     */
    static boolean active = false;
    /**
     * previous_url holds the audio path last started, or "none". A tap on a row whose path equals
     * it leaves playback stopped instead of restarting. lastdata keeps the section id of the first
     * category.
     */
    String previous_url="none",lastdata;


    public Discover_add_sound_F() {
        // Required empty public constructor
    }


    /**
     * Builds the views and both adapters, and starts a server search if the host screen's search
     * box already has text. It then always requests the categories. Both requests run
     * asynchronously, so their results can arrive in either order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view=inflater.inflate(R.layout.fragment_discover_add_sound_, container, false);
        context=getActivity();


       // Without arguments, code keeps its default of 0.
       Bundle bundle=getArguments();
       if(bundle!=null){
           code=bundle.getInt("code",0);
       }


        view_line=view.findViewById(R.id.view_line);
        view_more_txt=view.findViewById(R.id.view_all);
        // Toggles the category grid between ten items and all of them by comparing the button's
        // literal text. "View All" expands only when there are more than ten categories. With 7
        // categories, a tap changes nothing, because nothing is hidden.
        view_more_txt.setOnClickListener(view -> {

            if(view_more_txt.getText().equals("View All"))
            {
                if(arrayList.size()>10)
                {
                    view_more_txt.setText("View Less");
                    setCat10Items(false);
                }
            }
            else
            {
                setCat10Items(true);
                view_more_txt.setText("View All");
            }
        });
        playlist_txt=view.findViewById(R.id.playList);


        data_list=new ArrayList<>();


        // Five columns, so the ten-item limit fills exactly two rows.
        recycleview_dsicover_items_name = view.findViewById(R.id.recycleview_dsicover_add_sound_header);
        recycleview_dsicover_items_name.setLayoutManager(new GridLayoutManager(context,5));

        recycleview_dsicover_items_name.setHasFixedSize(true);
        // A tap on a category icon opens the full sound list for that section. It forwards isduet
        // and selectedVideo from the host activity's intent so that screen can return a chosen
        // sound.
        discover_add_sound_Adapter=new Discover_add_sound_Adapter(tempArrayList,context, (view, position, item) -> {

            discover_sound_add_get_set get_set= (discover_sound_add_get_set) item;
            if (view.getId() == R.id.imag_icon) {
                Intent intent=new Intent(context, Discover_sound_List_Screen.class);
                intent.putExtra("Api","cat");
                intent.putExtra("code",code);
                intent.putExtra("isduet",context.getIntent().getBooleanExtra("isduet",false));
                intent.putExtra("selectedVideo",context.getIntent().getSerializableExtra("selectedVideo"));
                intent.putExtra("section_id",get_set.section_id);
                intent.putExtra("header",get_set.section_name);

                // The same request code is matched in onActivityResult to pass the chosen sound
                // on.
                startActivityForResult(intent, Video_sound_add_screen.Sounds_list_Request_code);

            }

        });
        recycleview_dsicover_items_name.setAdapter(discover_add_sound_Adapter);


        recyclerView_dsicover_item_playlist = view.findViewById(R.id.recycleview_dsicover_items_platlist);
       LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        recyclerView_dsicover_item_playlist.setLayoutManager(layoutManager);

// Reads the static search field of the host screen. If text was already typed, the server search
// runs at once and the header reads "Playlist".
if(!Video_sound_add_screen.search_edit.getText().toString().equals(""))
{
    call_search_sound_Api(Video_sound_add_screen.search_edit.getText().toString());
    view_line.setVisibility(View.VISIBLE);
    view_more_txt.setVisibility(View.VISIBLE);
    playlist_txt.setVisibility(View.VISIBLE);
    playlist_txt.setText("Playlist");
}
        // Issued on every view creation. Its completion loads the first category's sounds, which
        // builds a new adapter and replaces what the playlist shows.
        call_discover_sound_Cat_List_Api();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop any preview when the fragment is paused; a later tap on the same sound plays it.
        StopPlaying();
        previous_url = "none";

    }

    /**
     * Filters the last category load by sound name and hands the result to the adapter. The match
     * is a case-sensitive substring test, so "rain" matches "Brain" but not "Rainy". Empty text
     * restores the full category list.
     */
    public void searchData(String text){
        SeachData.clear();
        // Each call starts from the unfiltered list, so narrowing "ra" to "rai" filters the whole
        // category again rather than the previous result.
        data_list=tempSeachData;
        if(text.length() > 0 && !TextUtils.isEmpty(text)){

            for (Sounds_GetSet object : data_list) {

                if(object.sound_name.contains(text))
                {
                    SeachData.add(object);


                }
            }
            data_list=SeachData;
            if(adapter!=null)
            {
                adapter.setAdapterData(data_list);
            }
        }else{
            data_list = tempSeachData;
            if(adapter!=null)
            {
                adapter.setAdapterData(data_list);
            }

        }

    }
    /**
     * Delegates to the adapter's clearPlayerData. Before the first category load there is no
     * adapter and nothing happens.
     */
    public void clearTemp(){

        if(adapter!=null)
        {
            adapter.clearPlayerData();
        }
    }

    /**
     * Sends the stored user id ("u_id", or "0" if none is stored) and starts soundCategotyAsync.
     * With no network, the exception message is shown as a toast and no request runs.
     */
    private void call_discover_sound_Cat_List_Api() {



        //put the post parameter
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
               try
               {
                   final APICaller c = getMobileContext().GetAPICaller(getActivity());
                   soundCategotyAsync soundCategotyAsync = new soundCategotyAsync(c, jsonObject);
                   soundCategotyAsync.execute();
               }catch (InternetNotAvailableException e)
               {
                   Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
               }catch (Exception e)
               {
                   e.printStackTrace();
               }
    }

    /**
     * Loads the category list. doInBackground returns the server's error text, or "" on success.
     * onPostExecute either shows that text or fills the grid and starts the first category's sound
     * request.
     */
    private class soundCategotyAsync extends AsyncTask<Void, String, String> {

        JSONObject jsonObject;
        APICaller apiCaller;
        ArrayList<Hash_get_set> arrayListHashTag ;
        /**
         * constructor that sets api caller and the json
         *
         * @param apiCaller  : api caller
         * @param jsonObject : json Object
         */
        public soundCategotyAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            arrayListHashTag=new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = "";
            try {

                ActionCompletedEventArgs eve = apiCaller.showallSoundscat(jsonObject);
                JSONArray array = eve.getJsonArray();

                // A new list is assigned here, off the UI thread. The grid only sees it once
                // setCat10Items copies it into tempArrayList.
                arrayList = new ArrayList<>();

                if (array!= null) {



                    for (int i = 0; i<array.length();i++)
                    {
                        JSONObject jsonObject_cat=array.optJSONObject(i);
                        discover_sound_add_get_set category_obj = new discover_sound_add_get_set();
                        // getString throws JSONException on a missing key. That is caught below,
                        // leaving the categories parsed so far in arrayList and returning "", so
                        // they are still shown.
                        category_obj.section_id=jsonObject_cat.getString("section_id");
                        category_obj.section_image=jsonObject_cat.getString("section_image");
                        category_obj.section_name=jsonObject_cat.getString("section_name");
                        arrayList.add(category_obj);
                    }

                } else {

                    // A null array with no error text also returns "". onPostExecute then finds
                    // arrayList empty and shows nothing.
                    if (eve.getErrorDescription() != null && !eve.getErrorDescription().isEmpty()) {
                        s = eve.getErrorDescription();
                        return s;
                    }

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
            // A non-empty string is a server error and is only toasted; the grid and playlist stay
            // as they were.
            if (!s.isEmpty()) {
                Toast.makeText(getMobileContext(), s + "", Toast.LENGTH_SHORT).show();

            } else {
                // For at least one category, it shows the first ten, loads the first category's
                // sounds with first=true so no loader appears, stores its id in lastdata, and
                // names the header after it.
                if(arrayList.size()>0)
                {
                    setCat10Items(true);
                    Call_Api_For_Sound(arrayList.get(0).section_id,true);
                    lastdata=arrayList.get(0).section_id;
                    view_line.setVisibility(View.VISIBLE);
                    view_more_txt.setVisibility(View.VISIBLE);
                    playlist_txt.setVisibility(View.VISIBLE);
                    playlist_txt.setText(arrayList.get(0).section_name);

                }

            }

        }
    }

    /**
     * Same request shape as the category call, plus the search text under "search_key". Failures
     * are handled the same way.
     */
    private void call_search_sound_Api(String search_text) {



        //put the post parameter
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
            jsonObject.put("search_key", search_text);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            final APICaller c = getMobileContext().GetAPICaller(getActivity());
            searchAsync searchAsync = new searchAsync(c, jsonObject);
            searchAsync.execute();
        }catch (InternetNotAvailableException e)
        {
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs a sound search and puts the results in data_list. The playlist adapter is given that
     * list and not rebuilt.
     */
    private class searchAsync extends AsyncTask<Void, String, String> {

        JSONObject jsonObject;
        APICaller apiCaller;

        /**
         * constructor that sets api caller and the json
         *
         * @param apiCaller  : api caller
         * @param jsonObject : json Object
         */
        public searchAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with a loader until onPostExecute cancels it.
            Functions.getInstance().Show_loader(context,false,false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = "";
            try {

                ActionCompletedEventArgs eve = apiCaller.searchallSounds(jsonObject);
                JSONArray array = eve.getJsonArray();

                // Replaces data_list off the UI thread. Only data_list changes, so a later
                // searchData call still filters the category list, not these results.
                data_list = new ArrayList<>();

                if (array != null) {
                    Sounds_GetSet sound_obj;
                    for(int i=0; i < array.length(); i++) {
                        JSONObject jsonObject_cat = array.optJSONObject(i);
                        sound_obj= new Sounds_GetSet();
                        sound_obj.id=jsonObject_cat.optString("id");
                        JSONObject jsonObject_audio=jsonObject_cat.optJSONObject("audio_path");
                        // A result without audio_path leaves acc_path unset for that sound.
                        if(jsonObject_audio!=null)
                        {
                            sound_obj.acc_path=jsonObject_audio.optString("acc");
                        }
                        sound_obj.sound_name=jsonObject_cat.optString("sound_name");
                        sound_obj.durationtime=jsonObject_cat.optString("durationtime");
                        sound_obj.description=jsonObject_cat.optString("description");
                        sound_obj.section=jsonObject_cat.optString("section");
                       String img= jsonObject_cat.optString("thum");
                        // A thumbnail without "http" is taken as a relative path and prefixed with
                        // the API base. So "thumb/a.jpg" gets the base in front, while a full http
                        // address is kept as it is.
                        if(img.contains("http"))
                        {
                            sound_obj.thum=jsonObject_cat.optString("thum");
                        }else{
                            sound_obj.thum="https://www.sound-service.example/api/"+jsonObject_cat.optString("thum");
                        }

                        sound_obj.date_created=jsonObject_cat.optString("created");
                        sound_obj.fav=jsonObject_cat.optString("fav");
                        data_list.add(sound_obj);
                    }


                } else {

                    // A null array with no error text returns "". onPostExecute then shows the
                    // no-data image for the empty list.
                    if (eve.getErrorDescription() != null && !eve.getErrorDescription().isEmpty()) {
                        s = eve.getErrorDescription();
                        return s;
                    }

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


            if (!s.isEmpty()) {
                Toast.makeText(getMobileContext(), s + "", Toast.LENGTH_SHORT).show();

            } else {

                // Toggles the empty-state image to match the new result.
                if(data_list.isEmpty())
                    view.findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.no_data_image).setVisibility(View.GONE);

                // the sound list adapter is only created once a category has loaded; it is handed
                // the new list
                if(adapter!=null)
                {
                    adapter.setAdapterData(data_list);
                }

            }

        }
    }

    /**
     * Requests the sounds of one section. When first is true, the loader is not shown; the startup
     * load passes true and later calls choose their own value.
     */
    public void Call_Api_For_Sound(String section_id,boolean first)
    {


        //put the post parameter
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));

            jsonObject.put("section_id", section_id);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            final APICaller c = getMobileContext().GetAPICaller(getActivity());
            soundByCategoryAsync soundByCategoryAsync = new soundByCategoryAsync(c, jsonObject,first);
            soundByCategoryAsync.execute();
        }catch (InternetNotAvailableException e)
        {
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the sounds of one section, then builds a new SoundList_Adapter over them and sets it
     * on the playlist.
     */
    private class soundByCategoryAsync extends AsyncTask<Void, String, String> {

        JSONObject jsonObject;
        APICaller apiCaller;
       boolean isFirst;
        ArrayList<Hash_get_set> arrayListHashTag ;
        /**
         * constructor that sets api caller and the json
         *
         * @param apiCaller  : api caller
         * @param jsonObject : json Object
         */
        public soundByCategoryAsync(APICaller apiCaller, JSONObject jsonObject,boolean first) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            arrayListHashTag=new ArrayList<>();
            this.isFirst=first;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A loader appears only for loads that are not the first. It is cancelled in
            // onPostExecute either way.
            if (!isFirst){
                Functions.getInstance().Show_loader(context, false, false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = "";
            try {

                ActionCompletedEventArgs eve = apiCaller.showSoundsByCategory(jsonObject);
                JSONArray array = eve.getJsonArray();
                Sounds_GetSet sounds_getSet;
                // A fresh list for this section, assigned off the UI thread.
                data_list = new ArrayList<Sounds_GetSet>();

                if (array!= null) {


                    for (int i = 0; i<array.length();i++) {
                        JSONObject jsonObject_cat = array.optJSONObject(i);

                        // Each element carries its own "sections_sounds" array, and all of them
                        // are flattened in order. Two elements with 3 and 4 sounds give 7 rows. A
                        // missing array throws JSONException, which keeps the sounds parsed so
                        // far.
                        JSONArray array_sections_sounds = jsonObject_cat.getJSONArray("sections_sounds");
                        for (int j = 0; j < array_sections_sounds.length(); j++) {
                            sounds_getSet = new Sounds_GetSet();
                            JSONObject jobj = array_sections_sounds.optJSONObject(j);
                            sounds_getSet.id = jobj.optString("id");
                            sounds_getSet.sound_name = jobj.optString("sound_name");
                            sounds_getSet.durationtime = jobj.optString("durationtime");
                            sounds_getSet.description = jobj.optString("description");
                            sounds_getSet.section = jobj.optString("section");
                            String url = jobj.optString("thum");
                            // Same thumbnail rule as the search results. optString returns ""
                            // rather than null for a missing key, so a missing thumbnail also gets
                            // the base prefix.
                            if (url != null && url.contains("http")) {
                                sounds_getSet.thum = jobj.optString("thum");
                            } else {
                                sounds_getSet.thum = "https://www.sound-service.example/api/" + jobj.optString("thum");
                            }
                            sounds_getSet.date_created = jobj.optString("created");
                            sounds_getSet.fav = jobj.optString("fav");
                            JSONObject audio_obj = jobj.optJSONObject("audio_path");
                            if (audio_obj != null) {
                                sounds_getSet.acc_path = audio_obj.optString("acc");
                            }
                            data_list.add(sounds_getSet);

                        }

                    }
                } else {

                    if (eve.getErrorDescription() != null && !eve.getErrorDescription().isEmpty()) {
                        s = eve.getErrorDescription();
                        return s;
                    }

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

            if (!s.isEmpty()) {
                Toast.makeText(getMobileContext(), s + "", Toast.LENGTH_SHORT).show();

            } else {
if(data_list.isEmpty())
    view.findViewById(R.id.no_data_image).setVisibility(View.VISIBLE);
else
    view.findViewById(R.id.no_data_image).setVisibility(View.GONE);
                // Both fields now refer to the same list, which becomes the base for searchData.
                tempSeachData=data_list;
                // A new adapter for every category load, so its row click handler always sees this
                // fragment's current player state.
                adapter=new SoundList_Adapter(context,data_list,code, (view1, position, item) -> {

                    Sounds_GetSet model= (Sounds_GetSet) item;

                    // The favourite button toggles the favourite state; a tap on the sound image
                    // starts or stops the preview.
                    if(view1.getId()==R.id.fav_btn)
                    {
                        Call_Api_For_Fav_sound(position,model);
                    }
                    else if(view1.getId()==R.id.sound_img_layout)
                    {
                      // Any current preview is stopped and its row reset before playaudio runs.
                      // playaudio then either starts the tapped sound or, if it is the one just
                      // playing, leaves playback stopped.
                      if (thread != null&&!thread.isAlive()){
                          StopPlaying();
                          playaudio(view1, model);
                        }
                        else if(thread == null){
                          StopPlaying();
                          playaudio(view1, model);

                        }


                    }

                });
              recyclerView_dsicover_item_playlist.setAdapter(adapter);
            }

        }
    }

/**
 * Refills tempArrayList from arrayList and refreshes the grid. With 14 categories, true yields the
 * first 10 and false yields all 14. With 10 or fewer, both yield all of them.
 */
public void setCat10Items(boolean view10){

        if(tempArrayList.size()>0)
        {
            tempArrayList.clear();
        }
       if(view10){
           if(arrayList.size()>10){
               for(int i=0; i<10;i++){
                   tempArrayList.add(arrayList.get(i));
               }
           }
           else{
               tempArrayList.addAll(arrayList);
           }
       }
       else{
           tempArrayList.addAll(arrayList);

       }
        discover_add_sound_Adapter.notifyDataSetChanged();

}

    /**
     * Sends the opposite of the sound's current favourite flag: "1" sends "0", and any other value
     * sends "1". The local flag is flipped only after the server reports no error.
     */
    private void Call_Api_For_Fav_sound(final int position, Sounds_GetSet model) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
            jsonObject.put("sound_id",model.id);
            if(model.fav.equals("1"))
            {
                jsonObject.put("fav", "0");
            }else{
                jsonObject.put("fav", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try
        {
            final APICaller c = getMobileContext().GetAPICaller(getActivity());
            favSoundAsync favSoundAsync = new favSoundAsync(c, jsonObject,model);
            favSoundAsync.execute();
        }catch (InternetNotAvailableException e)
        {
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sends one favourite change. On success it flips the item's flag to match what was sent and
     * redraws the list.
     */
    private class favSoundAsync extends AsyncTask<Void, String, String> {

        JSONObject jsonObject;
        APICaller apiCaller;
        Sounds_GetSet item;

        /**
         * constructor that sets api caller and the json
         *
         * @param apiCaller  : api caller
         * @param jsonObject : json Object
         */
        public favSoundAsync(APICaller apiCaller, JSONObject jsonObject, Sounds_GetSet item) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Functions.getInstance().Show_loader(getActivity(), false, false);

        }

        @Override
        protected String doInBackground(Void... params) {
            String s = "";
            try {

                ActionCompletedEventArgs eventArgs = apiCaller.favSound(jsonObject);


                // Only an error description counts as failure; the response body is not otherwise
                // read.
                if (eventArgs.getErrorDescription() != null && !eventArgs.getErrorDescription().isEmpty()) {
                    s = eventArgs.getErrorDescription();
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

            if (!s.isEmpty()) {
                Toast.makeText(getMobileContext(), s + "", Toast.LENGTH_SHORT).show();

            } else {
                // Same flip rule as the request, so the row shows the state the server was just
                // told.
                if (item.fav.equals("1")) {
                    item.fav = "0";
                } else {
                    item.fav = "1";
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * When the fragment becomes hidden while a preview is playing, it stops playback, resets the
     * row icons, drops the player and clears previous_url. A player that exists but is not playing
     * is left as it is.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {

            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                    show_Stop_state();
                    player = null;
                    previous_url = "none";
                }
            }
        }
    }

    /**
     * Toggles the preview for the tapped row. Tapping A plays A. Tapping A again stops it in the
     * click handler, and here the path matches previous_url, so nothing restarts. Tapping B then
     * stops A and starts B.
     */
    public void playaudio(View view_for_manage, Sounds_GetSet item) {

        previous_view = view_for_manage;
        if (previous_url.equals(item.acc_path)) {
            previous_url = "none";
            running_sound_id = "none";
        } else {

            previous_url = item.acc_path;
            running_sound_id = item.id;
            // Each start builds a new player; the click handler has already released the previous
            // one through StopPlaying.
            player = new SimpleExoPlayer.Builder(context).build();
            // The fragment listens, so the row's loading, playing and stop icons follow the player.
            player.addListener(this);
            // Plain progressive audio, so a dummy DRM session manager is enough.
            DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);

            ProgressiveMediaSource extractorMediaSource = (new ProgressiveMediaSource.Factory(dataSourceFactory))
                    .setDrmSessionManager(drmSessionManager)
                    .createMediaSource(MediaItem.fromUri(item.acc_path));
            player.setMediaSource(extractorMediaSource);
            player.prepare();
            // Playback begins once prepared. The buffering and ready callbacks then switch
            // previous_view's icons.
            player.setPlayWhenReady(true);

        }

    }

    /**
     * Pauses and releases the current player. Removing the listener first stops that player's
     * state changes from touching the row icons. The icons are reset even when no player exists.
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
        // Cleared again in onStop.
        active = true;


    }

    /**
     * Releases the player on stop, resets the last row's icons and tells the adapter to clear its
     * player data. running_sound_id is set to "null" here, but show_Stop_state overwrites it with
     * "none".
     */
    @Override
    public void onStop() {
        super.onStop();
        active = false;
        running_sound_id = "null";
        if (player != null) {

            player.setPlayWhenReady(false);

            player.removeListener(this);
            player.release();
        }
        show_Stop_state();
        if(adapter!=null)
        {
            adapter.clearPlayerData();
        }


    }
    /**
     * This callback and those below are required by Player.EventListener and do nothing here.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {


    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Playing state: hides the spinner and shows the pause icon.
     */
    public void Show_Run_State() {
        if (previous_view != null) {
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does not check previous_view for null. It is only reached from a player callback, and
     * playaudio sets previous_view before any player exists.
     */
    public void Show_loading_state() {
        previous_view.findViewById(R.id.play_btn).setVisibility(View.GONE);
        previous_view.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }

    /**
     * Idle state: shows the play icon, hides the others, and marks no sound as running.
     */
    public void show_Stop_state() {
        if (previous_view != null) {
            previous_view.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.GONE);

        }
        running_sound_id = "none";
    }

    /**
     * Maps buffering, ready and ended to the three icon states; STATE_IDLE changes nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            Show_loading_state();
        } else if (playbackState == Player.STATE_READY) {

            Show_Run_State();

        } else if (playbackState == Player.STATE_ENDED) {
            show_Stop_state();
            // A sound that has finished plays again on the next tap.
            previous_url = "none";
        }
    }
    /**
     * When the category list screen returns a "musicData" extra, it is copied into a new intent
     * and set as the host activity's OK result. The host activity is not finished here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      if (requestCode==Video_sound_add_screen.Sounds_list_Request_code){

            if(data!=null)
    {
        if(data.hasExtra("musicData"))
        {

            MusicData musicData=data.getParcelableExtra("musicData");
            Intent intent=new Intent();

            intent.putExtra("musicData",musicData);
            context.setResult(Activity.RESULT_OK,intent);


        }

    }
        }

    }
}
