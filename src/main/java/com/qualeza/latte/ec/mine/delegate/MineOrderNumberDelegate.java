/*
 * Shows the team's orders as a list. onBindView builds a MineOrderTeamAdapter, makes a row click
 * open MineTeamOrderDetailActivity with that row's ID, and passes the adapter to showList with a
 * title and an empty-list text. request supplies the v1/order/team-list builder. convert turns
 * each response into rows and also writes the count and the reward total into the header views, so
 * it must be called on the thread that owns those views. A sign_in event calls onRefresh as well.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.mine.adapter.MineOrderTeamAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队订单: the orders of the user's team members, with the reward each brings; the count and the
 * total reward on top. A row opens the order (MineTeamOrderDetailActivity).
 */
public class MineOrderNumberDelegate extends PagedListDelegate<MultipleItemEntity> {

    @BindView(R2.id.tvOrderCount)
    AppCompatTextView mTvOrderCount;
    @BindView(R2.id.tvRewardTotal)
    AppCompatTextView mTvRewardTotal;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineOrderNumberDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_order_number;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        final MineOrderTeamAdapter adapter = new MineOrderTeamAdapter(R.layout.item_mine_order_team, new ArrayList<MultipleItemEntity>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The ID read here is the order's id, stored under CommonOb.MultipleFields.ID in
                // convert, and it is the only value the detail screen receives.
                final int id = mAdapter.getItem(position).getField(CommonOb.MultipleFields.ID);
                startActivity(MineTeamOrderDetailActivity.newInstance(mContext, id));
            }
        });
        showList("团队订单", adapter, "团队暂无订单");
    }

    @Override
    RestClientBuilder request() {
        return RestClient.builder().url("v1/order/team-list");
    }

    @Override
    List<MultipleItemEntity> convert(String response) {
        // Every header value and every list value is read from the data object of the response
        // body.
        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
        // getIntValue gives 0 when count is missing, so the header shows 0. reward_total is shown
        // as the server's text, so a value of "12.50" appears exactly as sent.
        mTvOrderCount.setText(String.valueOf(data.getIntValue("count")));
        mTvRewardTotal.setText(data.getString("reward_total"));
        final JSONArray list = data.getJSONArray("list");
        // A missing list gives a size of 0, so convert returns an empty list instead of throwing.
        final int size = list == null ? 0 : list.size();
        final List<MultipleItemEntity> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JSONObject order = list.getJSONObject(i);
            // Each order becomes one row. id is used for the click, reward goes into RIGHT and
            // actual_fee into LEFT as doubles (a missing value becomes 0.0), and the buyer gets
            // the 下单人： prefix, so username u1 is shown as 下单人：u1.
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ID, order.getIntValue("id"))
                    .setField(CommonOb.MultipleFields.TIME, order.getString("created_at"))
                    .setField(CommonOb.MultipleFields.STATUS, order.getString("status_name"))
                    .setField(CommonOb.MultipleFields.IMAGE_URL, order.getString("avatar"))
                    .setField(CommonOb.MultipleFields.IMAGE_BITMAP, order.getString("goods_thumb"))
                    .setField(CommonOb.MultipleFields.ORDER_ID, order.getString("order_sn"))
                    .setField(CommonOb.MultipleFields.RIGHT, order.getDoubleValue("reward"))
                    .setField(CommonOb.MultipleFields.LEFT, order.getDoubleValue("actual_fee"))
                    .setField(CommonOb.MultipleFields.TITLE, order.getString("goods_name"))
                    .setField(CommonOb.MultipleFields.NAME, "下单人：" + order.getString("username"))
                    .build());
        }
        return rows;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // The base handler runs first for every event. Only the sign_in action also calls
        // onRefresh.
        if ("sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
