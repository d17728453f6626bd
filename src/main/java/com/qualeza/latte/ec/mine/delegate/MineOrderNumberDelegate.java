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
import com.qualeza.latte.ec.mine.adapter.MineOrderTeamAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 团队订单: the orders of the user's team members, with the reward each brings; the count and the
 * total reward on top. A row opens the order (MineTeamOrderDetailActivity).
 */
public class MineOrderNumberDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvOrderCount)
    AppCompatTextView mTvOrderCount;
    @BindView(R2.id.tvRewardTotal)
    AppCompatTextView mTvRewardTotal;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private MineOrderTeamAdapter mAdapter;
    private int mPage = 1;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineOrderNumberDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_order_number;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("团队订单");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MineOrderTeamAdapter(R.layout.item_mine_order_team, new ArrayList<MultipleItemEntity>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final int id = mAdapter.getItem(position).getField(CommonOb.MultipleFields.ID);
                startActivity(MineTeamOrderDetailActivity.newInstance(mContext, id));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("团队暂无订单");
        mAdapter.setEmptyView(empty);
        getData();
    }

    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/order/team-list")
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        mTvOrderCount.setText(String.valueOf(data.getIntValue("count")));
                        mTvRewardTotal.setText(data.getString("reward_total"));
                        final JSONArray list = data.getJSONArray("list");
                        final int size = list == null ? 0 : list.size();
                        final List<MultipleItemEntity> rows = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject order = list.getJSONObject(i);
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
