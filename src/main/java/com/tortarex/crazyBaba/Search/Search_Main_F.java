package com.tortarex.crazyBaba.Search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.ViewPagerAdapter;

/**
 * Search screen opened from the Discover tab. The result pages read the text of search_edit when
 * they load, and a search (button or keyboard action) reloads the page on screen.
 */
public class Search_Main_F extends RootFragment {

    /**
     * The search box of the open search screen; the result pages read their keyword from it.
     */
    public static EditText search_edit;

    View view;
    Context context;
    protected ViewPager menu_pager;
    protected TabLayout tabLayout;
    ViewPagerAdapter adapter;

    public Search_Main_F() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_main, container, false);
        context = getContext();

        // Must be set before the pages are created, since they read it in their first load.
        search_edit = view.findViewById(R.id.search_edit);
        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                Search();
                return true;
            }
            return false;
        });

        view.findViewById(R.id.search_btn).setOnClickListener(v -> Search());

        view.findViewById(R.id.Goback).setOnClickListener(v -> {
            Functions.getInstance().hideSoftKeyboard(getActivity());
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                getActivity().onBackPressed();
            }
        });

        Set_tabs();
        return view;
    }

    public void Set_tabs() {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        menu_pager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);

        adapter.addFrag(new Video_discover_F(), getString(R.string.videos));

        menu_pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(menu_pager);
    }

    /**
     * Runs the search of the pages with the current text. The pager keeps its fragments in the
     * child manager; a page whose view is not made yet searches by itself when it is created.
     */
    public void Search() {
        Functions.getInstance().hideSoftKeyboard(getActivity());
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof Video_discover_F && fragment.getView() != null) {
                ((Video_discover_F) fragment).Call_Api();
            }
        }
    }

}
