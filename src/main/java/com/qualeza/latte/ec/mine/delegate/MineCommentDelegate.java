package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.adapter.CommentUnDoAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 评价中心: the goods of the user's finished orders that still wait for a comment (type 11). A row's
 * 去评价 opens CommentPublishDelegate; a published comment ("comment_success") leaves the list.
 */
public class MineCommentDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private CommentUnDoAdapter mAdapter;
    private int mType = 11;
    private int mPage = 1;

    public static Intent newInstance(Context context, int type) {
        final Intent intent = new Intent(context, MineCommentDelegate.class);
        intent.putExtra("type", type);
        return intent;
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.inclue_title_recycler;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mType = getIntent().getIntExtra("type", 11);
        mTvTitle.setText("待评价");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommentUnDoAdapter(R.layout.item_comment_undo, new ArrayList<MultipleItemEntity>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("暂无待评价的商品");
        mAdapter.setEmptyView(empty);
        getData();
    }

    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/goods-evaluate/list")
                .params("type", mType)
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        final JSONArray list = JSON.parseObject(response).getJSONObject("data").getJSONArray("list");
                        final int size = list == null ? 0 : list.size();
                        final List<MultipleItemEntity> rows = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject goods = list.getJSONObject(i);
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
                        if (mPage == 1) {
                            mAdapter.setNewData(rows);
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        } else {
                            mAdapter.addData(rows);
                        }
                        if (size == 0) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mPage++;
                    }
                })
                .error(new GlobleRefreshRecyclerError(mAdapter, mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ("comment_success".equals(event.getAction()) || "sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
