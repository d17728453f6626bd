/*
 * Lists the user's withdrawal records in an activity built on PagedListDelegate. This class
 * supplies the row layout and its binding, the endpoint and the JSON-to-row conversion, and the
 * base class calls request and convert and shows the list. Each record becomes one
 * MultipleItemEntity with title, time, amount and status fields, which the adapter writes into
 * item_withdraw_record. A "withdraw_success" event makes the list reload.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现明细: the user's withdrawal requests, newest first: where to, how much, when and how far
 * the request has got (审核中, ...).
 */
public class WithdrawListDelegate extends PagedListDelegate<MultipleItemEntity> {

    /**
     * Launch intent; it carries no extras.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, WithdrawListDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.inclue_title_recycler;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        final BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> adapter = new BaseQuickAdapter<MultipleItemEntity, BaseViewHolder>(R.layout.item_withdraw_record, new ArrayList<MultipleItemEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
                helper.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
                helper.setText(R.id.tvTime, (String) item.getField(CommonOb.MultipleFields.TIME));
                // Amounts show as debits, e.g. amount "12.50" displays as "-12.50".
                helper.setText(R.id.tvMoney, "-" + item.getField(CommonOb.MultipleFields.PRICE));
                helper.setText(R.id.tvStatus, (String) item.getField(CommonOb.MultipleFields.STATUS));
            }
        };
        // Toolbar title, the adapter, and the text shown when no record comes back.
        showList("提现明细", adapter, "暂无提现记录");
    }

    @Override
    RestClientBuilder request() {
        // Only the URL is set here; the caller gets the builder to complete and send.
        return RestClient.builder().url("v1/member/withdraw-record");
    }

    @Override
    List<MultipleItemEntity> convert(String response) {
        final JSONArray list = JSON.parseObject(response).getJSONObject("data").getJSONArray("list");
        // A missing list counts as empty, giving zero rows rather than an exception.
        final int size = list == null ? 0 : list.size();
        final List<MultipleItemEntity> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JSONObject record = list.getJSONObject(i);
            // Example: type_name "银行卡" and account "1234" give the title "提现到银行卡 1234"; the other
            // fields are copied as strings.
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.TITLE, "提现到" + record.getString("type_name")
                            + " " + record.getString("account"))
                    .setField(CommonOb.MultipleFields.TIME, record.getString("created_at"))
                    .setField(CommonOb.MultipleFields.PRICE, record.getString("amount"))
                    .setField(CommonOb.MultipleFields.STATUS, record.getString("status_name"))
                    .build());
        }
        return rows;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base handling runs first; then a successful withdrawal reloads the list so the new
        // record appears.
        super.onMessageEvent(event);
        if ("withdraw_success".equals(event.getAction())) {
            onRefresh();
        }
    }
}
