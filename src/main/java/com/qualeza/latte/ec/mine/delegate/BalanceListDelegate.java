/*
 * Shows the balance history as a paged list. onBindView builds a single-layout adapter and hands
 * it to showList with the title and the empty-state text. request and convert, overriding
 * PagedListDelegate, supply the endpoint and the way each reply becomes rows of TITLE, TIME and
 * PRICE.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细: every change of the balance, newest first: what it was, when, and the amount (a
 * payment with a minus sign).
 */
public class BalanceListDelegate extends PagedListDelegate<MultipleItemEntity> {

    public static Intent newInstance(Context context) {
        return new Intent(context, BalanceListDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.inclue_title_recycler;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The adapter starts with an empty list of its own.
        final BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> adapter = new BaseQuickAdapter<MultipleItemEntity, BaseViewHolder>(R.layout.item_balance_record, new ArrayList<MultipleItemEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
                final String money = item.getField(CommonOb.MultipleFields.PRICE);
                helper.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
                helper.setText(R.id.tvTime, (String) item.getField(CommonOb.MultipleFields.TIME));
                helper.setText(R.id.tvMoney, money);
                final AppCompatTextView tvMoney = helper.getView(R.id.tvMoney);
                // The sign decides the colour. -20.00 is shown in ec_text_333333, while 20.00 or a
                // null amount is shown in ec_text_red_c20114.
                tvMoney.setTextColor(ContextCompat.getColor(mContext, money != null && money.startsWith("-")
                        ? R.color.ec_text_333333 : R.color.ec_text_red_c20114));
            }
        };
        showList("余额明细", adapter, "暂无明细");
    }

    @Override
    RestClientBuilder request() {
        // Returns the builder with just the path; nothing else is set in this method.
        return RestClient.builder().url("v1/member/balance-record-v2");
    }

    @Override
    List<MultipleItemEntity> convert(String response) {
        // Expects a data object in every reply; a missing list inside it gives no rows.
        final JSONArray list = JSON.parseObject(response).getJSONObject("data").getJSONArray("list");
        final int size = list == null ? 0 : list.size();
        final List<MultipleItemEntity> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JSONObject record = list.getJSONObject(i);
            // money is kept as text, so the adapter's sign test sees it as sent, for example
            // "-5.00".
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.TITLE, record.getString("title"))
                    .setField(CommonOb.MultipleFields.TIME, record.getString("created_at"))
                    .setField(CommonOb.MultipleFields.PRICE, record.getString("money"))
                    .build());
        }
        return rows;
    }
}
