/*
 * Passes the activity and the ordered fragment list straight to ViewPager2Adapter and adds no
 * behaviour of its own.
 */
package com.qualeza.latte.ec.sort.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualeza.latte.delegates.ViewPager2Adapter;

import java.util.List;

/**
 * ViewPager2 的页面适配器：每页一个 Fragment，按列表顺序排列
 */
public class SortPagerAdapter extends ViewPager2Adapter {

    public SortPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity, fragments);
    }
}
