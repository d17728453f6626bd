/*
 * Binds one layout per code. The code and its grant time always show, and the used flag decides
 * the status text and colour and whether the three usage lines are filled and shown.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.List;

/**
 * One invite code: the code and when it was given, and once used (STATUS true) who used it, on
 * which order and when. Fields: TEXT code, TIME created, STATUS used, NAME user, TITLE order
 * number, TAG use time.
 */
public class InviteCodeAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public InviteCodeAdapter(int layoutResId, List<MultipleItemEntity> data) {
        // The layout passed in must hold all six text ids that convert looks up.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
        final AppCompatTextView tvCode = helper.getView(R.id.tvCode);
        final AppCompatTextView tvStatus = helper.getView(R.id.tvStatus);
        final AppCompatTextView tvTime = helper.getView(R.id.tvTime);
        final AppCompatTextView tvName = helper.getView(R.id.tvName);
        final AppCompatTextView tvOrderSn = helper.getView(R.id.tvOrderSn);
        final AppCompatTextView tvUseTime = helper.getView(R.id.tvUseTime);

        // STATUS must be a Boolean, since it is unboxed here.
        final boolean used = item.getField(CommonOb.MultipleFields.STATUS);
        final String code = item.getField(CommonOb.MultipleFields.TEXT);
        final String time = item.getField(CommonOb.MultipleFields.TIME);

        tvCode.setText("邀请码：" + code);
        tvTime.setText("获得时间：" + time);
        // Visibility is set in both branches because holders are reused; otherwise an unused code
        // shown in a holder that last held a used one would keep its user, order and time lines.
        if (used) {
            tvStatus.setText("已使用");
            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_999999));
            tvName.setText("使用人：" + item.getField(CommonOb.MultipleFields.NAME));
            tvOrderSn.setText("订单号：" + item.getField(CommonOb.MultipleFields.TITLE));
            tvUseTime.setText("使用时间：" + item.getField(CommonOb.MultipleFields.TAG));
            tvName.setVisibility(View.VISIBLE);
            tvOrderSn.setVisibility(View.VISIBLE);
            tvUseTime.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText("未使用");
            // Unused codes stand out in red, and used ones are greyed.
            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114));
            tvName.setVisibility(View.GONE);
            tvOrderSn.setVisibility(View.GONE);
            tvUseTime.setVisibility(View.GONE);
        }
    }
}
