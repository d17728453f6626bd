/*
 * Shows one kind of income, frozen or settled, as a total plus a list of order rows fetched from
 * v1/member/profit-list. The caller picks the kind through newInstance. onBindView reads it back
 * into mType, and request() sends mType as the type param, so the labels and the server query
 * follow one value. convert() parses each response into rows for FreezeIncomeAdapter and writes
 * the total into the header from the same response. A sign_in event reloads the list.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.mine.adapter.FreezeIncomeAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Income by the orders of the user's customers and team: type 1 the income still frozen (the
 * order is not done yet), type 2 the income settled. The total on top, then one row per order.
 */
public class FreezeIncomeDelegate extends PagedListDelegate<MultipleItemEntity> {

    /**
     * Values for the "type" extra and the type param. Only TYPE_FREEZE is ever tested, so every
     * other value gets the settled labels.
     */
    public static final int TYPE_FREEZE = 1;
    public static final int TYPE_SETTLED = 2;

    @BindView(R2.id.tvTotalTitle)
    AppCompatTextView mTvTotalTitle;
    @BindView(R2.id.tvTotal)
    AppCompatTextView mTvTotal;

    /**
     * onBindView assigns this before it calls showList, so the labels and request() work from the
     * same type.
     */
    private int mType = TYPE_FREEZE;

    public static Intent newInstance(Context context, int type) {
        final Intent intent = new Intent(context, FreezeIncomeDelegate.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_freeze_income;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // A missing extra falls back to TYPE_FREEZE. Any other value, such as 2 or 3, gets the
        // settled texts below, while request() sends that value to the server unchanged.
        mType = getIntent().getIntExtra("type", TYPE_FREEZE);
        mTvTotalTitle.setText(mType == TYPE_FREEZE ? "冻结中(元)" : "已结算(元)");
        showList(mType == TYPE_FREEZE ? "冻结收益" : "已结算收益",
                new FreezeIncomeAdapter(R.layout.item_freeze_income, new ArrayList<MultipleItemEntity>()), "暂无收益");
    }

    @Override
    RestClientBuilder request() {
        return RestClient.builder().url("v1/member/profit-list").params("type", mType);
    }

    @Override
    List<MultipleItemEntity> convert(String response) {
        // The total and the rows come from one response, so the total header is rewritten on every
        // load. A null list gives size 0 and an empty row list rather than an error.
        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
        mTvTotal.setText(data.getString("total"));
        final JSONArray list = data.getJSONArray("list");
        final int size = list == null ? 0 : list.size();
        final List<MultipleItemEntity> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JSONObject income = list.getJSONObject(i);
            // IMAGE_URL carries the buyer's avatar and IMAGE_BITMAP the goods thumbnail string.
            // fastjson's getString leaves any absent key as null.
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.IMAGE_URL, income.getString("avatar"))
                    .setField(CommonOb.MultipleFields.IMAGE_BITMAP, income.getString("goods_thumb"))
                    .setField(CommonOb.MultipleFields.TITLE, income.getString("goods_name"))
                    .setField(CommonOb.MultipleFields.TIME, income.getString("created_at"))
                    .setField(CommonOb.MultipleFields.NAME, income.getString("username"))
                    .setField(CommonOb.MultipleFields.TAG, income.getString("order_sn"))
                    .setField(CommonOb.MultipleFields.PRICE, income.getString("money"))
                    .build());
        }
        return rows;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base handling runs first, and only sign_in adds a reload here.
        super.onMessageEvent(event);
        if ("sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
