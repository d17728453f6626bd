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

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.adapter.MineIntegralAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的积分: the points the user holds and every record of points got or spent (an order's reward
 * with its number and buyer; a check-in, biz code 7, or an exchange, 21, with what it was). 签到记录
 * opens the check-in history.
 */
public class MineIntegralDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.tvIntegral)
    AppCompatTextView mTvIntegral;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private MineIntegralAdapter mAdapter;
    private int mPage = 1;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineIntegralDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.tvRight)
    void onHistoryClick() {
        ARouter.getInstance().build("/mine/integral/history").navigation();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_integral;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("我的积分");
        mTvRight.setText("签到记录");
        mTvRight.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MineIntegralAdapter(R.layout.item_mine_integral, new ArrayList<MultipleItemEntity>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("暂无积分记录");
        mAdapter.setEmptyView(empty);
        getData();
    }

    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/integration/points-page")
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        mTvIntegral.setText(String.valueOf(data.getIntValue("integral")));
                        final JSONArray list = data.getJSONArray("list");
                        final int size = list == null ? 0 : list.size();
                        final List<MultipleItemEntity> rows = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject record = list.getJSONObject(i);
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
