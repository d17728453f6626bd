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
import com.qualeza.latte.ec.mine.adapter.FreezeIncomeAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Income by the orders of the user's customers and team: type 1 the income still frozen (the
 * order is not done yet), type 2 the income settled. The total on top, then one row per order.
 */
public class FreezeIncomeDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    public static final int TYPE_FREEZE = 1;
    public static final int TYPE_SETTLED = 2;

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvTotalTitle)
    AppCompatTextView mTvTotalTitle;
    @BindView(R2.id.tvTotal)
    AppCompatTextView mTvTotal;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private FreezeIncomeAdapter mAdapter;
    private int mType = TYPE_FREEZE;
    private int mPage = 1;

    public static Intent newInstance(Context context, int type) {
        final Intent intent = new Intent(context, FreezeIncomeDelegate.class);
        intent.putExtra("type", type);
        return intent;
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_freeze_income;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mType = getIntent().getIntExtra("type", TYPE_FREEZE);
        mTvTitle.setText(mType == TYPE_FREEZE ? "冻结收益" : "已结算收益");
        mTvTotalTitle.setText(mType == TYPE_FREEZE ? "冻结中(元)" : "已结算(元)");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FreezeIncomeAdapter(R.layout.item_freeze_income, new ArrayList<MultipleItemEntity>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("暂无收益");
        mAdapter.setEmptyView(empty);
        getData();
    }

    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/member/profit-list")
                .params("type", mType)
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        mTvTotal.setText(data.getString("total"));
                        final JSONArray list = data.getJSONArray("list");
                        final int size = list == null ? 0 : list.size();
                        final List<MultipleItemEntity> rows = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject income = list.getJSONObject(i);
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
        if ("sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
