package com.tortarex.crazyBaba.SoundLists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.ViewPagerAdapter;
import com.tortarex.crazyBaba.SoundLists.FavouriteSounds.Favourite_Sound_F;

public class SoundListFragment_F extends RootFragment {

    protected ViewPager menu_pager;
    protected TabLayout tabLayout;
    /**
     * Holds both child pages and is rebuilt on each Set_tabs call.
     */
    ViewPagerAdapter adapter;
    View view;

    public SoundListFragment_F() {
    }

    /**
     * The string argument is not stored or used, so this builds the same fragment as the
     * no-argument constructor.
     */
    public SoundListFragment_F(String s) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sound_list_, container, false);
        // Must run after view is assigned, since Set_tabs finds the pager and tabs inside it.
        Set_tabs();
        return view;
    }

    public void Set_tabs() {
        // The child fragment manager makes the pages belong to this fragment rather than its
        // activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        menu_pager = view.findViewById(R.id.viewpager);
        // With a limit of 3 and only two pages, both pages stay created while the user swipes
        // between them.
        menu_pager.setOffscreenPageLimit(3);
        tabLayout = view.findViewById(R.id.tabs);

        SoundList_F soundList_f = new SoundList_F("sound");
        Favourite_Sound_F favourite_sound_f = new Favourite_Sound_F();

        // Insertion order fixes tab positions: Discover is 0 and Saved is 1.
        adapter.addFrag(soundList_f, "Discover");
        adapter.addFrag(favourite_sound_f, "Saved");
        menu_pager.setAdapter(adapter);
        // Builds one tab per adapter page, using the adapter's page titles.
        tabLayout.setupWithViewPager(menu_pager);
        // Set Tab Change Listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab event clears both pages, not only the one being shown or left.
                soundList_f.clearTemp();
                favourite_sound_f.clearTemp();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                soundList_f.clearTemp();
                favourite_sound_f.clearTemp();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                soundList_f.clearTemp();
                favourite_sound_f.clearTemp();
            }
        });
    }

}
