/*
 * A tap on the month row itself and a tap on its registered tvTime child both open the delegate's
 * month picker. Because the type is checked by position, taps on header, title or member rows do
 * nothing. Long presses are ignored.
 */
package com.qualeza.latte.ec.mine;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.qualeza.latte.ec.mine.adapter.MineSalesAdapter;
import com.qualeza.latte.ec.mine.delegate.MineTeamMemberDelegate;

/**
 * Taps on the team-by-month list: the month row opens the month picker.
 */
public class MineTeamMemberClickListener extends SimpleClickListener {

    private final MineTeamMemberDelegate DELEGATE;

    public MineTeamMemberClickListener(MineTeamMemberDelegate delegate) {
        this.DELEGATE = delegate;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getItemViewType(position) == MineSalesAdapter.TYPE_MONTH) {
            DELEGATE.showTime();
        }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reached through the tvTime child that MineSalesAdapter registers on month rows.
        if (adapter.getItemViewType(position) == MineSalesAdapter.TYPE_MONTH) {
            DELEGATE.showTime();
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
