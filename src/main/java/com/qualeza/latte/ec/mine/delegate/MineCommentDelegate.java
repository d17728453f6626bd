/*
 * Lists goods awaiting a comment from v1/goods-evaluate/list, using the type taken from the
 * launching intent. convert() turns each entry into a row for CommentUnDoAdapter, and each row
 * keeps the entry, order and goods ids next to its display fields. The screen reloads on
 * comment_success and on sign_in.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.mine.adapter.CommentUnDoAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价中心: the goods of the user's finished orders that still wait for a comment (type 11). A row's
 * 去评价 opens CommentPublishDelegate; a published comment ("comment_success") leaves the list.
 */
public class MineCommentDelegate extends PagedListDelegate<MultipleItemEntity> {

    /**
     * 11 is both the initial value and the fallback when the intent has no "type" extra.
     */
    private int mType = 11;

    public static Intent newInstance(Context context, int type) {
        final Intent intent = new Intent(context, MineCommentDelegate.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.inclue_title_recycler;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The type is read before showList, so request() already sends the intent's value.
        mType = getIntent().getIntExtra("type", 11);
        showList("待评价", new CommentUnDoAdapter(R.layout.item_comment_undo, new ArrayList<MultipleItemEntity>()), "暂无待评价的商品");
    }

    @Override
    RestClientBuilder request() {
        return RestClient.builder().url("v1/goods-evaluate/list").params("type", mType);
    }

    @Override
    List<MultipleItemEntity> convert(String response) {
        // A null list gives size 0 and an empty result.
        final JSONArray list = JSON.parseObject(response).getJSONObject("data").getJSONArray("list");
        final int size = list == null ? 0 : list.size();
        final List<MultipleItemEntity> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final JSONObject goods = list.getJSONObject(i);
            // getIntValue yields 0 for an absent key, so an entry without order_id gets ORDER_ID 0
            // rather than null. TAG holds display text with the 订单号： prefix, not the bare order
            // number.
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ID, goods.getIntValue("id"))
                    .setField(CommonOb.MultipleFields.ORDER_ID, goods.getIntValue("order_id"))
                    .setField(CommonOb.MultipleFields.GOODS_ID, goods.getIntValue("goods_id"))
                    .setField(CommonOb.MultipleFields.IMAGE_URL, goods.getString("goods_thumb"))
                    .setField(CommonOb.MultipleFields.TITLE, goods.getString("goods_name"))
                    .setField(CommonOb.MultipleFields.TEXT, goods.getString("sku_properties_name"))
                    .setField(CommonOb.MultipleFields.TAG, "订单号：" + goods.getString("order_sn"))
                    .build());
        }
        return rows;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Either action reloads the list after the base class has handled the event.
        if ("comment_success".equals(event.getAction()) || "sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
