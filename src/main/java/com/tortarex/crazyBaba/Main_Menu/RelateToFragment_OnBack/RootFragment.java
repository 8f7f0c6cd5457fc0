/*
 * Base fragment that passes the context, login, music and app-check helpers through to the host
 * activity, and handles Back by popping its own child back stack first. Every helper assumes the
 * fragment is attached to a BaseActivity host. The boolean from onBackPressed tells the host
 * whether it still has to act on Back.
 */
package com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.CrazyBaba;

/**
 * Base of the app's screen fragments. The helpers are those of the host BaseActivity; Back first
 * pops this fragment's own child fragments.
 */
public class RootFragment extends Fragment implements OnBackPressListener {

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached. The cast
     * throws ClassCastException when the host is another activity type, so every helper here needs
     * an attached BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    public CrazyBaba getMobileContext() {
        return getBaseActivity().getMobileContext();
    }

    public void gotoLoginScreen() {
        getBaseActivity().gotoLoginScreen();
    }

    public void Stop_Music() {
        getBaseActivity().Stop_Music();
    }

    public boolean isAppInstalled(String uri) {
        return getBaseActivity().isAppInstalled(uri);
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // One Back press pops only one child entry. With an empty child stack false is returned,
        // leaving Back to the caller.
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
