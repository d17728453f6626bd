/*
 * Loads the user's points page from v1/integration/points-page, shows the balance in the header
 * and hands one row per points record to MineIntegralAdapter. convert fills the balance from the
 * same response it turns into rows, so each reload updates both. The right toolbar action routes
 * to the check-in history through ARouter, and a sign_in event reloads the list.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.mine.adapter.MineIntegralAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分: the points the user holds and every record of points got or spent (an order's reward
 * with its number and buyer; a check-in, biz code 7, or an exchange, 21, with what it was). 签到记录
 * opens the check-in history.
 */
public class MineIntegralDelegate extends PagedListDelegate<MultipleItemEntity> {

    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.tvIntegral)
    AppCompatTextView mTvIntegral;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineIntegralDelegate.class);
    }

    @OnClick(R2.id.tvRight)
    void onHistoryClick() {
        // Navigation goes only by this path string, so the destination must be registered under
        // exactly /mine/integral/history.
        ARouter.getInstance().build("/mine/integral/history").navigation();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_integral;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The title bar's right text is reused as the history link and is made visible only here.
        mTvRight.setText("签到记录");
        mTvRight.setVisibility(View.VISIBLE);
        showList("我的积分", new MineIntegralAdapter(R.layout.item_mine_integral, new ArrayList<MultipleItemEntity>()), "暂无积分记录");
    }

    @Override
    RestClientBuilder request() {
        return RestClient.builder().url("v1/integration/points-page");
    }

    @Override
    List<MultipleItemEntity> convert(String response) {
        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id. An absent integral shows 0, since getIntValue maps a missing key to 0.
        mTvIntegral.setText(String.valueOf(data.getIntValue("integral")));
        final JSONArray list = data.getJSONArray("list");
        final int size = list == null ? 0 : list.size();
        final List<MultipleItemEntity> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JSONObject record = list.getJSONObject(i);
            // The fields are reused by meaning for this adapter: TITLE holds the order number,
            // TEXT the username, PRICE the memo, TYPE the biz code and TAG the unique id. A
            // missing biz_code becomes 0.
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL, record.getString("avatar"))
                    .setField(CommonOb.MultipleFields.TITLE, record.getString("order_sn"))
                    .setField(CommonOb.MultipleFields.TIME, record.getString("created_at"))
                    .setField(CommonOb.MultipleFields.TEXT, record.getString("username"))
                    .setField(CommonOb.MultipleFields.PRICE, record.getString("memo"))
                    .setField(CommonOb.MultipleFields.TYPE, record.getIntValue("biz_code"))
                    .setField(CommonOb.MultipleFields.TAG, record.getString("unique_id"))
                    .build());
        }
        return rows;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only sign_in triggers a reload, and it does so after the base handling.
        if ("sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
