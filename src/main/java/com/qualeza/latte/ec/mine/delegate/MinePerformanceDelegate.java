/*
 * Opens an activity whose layoutContainer shows one MineTeamMemberDelegate fragment, which
 * onBindView adds.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.diabin.latte.ec.R;
import com.qualeza.latte.delegates.BaseActivity;

/**
 * 我的团队 by month: hosts MineTeamMemberDelegate, whose own title bar closes this screen.
 */
public class MinePerformanceDelegate extends BaseActivity {

    public static Intent newInstance(Context context) {
        return new Intent(context, MinePerformanceDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_performance;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment by itself. Replacing only
        // when there is no saved state keeps one instance with its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layoutContainer, MineTeamMemberDelegate.newInstance())
                    .commit();
        }
    }
}
