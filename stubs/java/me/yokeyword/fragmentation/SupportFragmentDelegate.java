/*
 * Stand-in for Fragmentation's SupportFragmentDelegate (see SupportFragment): pop() leaves the
 * fragment, by the back stack of its manager when it has one, else by finishing its activity.
 */
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportFragmentDelegate {

    private final Fragment mFragment;

    SupportFragmentDelegate(Fragment fragment) {
        mFragment = fragment;
    }

    public void pop() {
        final FragmentManager manager = mFragment.getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (mFragment.getActivity() != null) {
            mFragment.getActivity().finish();
        }
    }
}
