/*
 * Serves a fixed list of fragments to ViewPager2; position i returns the list's i-th instance.
 */
package com.qualeza.latte.delegates;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one fragment each, in list order.
 */
public class ViewPager2Adapter extends FragmentStateAdapter {

    /**
     * Kept by reference, so the page count follows the caller's list.
     */
    private final List<Fragment> mFragments;

    public ViewPager2Adapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the existing instance instead of creating a new one.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
