/*
 * Shows the steps of an after-sales request as a list. The caller passes the full detail reply as
 * a string extra, and onBindView reads it back. convert then turns data.record into one row per
 * step, and ProgressAdapter.create wraps those rows for the recycler view.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.adapter.ProgressAdapter;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后进度：售后详情接口返回的 data.record，最新的一步在最上面
 */
public class AuditProgressDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * json 为售后详情接口（v1/sales/detail）的完整返回
     */
    public static Intent newInstance(Context context, String json) {
        // The whole reply travels in the intent, so this screen makes no request of its own.
        final Intent intent = new Intent(context, AuditProgressDelegate.class);
        intent.putExtra("json", json);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_audit_progress;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("售后进度");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A missing extra reaches convert as null, and convert returns an empty list for it.
        mRecyclerView.setAdapter(ProgressAdapter.create(convert(getIntent().getStringExtra("json"))));
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    /**
     * 有说明文字的步骤为类型 1（显示说明），否则为类型 2
     */
    private List<MultipleItemEntity> convert(String json) {
        final List<MultipleItemEntity> entities = new ArrayList<>();
        // Null or empty text yields no rows without parsing.
        if (TextUtils.isEmpty(json)) {
            return entities;
        }
        final JSONObject data = JSON.parseObject(json).getJSONObject("data");
        // A missing data or record gives an empty list; the steps keep the order they have in
        // record.
        final JSONArray record = data == null ? null : data.getJSONArray("record");
        final int size = record == null ? 0 : record.size();
        for (int i = 0; i < size; i++) {
            final JSONObject step = record.getJSONObject(i);
            final String content = step.getString("content");
            // A step with content "" becomes type 2, and one with content 请寄回商品 becomes type 1.
            // Either way the content is stored in NAME.
            entities.add(MultipleItemEntity.builder()
                    .setItemType(TextUtils.isEmpty(content) ? 2 : 1)
                    .setField(CommonOb.MultipleFields.TITLE, step.getString("title"))
                    .setField(CommonOb.MultipleFields.NAME, content)
                    .setField(CommonOb.MultipleFields.TIME, step.getString("time"))
                    .build());
        }
        return entities;
    }
}
