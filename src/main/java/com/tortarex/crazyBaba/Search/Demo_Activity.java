/*
 * Shows the videos of one hashtag, discover section or sound in a three-column grid, with a
 * header, a video count, an image and a favourite toggle. onCreate reads the intent extras, wires
 * the buttons and the adapter, then starts one of three AsyncTask loaders. Each loader shows a
 * progress loader, calls APICaller off the main thread, and then either toasts the error text or
 * fills the header views, stores the favourite flag in fav and hands the parsed videos in
 * video_list to the adapter. The favourite toggle flips fav and posts it through a fourth task,
 * which changes the button icon only when that call succeeds. Tapping a grid cell opens the player
 * with the whole list, and the record buttons check login and runtime permissions first.
 */
package com.tortarex.crazyBaba.Search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortarex.crazyBaba.Discover.Discover_Get_Set;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;
import com.tortarex.crazyBaba.interfaces.OnClickInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Demo_Activity extends BaseActivity implements OnClickInterface {
    Context context;
    ArrayList<Discover_Get_Set> datalist;
    HasgTag_Video_Adapter adapter;
    ImageView img_Goback;
    RecyclerView recyclerView;
    TextView txthashTag,video_count;
    ImageView useSoungImg,create_btn;
    TextView headerText;
    /**
     * hashtagId comes from the "hashTagId" extra, while every request and every response match in
     * this class use the "id" extra instead.
     */
    String hashtagId,hasTagNewId;
    ImageButton fav_btn;
    LinearLayout lin_add_to_fev;
    /**
     * Favourite state as the server sends it: "1" means favourited and any other value means not.
     * Whichever loader matched an entry sets it, and the toggle flips it before sending.
     */
    String fav;
    /**
     * The id that all three loaders compare response entries against, so only the entry for the
     * opened item fills the screen.
     */
    String discoverID,soundId;
    ImageView img_mp3;
    /**
     * Collects the parsed videos from the matched entry. The same list instance goes to the
     * adapter and, on a tap, into the player intent. Only getDiscoverData clears it.
     */
    ArrayList<Home_Get_Set> video_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sound_select_);
        context=this;
        datalist = new ArrayList<>();
        // hasTagNewId, discoverID and soundId all come from the "id" extra, the only id the
        // opener sends.
        hashtagId=getIntent().getStringExtra("hashTagId");
        hasTagNewId=getIntent().getStringExtra("id");
        discoverID=getIntent().getStringExtra("id");
        soundId=getIntent().getStringExtra("id");

        headerText=findViewById(R.id.header_text);
        headerText.setText(getIntent().getStringExtra("headerTitle"));

        txthashTag=findViewById(R.id.sound_hshtag);
        useSoungImg=findViewById(R.id.usesond_img);
        create_btn=findViewById(R.id.create_btn);
        fav_btn=findViewById(R.id.fav_btn);
        img_mp3=findViewById(R.id.soundImage);
        video_count=findViewById(R.id.views);

        lin_add_to_fev=findViewById(R.id.add_to_fev);
        // Flips before sending: "1" becomes "0", and any other value, including null before a
        // loader has set fav, becomes "1". Comparing as "1".equals(fav) keeps a null fav from
        // throwing.
        lin_add_to_fev.setOnClickListener(v -> {
            if ("1".equals(fav)) {
                fav="0";
            }
            else{
                fav="1";
            }
            call_api_for_add_to_fav_hastga(fav);
        });

        img_Goback=findViewById(R.id.Goback);
        img_Goback.setOnClickListener(view -> onBackPressed());

        useSoungImg.setOnClickListener(view -> Open_video_recording());
        create_btn.setOnClickListener(view -> Open_video_recording());

        recyclerView = findViewById(R.id.recycler_sound_video);
        // Three columns per row. setHasFixedSize lets RecyclerView skip re-measuring itself when
        // the items change.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setHasFixedSize(true);
        // The adapter hands back the list it shows and the tapped position, which are forwarded
        // unchanged to the player.
        adapter = new HasgTag_Video_Adapter(context, this, (list, pos) -> {
            OpenWatchVideo(pos,list);
        });
        recyclerView.setAdapter(adapter);

        // The "type" extra picks the loader: "0" loads a discover section, "1" or "3" a sound, and
        // any other value a hashtag. All three send the "id" extra, and the response entries are
        // matched against that id.
        if(getIntent().getStringExtra("type").equals("0")){
            singleDiscover(getIntent().getStringExtra("id"));
        }
        else if(getIntent().getStringExtra("type").equals("1")||getIntent().getStringExtra("type").equals("3")){
            singleSound(getIntent().getStringExtra("id"));
        }
        else {
            singleHashTag(getIntent().getStringExtra("id"));
        }
    }
    /**
     * The whole list goes in as the "arraylist" extra with the tapped index, so the player starts
     * at pos and can move to the other videos. An ArrayList extra is stored as a Serializable, so
     * its elements must serialize too.
     */
    private void OpenWatchVideo(int pos, ArrayList<Home_Get_Set> list) {
        Intent intent = new Intent(getApplicationContext(), WatchVideos_F.class);
        intent.putExtra("arraylist", list);
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    /**
     * A user who is not logged in goes to the login screen. A logged-in user without every
     * permission gets the request dialog, and this call returns without opening the recorder. The
     * user has to tap again after granting.
     */
    public void Open_video_recording() {
        if (Functions.getInstance().getSharedPref(this).getBoolean("is_login", false)) {

            if (check_permissions()) {
                Intent intent = new Intent(context, ActivityVideoRecording.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        } else {
            gotoLoginScreen();
        }
    }

    ///Api call for Fav  hashTAg
    private void call_api_for_add_to_fav_hastga(String fav) {

        // Request body: the user id read from shared preferences under "u_id" ("0" when absent),
        // the hashtag id taken from the "id" extra, and the new favourite value.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(Demo_Activity.this)
                    .getString("u_id","0"));
            jsonObject.put("hashtag_id",hasTagNewId);
            jsonObject.put("fav",fav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If getting the caller throws InternetNotAvailableException, its message is toasted
            // and no task starts. The loader is never shown in that case.
            APICaller apiCaller = getMobileContext().GetAPICaller(Demo_Activity.this);
            new addFavAsync(apiCaller, jsonObject).execute();
        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * The task's String result is an error text, and an empty string counts as success in
     * onPostExecute.
     */
    private class addFavAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        /**
         * Copied from the request at construction, so the icon shows the state that was sent even
         * if fav changes later. It stays "0" if the body has no "fav" key.
         */
        String favData="0";

        public addFavAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            try {
                favData=jsonObject.getString("fav");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader opens here on the main thread and closes first thing in onPostExecute,
            // whatever the outcome.
            Functions.getInstance().Show_loader(Demo_Activity.this, false, false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            String msg = "";
            try {
                // Success is judged only by a non-null array. A null array with an empty or
                // missing error description also leaves msg as "".
                ActionCompletedEventArgs result = apiCaller.addfavHashtag(jsonObject);
                if (result.getJsonArray() == null) {
                    if (result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                        msg = result.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Functions.getInstance().cancel_loader();
            // Any text is toasted and the icon is left as it was. Otherwise the icon follows
            // favData: "1" shows the hover icon and anything else the plain one.
            if (!result.isEmpty()) {
                Toast.makeText(Demo_Activity.this, result, Toast.LENGTH_SHORT).show();
            }
            else {
                if (favData.equals("1")) {
                    fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                }
                else{
                    fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                }

            }
        }
    }

    //Api call for single hashTag
    private void singleHashTag(String id) {

        // Body for the hashtag lookup: the stored user id ("0" when absent) plus the id passed in
        // from the "id" extra.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(Demo_Activity.this)
                    .getString("u_id","0"));
            jsonObject.put("hashtag_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(Demo_Activity.this);
            new singleHashTagAsync(apiCaller, jsonObject).execute();
        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private class singleHashTagAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute only after
         * doInBackground returns, so the value written there is seen on the main thread.
         */
        JSONArray msgArray;

        public singleHashTagAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Demo_Activity.this, false, false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            String msg = "";
            try {
                ActionCompletedEventArgs result = apiCaller.singleHashtag(jsonObject);
                msgArray = result.getJsonArray();
                if (msgArray == null) {
                    // No array is a failure even when the server gave no text for it.
                    msg = getString(R.string.request_failed);
                    if (result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                        msg = result.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is reported the same way, so onPostExecute shows a toast instead
                // of reaching the loop while msgArray is still null.
                msg = getString(R.string.request_failed);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Functions.getInstance().cancel_loader();
            if (!result.isEmpty()) {
                Toast.makeText(Demo_Activity.this, result, Toast.LENGTH_SHORT).show();
            }
            else {
                // Every entry is checked, but only entries whose hashtag_id equals discoverID
                // touch the views. Each matching entry appends its videos to video_list and
                // rewrites the header.
                for (int i=0;i<msgArray.length();i++){
                    try {
                        JSONObject jsonObject = msgArray.getJSONObject(i);
                        if(jsonObject.optString("hashtag_id").equals(discoverID)){
                            // optInt gives 0 when the key is missing. For example, 5 shows "5
                            // Videos", 1 shows "1 Video", and 0 also takes the singular branch,
                            // giving "0 Video".
                            int total_vid = jsonObject.optInt("hashtagtotal_videos");
                            String value="";
                            if (total_vid>1){
                                value = total_vid+ " Videos";
                            }else{
                                value = total_vid+" Video";
                            }
                            video_count.setText(value);
                            txthashTag.setText(jsonObject.optString("hashtag"));
                            // Stored so the next tap on the favourite toggle flips from the
                            // server's state rather than from null.
                            fav=jsonObject.optString("hashtag_fav");
                            if (jsonObject.optString("hashtag_fav").equals("1")){
                                fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                            }
                            else{
                                fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                            }
                            // The server sends a relative path, so the URL is Variables.base_url
                            // followed by "descover_image". The placeholder shows until Glide
                            // finishes loading.
                            Glide.with(context).load(Variables.base_url+jsonObject.optString("descover_image")).placeholder(R.drawable.placeholder).into(img_mp3);
                            // getJSONArray throws when "hashtagvideos" is missing. The per-entry
                            // catch below then skips this entry, and the loop goes on with the
                            // rest.
                            JSONArray array = jsonObject.getJSONArray("hashtagvideos");
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject userVideoObj = array.optJSONObject(k);
                                // Each video carries its uploader in "user_info". Its fb_id and
                                // the object itself are passed with the video to
                                // parseUserVideoData.
                                JSONObject userInfoObj = userVideoObj.optJSONObject("user_info");


                                Home_Get_Set home_get_set = new Home_Get_Set();
                                home_get_set.parseUserVideoData(userVideoObj, userInfoObj.optString("fb_id"), userInfoObj);
                                video_list.add(home_get_set);
                            }
                            // Hands the shared video_list to the adapter after all of this entry's
                            // videos are added, so the grid refreshes once per matched entry.
                            adapter.setAdapterData(video_list);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        }
    }

    //Api call for single discover hashtag
    private void singleDiscover(String id) {

        // Body for the discover lookup: the stored user id ("0" when absent) and the section id
        // under the "descover_id" key.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(Demo_Activity.this)
                    .getString("u_id","0"));
            jsonObject.put("descover_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(Demo_Activity.this);
            new discoverAsync(apiCaller, jsonObject).execute();
        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private class discoverAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;

        public discoverAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Demo_Activity.this, false, false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            String msg = "";
            try {
                ActionCompletedEventArgs result = apiCaller.discover(jsonObject);
                // A null array yields an empty message here unless the server gave an error
                // description. A JSONException from the call also leaves msg empty.
                msgArray = result.getJsonArray();
                if (msgArray == null) {
                    if (result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                        msg = result.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Functions.getInstance().cancel_loader();
            if (!result.isEmpty()) {
                Toast.makeText(Demo_Activity.this, result, Toast.LENGTH_SHORT).show();
            }
            else {
                try {
                    for (int i=0;i<msgArray.length();i++){
                        JSONObject jsonObject = msgArray.getJSONObject(i);
                        // A section entry matches on "descover_id". Its "descover_view" string
                        // becomes the count, for example "12" shows "12 Video".
                        if(jsonObject.optString("descover_id").equals(discoverID)){
                            video_count.setText(jsonObject.optString("descover_view")+ " Video");
                            txthashTag.setText(""+jsonObject.optString("section_name"));
                            Glide.with(context).load(Variables.base_url+jsonObject.optString("descover_image")).placeholder(R.drawable.placeholder).into(img_mp3);
                            fav=jsonObject.optString("hashtag_fav");
                            if (jsonObject.optString("hashtag_fav").equals("1")){
                                fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                            }
                            else{
                                fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                            }
                            // Section videos sit under "sections_videos" and are parsed the same
                            // way as the hashtag ones.
                            JSONArray array = jsonObject.getJSONArray("sections_videos");
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject userVideoObj = array.optJSONObject(k);
                                JSONObject userInfoObj = userVideoObj.optJSONObject("user_info");


                                Home_Get_Set home_get_set = new Home_Get_Set();
                                home_get_set.parseUserVideoData(userVideoObj, userInfoObj.optString("fb_id"), userInfoObj);
                                video_list.add(home_get_set);
                            }
                            adapter.setAdapterData(video_list);
                        }
                    }

                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * Parses a raw response string instead of an ActionCompletedEventArgs. It expects a "code"
     * field and, on success, a "msg" array, and matches entries against the discoverId argument
     * rather than the field. video_list is cleared first, so each call replaces the videos instead
     * of appending.
     */
    public void getDiscoverData(String response, String discoverId) {
        video_list.clear();
        try {
            JSONObject jsonObject_main=new JSONObject(response);
            // optString turns a numeric code into text, so both 200 and "200" pass this check.
            if (jsonObject_main.optString("code").equals("200")){
                JSONArray array=jsonObject_main.getJSONArray("msg");
                for (int i=0;i<array.length();i++){
                    JSONObject jsonObject=array.getJSONObject(i);
                    if(jsonObject.optString("descover_id").equals(discoverId)){
                        video_count.setText(jsonObject.optString("descover_view")+ " Video");
                        txthashTag.setText(""+jsonObject.optString("section_name"));
                        Glide.with(context).load(Variables.base_url+jsonObject.optString("descover_image")).placeholder(R.drawable.placeholder).into(img_mp3);
                        fav=jsonObject.optString("hashtag_fav");
                        Log.e("#fav",""+fav);
                        if (jsonObject.optString("hashtag_fav").equals("1")){
                            fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                        }
                        else{
                            fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                        }

                        JSONArray array1 = jsonObject.getJSONArray("sections_videos");
                        for (int k = 0; k < array1.length(); k++) {
                            JSONObject userVideoObj = array1.optJSONObject(k);
                            JSONObject userInfoObj = userVideoObj.optJSONObject("user_info");
                            Home_Get_Set home_get_set = new Home_Get_Set();
                            home_get_set.parseUserVideoData(userVideoObj, userInfoObj.optString("fb_id"), userInfoObj);
                            video_list.add(home_get_set);
                        }
                        adapter.setAdapterData(video_list);
                    }
                }
            }
            else {
                // For any other code the "msg" value is toasted. If "msg" is absent, optString
                // gives "" and the toast is blank.
                Toast.makeText(context, ""+jsonObject_main.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //api call for selected sound
    private void singleSound(String id) {

        // Body for the sound lookup: the stored user id ("0" when absent) and the sound id under
        // "sound_id".
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("fb_id", Functions.getInstance().getSharedPref(Demo_Activity.this)
                    .getString("u_id","0"));
            jsonObject.put("sound_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            APICaller apiCaller = getMobileContext().GetAPICaller(Demo_Activity.this);
            new singleSoundAsync(apiCaller, jsonObject).execute();
        } catch (InternetNotAvailableException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class singleSoundAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;

        public singleSoundAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(Demo_Activity.this, false, false);

        }

        @Override
        protected String doInBackground(Void... voids) {
            String msg = "";
            try {
                ActionCompletedEventArgs result = apiCaller.singleSound(jsonObject);
                msgArray = result.getJsonArray();
                if (msgArray == null) {
                    // No array is a failure even when the server gave no text for it.
                    msg = getString(R.string.request_failed);
                    if (result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                        msg = result.getErrorDescription();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg = getString(R.string.request_failed);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Functions.getInstance().cancel_loader();
            if (!result.isEmpty()) {
                Toast.makeText(Demo_Activity.this, result, Toast.LENGTH_SHORT).show();
            }
            else {
                try {
                    for (int i=0;i<msgArray.length();i++){
                        JSONObject jsonObject = msgArray.getJSONObject(i);
                        // Sound entries match on "sound_id" against discoverID, which holds the
                        // same "id" extra that was sent as sound_id.
                        if(jsonObject.optString("sound_id").equals(discoverID)){
                            // The count string always gets the plural suffix, so "3" shows "3
                            // Videos" and "1" shows "1 Videos".
                            video_count.setText(jsonObject.optString("sound_total_videos")+ " Videos");
                            txthashTag.setText(""+jsonObject.optString("sound_name"));
                            Glide.with(context).load(Variables.base_url+jsonObject.optString("descover_image")).placeholder(R.drawable.placeholder).into(img_mp3);
                            fav=jsonObject.optString("hashtag_fav");
                            Log.e("#fav",""+fav);
                            if (jsonObject.optString("hashtag_fav").equals("1")){
                                fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                            }
                            else{
                                fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                            }
                            // Sound videos sit under "soundvideos". Here Home_Get_Set is created
                            // before user_info is read, which makes no difference to the result.
                            JSONArray array = jsonObject.getJSONArray("soundvideos");
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject userVideoObj = array.optJSONObject(k);
                                Home_Get_Set home_get_set = new Home_Get_Set();
                                JSONObject userInfoObj = userVideoObj.optJSONObject("user_info");
                                home_get_set.parseUserVideoData(userVideoObj, userInfoObj.optString("fb_id"), userInfoObj);
                                video_list.add(home_get_set);
                            }
                            adapter.setAdapterData(video_list);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Same flow as getDiscoverData for sound entries, matched against the soundId argument. It
     * does not clear video_list, so matched videos are added after any already in the list.
     */
    public void getSoundData(String response, String soundId) {
        try {
            JSONObject jsonObject_main=new JSONObject(response);
            if (jsonObject_main.optString("code").equals("200")){
                JSONArray array=jsonObject_main.getJSONArray("msg");
                for (int i=0;i<array.length();i++){
                    JSONObject jsonObject=array.getJSONObject(i);
                    if(jsonObject.optString("sound_id").equals(soundId)){
                        video_count.setText(jsonObject.optString("sound_total_videos")+ " Videos");
                        txthashTag.setText(""+jsonObject.optString("sound_name"));
                        Glide.with(context).load(Variables.base_url+jsonObject.optString("descover_image")).placeholder(R.drawable.placeholder).into(img_mp3);
                        fav=jsonObject.optString("hashtag_fav");
                        Log.e("#fav",""+fav);
                        if (jsonObject.optString("hashtag_fav").equals("1")){
                            fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_hover_new_icon, null));
                        }
                        else{
                            fav_btn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.save_new_icon, null));
                        }

                        JSONArray array1 = jsonObject.getJSONArray("soundvideos");
                        for (int k = 0; k < array1.length(); k++) {
                            JSONObject userVideoObj = array1.optJSONObject(k);
                            Home_Get_Set home_get_set = new Home_Get_Set();
                            JSONObject userInfoObj = userVideoObj.optJSONObject("user_info");
                            home_get_set.parseUserVideoData(userVideoObj, userInfoObj.optString("fb_id"), userInfoObj);
                            video_list.add(home_get_set);
                        }
                        adapter.setAdapterData(video_list);
                    }
                }
            }
            else {
                Toast.makeText(context, ""+jsonObject_main.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClickCheck(int pos) {
        useSoungImg.setVisibility(View.VISIBLE);
    }

    /////////Check permiisons
    public boolean check_permissions() {
        // All four must already be granted for recording to open. A single missing one triggers a
        // request for the whole set.
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        };
        if (!hasPermissions(context, PERMISSIONS)) {
            // Requests with code 2 and returns false at once, because the user's answer arrives
            // later through the activity's permission callback.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
            return false;
        } else {

            return true;
        }

    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty list skips the loop and returns true.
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
}
