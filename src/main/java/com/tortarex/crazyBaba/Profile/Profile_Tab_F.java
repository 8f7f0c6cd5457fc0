/*
 * Builds the signed-in user's profile on top of Profile_F, which this class feeds through
 * is_my_profile, Read_user and Get_container_id. onResume is where changes made on other screens
 * come in: it rechecks the drafts folder, and when any static Variables.Reload_* flag is set it
 * clears all three, rereads the stored user and reselects the open tab.
 */
package com.tortarex.crazyBaba.Profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.GalleryVideos.GalleryVideos_A;

import java.io.File;

/**
 * Profile tab of the main menu: the signed-in user's own profile, where own videos can be
 * deleted and saved drafts opened. It reloads the tab on screen when another screen set one of
 * the Variables.Reload_* flags (after an upload or a login).
 */
public class Profile_Tab_F extends Profile_F {

    public Profile_Tab_F() {
        // Set in the constructor, so it already holds before any lifecycle method of the fragment
        // runs.
        is_my_profile = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view loads everything anyway.
        Clear_reload_flags();
        super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.drafts_txt).setOnClickListener(v -> startActivity(new Intent(getActivity(), GalleryVideos_A.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post screen saves drafts, so the entry is checked each time the tab shows.
        if (view != null) {
            // File.list gives null when the folder does not exist or cannot be read, so that case
            // hides the entry just like an empty folder; only names ending in .mp4 count.
            String[] drafts = new File(Variables.draft_app_folder).list((dir, name) -> name.endsWith(".mp4"));
            view.findViewById(R.id.drafts_txt).setVisibility(drafts != null && drafts.length > 0 ? View.VISIBLE : View.GONE);
        }
        if (view != null && (Variables.Reload_my_videos || Variables.Reload_my_videos_inner || Variables.Reload_my_likes_inner)) {
            // The flags are cleared first, so one set of flags causes one reload even if onResume
            // runs again.
            Clear_reload_flags();
            Read_user();
            if (selected_tab != TAB_FAVOURITES) {
                Select_tab(selected_tab);
            }
        }
    }

    private void Clear_reload_flags() {
        Variables.Reload_my_videos = false;
        Variables.Reload_my_videos_inner = false;
        Variables.Reload_my_likes_inner = false;
    }

    /**
     * The profile shown is the one stored at login.
     */
    @Override
    protected void Read_user() {
        SharedPreferences sharedPreferences = Functions.getInstance().getSharedPref(getActivity());
        user_id = sharedPreferences.getString("u_id", "0");
        // trim drops the joining space when a name part is missing, so a first name Ann with no
        // last name gives Ann.
        user_name = (sharedPreferences.getString("f_name", "") + " " + sharedPreferences.getString("l_name", "")).trim();
        user_pic = sharedPreferences.getString("u_pic", "");
    }

    /**
     * The tab sits under the tab bar; the lists it opens cover the whole main menu, like the other
     * tabs' screens.
     */
    @Override
    protected int Get_container_id() {
        return R.id.MainMenuFragment;
    }
}
