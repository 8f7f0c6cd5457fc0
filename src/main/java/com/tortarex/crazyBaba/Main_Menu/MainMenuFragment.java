/*
 * Hosts a five-tab bottom bar whose selected tab decides which child fragment fills the
 * containerChild area, while the middle tab launches video recording after permission and login
 * checks. Tab changes pass through one listener that swaps the child fragment with changeFragment,
 * repaints the icons and appends the position to a history list that back() later walks.
 * registeredFragments maps each tab position to its live child so onBackPressed can forward to it,
 * and a tab's entry is dropped when that tab is unselected. A pending "message" action on the
 * activity's intent opens a chat over the whole menu and then selects the notifications tab.
 */
package com.tortarex.crazyBaba.Main_Menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.tortarex.crazyBaba.Chat.Chat_Activity;
import com.tortarex.crazyBaba.Discover.Discover_F;
import com.tortarex.crazyBaba.Home.Home_F;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.OnBackPressListener;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.Notifications.Notification_F;
import com.tortarex.crazyBaba.Profile.Profile_Tab_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;

import java.util.ArrayList;

public class MainMenuFragment extends RootFragment {
    /**
     * Static, so every instance shares one bar and the most recently created view replaces it;
     * OnHome_Click, another_Tab_Click, back and onBackPressed all read it, so onCreateView must
     * have run first.
     */
    public static TabLayout tabLayout;
    /**
     * History of selected tab positions, seeded with 0 in onCreateView; a position is appended
     * only when it differs from the last entry, e.g. selecting 1, reselecting 1, then selecting 3
     * gives [0, 1, 3].
     */
    ArrayList<Integer> backPositions = new ArrayList<>();
    Context context;

    /**
     * Maps a tab position to the child fragment shown for it; changeFragment fills it and
     * onTabUnselected clears the departing position, so a lookup by the selected position finds
     * only that tab's current fragment.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);


        context = getContext();


        // Placed before the tabs exist because the selection listener is attached only later in
        // setupTabIcons, so nothing else loads the initial Home_F; this also creates the
        // position-0 entry in registeredFragments.
        changeFragment(0, new Home_F());


        tabLayout = view.findViewById(R.id.tabs);


        // Exactly five tabs: setupTabIcons and the two repaint methods index positions 0 to 4
        // directly and call getCustomView on them without null checks.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());


        // Seeds the history with the home tab so back() and the duplicate check in the selection
        // listener always have a last entry; on an empty list, get(size - 1) would throw.
        backPositions.add(0);


        setupTabIcons();


        return view;
    }

    /**
     * Gives every tab a custom view, wires the selection listener, routes the middle tab to its
     * own click handler and finally acts on a pending notification intent; it must run after the
     * five tabs are added.
     */
    private void setupTabIcons() {


        View tabOne = LayoutInflater.from(context).inflate(R.layout.item_tablayout, null);
        ImageView imageView = tabOne.findViewById(R.id.image);
        imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_white_new, null));
        TabLayout.Tab tabView = tabLayout.getTabAt(0);
        if (tabView != null) {
            tabView.setCustomView(tabOne);
        }

        View tabTwo = LayoutInflater.from(context).inflate(R.layout.item_tablayout, null);
        ImageView imageView2 = tabTwo.findViewById(R.id.image);
        imageView2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.search_icon_white_new, null));
        TabLayout.Tab tabView2 = tabLayout.getTabAt(1);
        if (tabView2 != null) {
            tabView2.setCustomView(tabTwo);
        }

        View tabThree = LayoutInflater.from(context).inflate(R.layout.item_add_tab_layout, null);
        TabLayout.Tab tabView3 = tabLayout.getTabAt(2);
        if (tabView3 != null) {
            tabView3.setCustomView(tabThree);
        }

        View tabfour = LayoutInflater.from(context).inflate(R.layout.item_tablayout, null);
        ImageView imageView4 = tabfour.findViewById(R.id.image);
        imageView4.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.notification_icon_white_new, null));
        TabLayout.Tab tabView4 = tabLayout.getTabAt(3);
        if (tabView4 != null) {
            tabView4.setCustomView(tabfour);
        }

        View tabfive = LayoutInflater.from(context).inflate(R.layout.item_tablayout, null);
        ImageView imageView5 = tabfive.findViewById(R.id.image);
        imageView5.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.profile_icon_white_new, null));
        TabLayout.Tab tabView5 = tabLayout.getTabAt(4);
        if (tabView5 != null) {
            tabView5.setCustomView(tabfive);
        }


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                assert v != null;
                ImageView image = v.findViewById(R.id.image);

                // Compares the unboxed last history entry with the new position; e.g. with history
                // [0, 1], selecting tab 3 appends it, but when back() reselects the entry it has
                // just exposed, the values match and nothing is appended.
                if (backPositions != null && backPositions.get(backPositions.size() - 1) != tab.getPosition()) {
                    backPositions.add(tab.getPosition());
                }


                switch (tab.getPosition()) {
                    case 0:

                        OnHome_Click();
                        changeFragment(tab.getPosition(), new Home_F());
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_white_new, null));
                        break;
                    case 1:
                        another_Tab_Click();
                        changeFragment(tab.getPosition(), new Discover_F());
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_discovery_hover_new, null));
                        break;
                    case 3:
                        another_Tab_Click();
                        // When logged out, the notifications and profile tabs open the login
                        // screen instead, so no fragment is registered for that position and
                        // onBackPressed returns false there; the hover icon is still set.
                        if (Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
                            changeFragment(tab.getPosition(), new Notification_F());
                        } else {
                            gotoLoginScreen();
                        }
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notification_hover_new, null));

                        break;
                    case 4:
                        another_Tab_Click();
                        if (Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
                            changeFragment(tab.getPosition(), new Profile_Tab_F());
                        } else {
                            gotoLoginScreen();
                        }
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_hover_new, null));
                        break;
                }

                tab.setCustomView(v);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v == null) {
                    return;
                }
                ImageView image = v.findViewById(R.id.image);
                if (image == null) {
                    return;
                }
                // Dropping the entry keeps onBackPressed from forwarding Back to a fragment that
                // has already been replaced.
                registeredFragments.remove(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_gray_icon_new, null));
                        break;
                    case 1:
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_search_gray_icon_new, null));
                        break;


                    case 3:
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notification_black_new, null));
                        break;

                    case 4:
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_black_new, null));
                        break;
                }


                tab.setCustomView(v);
            }

            // Reselecting the notifications or profile tab rebuilds its fragment from scratch and
            // repeats the login check; reselecting home or discover only touches the history.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                ImageView image = v.findViewById(R.id.image);
                if (backPositions != null && backPositions.get(backPositions.size() - 1) != tab.getPosition()) {
                    backPositions.add(tab.getPosition());
                }
                switch (tab.getPosition()) {
                    case 3:
                        another_Tab_Click();
                        if (Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
                            changeFragment(tab.getPosition(), new Notification_F());
                        } else {
                            gotoLoginScreen();
                        }
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notification_hover_new, null));

                        break;
                    case 4:
                        another_Tab_Click();
                        if (Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
                            changeFragment(tab.getPosition(), new Profile_Tab_F());
                        } else {
                            gotoLoginScreen();
                        }
                        image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_hover_new, null));
                        break;
                }


                tab.setCustomView(v);
            }
        });

        // The TabLayout's first child is its strip of tab views; disabling it and making the third
        // tab view non-clickable means the middle tab is handled by tabThree's own click listener
        // rather than by tab selection.
        LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
        tabs.setEnabled(false);
        tabs.getChildAt(2).setClickable(false);

        // Runs the permission check before the login check; if permissions are missing it only
        // starts the request, and onRequestPermissionsResult replays this click once they are
        // granted.
        tabThree.setOnClickListener((view) -> {
            Stop_Music();
            if (check_permissions()) {
                if (Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
                    Intent intent = new Intent(getActivity(), ActivityVideoRecording.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                } else {
                    gotoLoginScreen();
                }
            }
        });

        // MainMenuActivity.intent is a static field read on each view creation; it acts only when
        // the user is logged in and action_type is "message".
        if (MainMenuActivity.intent != null) {
            if (MainMenuActivity.intent.hasExtra("action_type") && Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false)) {
                String action_type = MainMenuActivity.intent.getExtras().getString("action_type");
                if (action_type != null) {
                    if (action_type.equals("message")) {

                        // The notifications tab is selected 1.5 seconds later while the chat is
                        // added right away, so the chat appears first and the tab switch happens
                        // underneath it.
                        new Handler().postDelayed(() -> {
                            TabLayout.Tab tab4 = tabLayout.getTabAt(3);
                            if (tab4 != null) {
                                tab4.select();
                            }
                        }, 1500);

                        chatFragment(MainMenuActivity.intent.getExtras().getString("senderid"), MainMenuActivity.intent.getExtras().getString("title"), MainMenuActivity.intent.getExtras().getString("icon"));
                    }
                }
            }
        }

    }

    /**
     * Records the fragment under pos before replacing containerChild without a back stack entry,
     * so tab switches never pile up on Back; commitAllowingStateLoss lets it run even after the
     * activity has saved its state, for example when the delayed handler selects a tab.
     */
    private void changeFragment(int pos, Fragment fragment) {
        registeredFragments.put(pos, fragment);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerChild, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

   
    /**
     * Repaints tabs 1 to 4 with the white icon set and sets the white-line background; the caller
     * sets tab 0's icon afterwards, and each tab's custom view must already exist.
     */
    public void OnHome_Click() {
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        View v2 = tab2.getCustomView();
        ImageView image2 = v2.findViewById(R.id.image);
        image2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.search_icon_white_new, null));
        tab2.setCustomView(v2);

        TabLayout.Tab tab3 = tabLayout.getTabAt(2);
        View v3 = tab3.getCustomView();
        ImageView image3 = v3.findViewById(R.id.image);
        image3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_white_new, null));
        tab3.setCustomView(v3);

        TabLayout.Tab tab4 = tabLayout.getTabAt(3);
        View v4 = tab4.getCustomView();
        ImageView image4 = v4.findViewById(R.id.image);
        image4.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.notification_icon_white_new, null));
        tab4.setCustomView(v4);

        TabLayout.Tab tab5 = tabLayout.getTabAt(4);
        View v5 = tab5.getCustomView();
        ImageView image5 = v5.findViewById(R.id.image);
        image5.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.profile_icon_white_new, null));
        tab5.setCustomView(v5);


        tabLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.d_top_white_line , null));


    }

    /**
     * Switches all five tabs to the gray and black icon set on a plain white background; the
     * caller then sets the selected tab's hover icon, so swapping those two calls would leave that
     * tab gray.
     */
    public void another_Tab_Click() {


        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
        View v1 = tab1.getCustomView();
        ImageView image1 = v1.findViewById(R.id.image);
        image1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_gray_icon_new, null));
        tab1.setCustomView(v1);

        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        View v2 = tab2.getCustomView();
        ImageView image2 = v2.findViewById(R.id.image);
        image2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_search_gray_icon_new, null));
        tab2.setCustomView(v2);

        TabLayout.Tab tab3 = tabLayout.getTabAt(2);
        View v3 = tab3.getCustomView();
        ImageView image3 = v3.findViewById(R.id.image);
        image3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_gray, null));
        tab3.setCustomView(v3);

        TabLayout.Tab tab4 = tabLayout.getTabAt(3);
        View v4 = tab4.getCustomView();
        ImageView image4 = v4.findViewById(R.id.image);
        image4.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notification_black_new, null));
        tab4.setCustomView(v4);

        TabLayout.Tab tab5 = tabLayout.getTabAt(4);
        View v5 = tab5.getCustomView();
        ImageView image5 = v5.findViewById(R.id.image);
        image5.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_black_new, null));
        tab5.setCustomView(v5);

        tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

    }


    /**
     * Asks for storage, audio and camera together under request code 2, which
     * onRequestPermissionsResult matches; false means a request was started, not that it was
     * denied.
     */
    public boolean check_permissions() {
        String[] permission =
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                };
        if (!hasPermissions(context, permission)) {
            requestPermissions(permission, 2);
            return false;
        }
        return true;
    }


    /**
     * Returns true for a null context, a null list or an empty list; otherwise it returns false at
     * the first permission that is not granted.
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

    /**
     * Covers the whole menu container, not the tab content area; the menu stays underneath, so the
     * tab selected meanwhile still has its container. It is added to the back stack so Back returns
     * to the menu. The argument keys are user_id, user_name and user_pic.
     */
    public void chatFragment(String user_id, String username, String profile_pic) {

        Chat_Activity chat_activity = new Chat_Activity();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right
        );

        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        args.putString("user_name", username);
        args.putString("user_pic", profile_pic);
        chat_activity.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.MainMenuFragment, chat_activity).commit();
    }

    /**
     * Returns true only when the home tab is selected, which leaves Back to the caller; otherwise
     * it may step back through the history and then returns false.
     */
    public boolean back() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            return true;

        } else if (backPositions != null) {
            // Pops only while the history holds more entries than there are tabs. For example,
            // with five tabs and history [0, 1, 3, 4, 1, 3], size 6 exceeds 5, so 3 is removed and
            // tab 1 is selected; that selection fires onTabSelected, which finds 1 already last
            // and appends nothing. With five or fewer entries nothing changes.
            if (backPositions.size() > tabLayout.getTabCount()) {
                backPositions.remove(backPositions.size() - 1);
                TabLayout.Tab selected_tab = tabLayout.getTabAt(backPositions.get(backPositions.size() - 1));
                if (selected_tab != null)
                    selected_tab.select();

            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Looks up the child for the selected tab and casts it, so every fragment passed to
        // changeFragment must implement OnBackPressListener or this throws ClassCastException;
        // with no entry, Back is reported as unhandled.
        OnBackPressListener onBackPressListener = (OnBackPressListener) registeredFragments.get(tabLayout.getSelectedTabPosition());
        if (onBackPressListener != null) {
            return onBackPressListener.onBackPressed();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                boolean all_granted = true;
                // A single denied permission fails the whole set; an empty result array leaves
                // all_granted true.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        all_granted = false;
                        break;
                    }
                }
                if (all_granted) {
                    TabLayout.Tab selected_tab = tabLayout.getTabAt(2);
                    if (selected_tab != null && selected_tab.getCustomView() != null) {
                        // Replays the middle tab's click, so the listener checks permissions and
                        // login again before opening recording.
                        selected_tab.getCustomView().performClick();
                    }
                }
                break;


            }
        }

    }
}
