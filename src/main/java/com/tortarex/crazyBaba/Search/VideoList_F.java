/*
 * Fragment that shows a ViewPager holding a single "Discover" page, a Video_discover_F, with the
 * tab strip hidden. onCreateView inflates the layout and stores it in view before calling
 * Set_tabs, which looks up the pager and tabs inside that view.
 */
package com.tortarex.crazyBaba.Search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.ViewPagerAdapter;

public class VideoList_F extends RootFragment {
    public static EditText search_edit;
    protected ViewPager menu_pager;
    protected TabLayout tabLayout;
    ViewPagerAdapter adapter;
    TextView search_btn;

    Context context ;
     View view;
    public VideoList_F(String movieName) {
    }
    public VideoList_F() {
    }



    /**
     * Needs view to be set already, so it is only called from onCreateView after inflation.
     */
    public void Set_tabs() {
        // The child fragment manager nests the pager's pages inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        menu_pager = view.findViewById(R.id.viewpager);
        menu_pager.setOffscreenPageLimit(3);
        tabLayout = view.findViewById(R.id.tabs);

        adapter.addFrag(new Video_discover_F(), "Discover");
        menu_pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(menu_pager);
        // With the tab strip hidden, the one page shows with no tabs above it.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_list, container, false);
        context = getContext();
        // Set_tabs has to come after the inflate because it reads the pager and tabs from view.
        Set_tabs();
        return view;
    }

}
