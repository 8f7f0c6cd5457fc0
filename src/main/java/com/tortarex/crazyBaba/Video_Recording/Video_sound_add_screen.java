/*
 * Hosts three sound-picking tabs, Discover, Local and Saved, and passes each of them the same
 * arguments taken from the launching intent: code, isduet and selectedVideo. The search field's
 * Done key and the search button both send the typed text to the fragment at the current page
 * index. Going back either returns an empty MusicData result, when code equals
 * Sounds_list_Request_code, or opens the duet or recording screen, depending on isduet. The static
 * fields context and search_edit point to the most recently created instance.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cgfay.uitls.bean.MusicData;
import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.ViewPagerAdapter;
import com.tortarex.crazyBaba.SoundLists.FavouriteSounds.Favourite_Sound_F;
import com.tortarex.crazyBaba.Video_Recording.AddSoundFragments.Discover_add_sound_F;
import com.tortarex.crazyBaba.Video_Recording.LocalMusicFragment.Local_Music_F;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class Video_sound_add_screen extends BaseActivity {


    public static Activity context=null;
    ViewPagerAdapter adapter;
    /**
     * onBackPressed compares code with this value, 1, to decide whether to return a result or to
     * start a new screen.
     */
    public static int Sounds_list_Request_code=1;

    protected ViewPager menu_pager;
    protected TabLayout tabLayout;
    FragmentManager fm;
    Discover_add_sound_F discover_add_sound_f;
    Favourite_Sound_F favourite_sound_f;
    Local_Music_F local_music_f;
    ImageButton img_search ;
    public static EditText search_edit;
    ImageButton goback;
    /**
     * This is the index of the current page, 0 Discover, 1 Local and 2 Saved, matching the order
     * of the addFrag calls, and the search switches read it.
     */
    int positions;

    /**
     * If the intent has no "code" extra, code stays 0, so onBackPressed takes the branch that
     * starts a new screen.
     */
    private int code = 0;
    /** 标记是否为合拍模式 */
    private boolean isduet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_sound_add_screen);

        context=this;

        // keep the keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /**处理Intent传递数据*/
        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            if (activityIntent.hasExtra("code")) {
                code = activityIntent.getIntExtra("code", 0);
            }
            isduet = activityIntent.getBooleanExtra("isduet", false);
        }

        img_search =  findViewById(R.id.search);
        goback =  findViewById(R.id.Goback);
        fm = getSupportFragmentManager();

        goback.setOnClickListener(v -> {
            onBackPressed();
        });

        search_edit =  findViewById(R.id.search_edit);

        // The search listeners below call the fragment fields, which are only assigned inside
        // Set_tabs.
        Set_tabs();

        // Only the IME Done action is consumed, by returning true; any other action returns false
        // so the system handles it as usual. For example, pressing Done on the Saved tab, where
        // positions is 2, searches favourite_sound_f.
        search_edit.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                switch (positions){

                    case 0:
                        discover_add_sound_f.searchData(search_edit.getText().toString());

                        break;

                    case 1:

                        local_music_f.searchData(search_edit.getText().toString());

                        break;

                    case 2:

                        favourite_sound_f.searchData(search_edit.getText().toString());

                        break;
                }
                UIUtil.hideKeyboard(Video_sound_add_screen.this, search_edit);
                return true;
            }
            return false;
        });


        // This does the same dispatch as the Done key, so both paths send the same text to the
        // same tab.
        img_search.setOnClickListener(view -> {

            switch (positions){

                case 0:
                    discover_add_sound_f.searchData(search_edit.getText().toString());
                    break;

                case 1:
                    local_music_f.searchData(search_edit.getText().toString());
                    break;

                case 2:
                    favourite_sound_f.searchData(search_edit.getText().toString());

                    break;

            }
            UIUtil.hideKeyboard(Video_sound_add_screen.this, search_edit);

        });

    }


    public void Set_tabs() {

        adapter = new ViewPagerAdapter(fm);
        menu_pager =  findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive, so all three fragments stay
        // created while the user switches tabs.
        menu_pager.setOffscreenPageLimit(2);

        tabLayout = findViewById(R.id.tabs);

        /** 传递code和isduet */
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putBoolean("isduet", isduet);
        // selectedVideo is passed on unchanged and is null when the intent does not carry it.
        bundle.putSerializable("selectedVideo", getIntent().getSerializableExtra("selectedVideo"));

        discover_add_sound_f = new Discover_add_sound_F();
        discover_add_sound_f.setArguments(bundle);

        local_music_f = new Local_Music_F();
        local_music_f.setArguments(bundle);

        favourite_sound_f = new Favourite_Sound_F();
        favourite_sound_f.setArguments(bundle);

        adapter.addFrag(discover_add_sound_f, "Discover");
        adapter.addFrag(local_music_f, "Local");
        adapter.addFrag(favourite_sound_f, "Saved");

        menu_pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(menu_pager);

        menu_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // During a swipe, position is the page at the left edge of the screen, so
                // positions follows the drag before onPageSelected settles it.
                positions=position;

            }

            public void onPageSelected(int myPosition) {

                positions=myPosition;

                // Every page change clears the Discover and Saved tabs' temporary state through
                // clearTemp; the Local tab is not cleared.
                discover_add_sound_f.clearTemp();
                favourite_sound_f.clearTemp();
            }
        });

    }

    @Override
    public void onBackPressed() {

        if(code == Sounds_list_Request_code) {
            // The caller receives a MusicData built from 0, two empty strings and 0 as a RESULT_OK
            // result.
            MusicData emptyMusic = new MusicData(0,"","",0);
            Intent it = new Intent();
            it.putExtra("musicData", emptyMusic);
            setResult(Activity.RESULT_OK, it);
        }else {
            Intent intent;
            if (isduet) {
                // In duet mode the selected video is passed on so the duet screen gets it back.
                intent = new Intent(Video_sound_add_screen.this, Duet_Video_A.class );
                intent.putExtra("selectedVideo", getIntent().getSerializableExtra("selectedVideo"));

            } else {

                intent = new Intent(Video_sound_add_screen.this, ActivityVideoRecording.class);
            }

            // The cast picks the Parcelable[] overload of putExtra, so "musicData" is present in
            // the intent but holds null.
            intent.putExtra("musicData", (Parcelable[]) null);
            startActivity(intent);

        }
        // finish runs in both branches, and the transition is overridden after finish so it
        // applies when this screen closes.
        finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
    }
}
