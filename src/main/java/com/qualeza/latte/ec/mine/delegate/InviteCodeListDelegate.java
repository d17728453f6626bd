/*
 * Shows a list of invite codes with pull-to-refresh and paged loading. getData requests a page of
 * 10 and parses data.list into list entities. Page one replaces the rows and later pages are
 * appended, then the page counter moves on. A pull-to-refresh or a "sign_in" event resets the page
 * to 1 and bumps mGeneration, so a reply to any request sent before that reset is ignored when it
 * arrives. The swipe spinner is turned on for page-one loads and turned off when a current reply
 * comes back.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.qualeza.latte.ec.mine.adapter.InviteCodeAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 邀请码列表
 */
public class InviteCodeListDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private InviteCodeAdapter mAdapter;

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * Returns an explicit intent for this activity; the caller still has to start it.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, InviteCodeListDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.inclue_title_recycler;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("邀请码列表");
        getData();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Pull gestures on the swipe layout call onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new InviteCodeAdapter(R.layout.item_invite_code, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Scrolling to the end of the list calls onLoadMoreRequested, which requests the page held
        // in page.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        AppCompatTextView tvText = view.findViewById(R.id.tvText);
        tvText.setText("暂无数据");
        mAdapter.setEmptyView(view);
    }

    /**
     * Next page to request, starting at 1; it is advanced only by a reply whose generation is
     * still current.
     */
    private int page = 1;
    /**
     * Bumped on every reset; each request captures its value so that replies to older requests can
     * be recognised.
     */
    private int mGeneration = 0;

    private void getData() {
        // Example: a load-more for page 3 is sent with generation 0, then the user refreshes
        // (generation 1, page 1); when the page-3 reply arrives, 0 differs from 1, so it neither
        // appends rows nor moves page.
        final int generation = mGeneration;
        // The spinner is shown only for first-page loads; the null check covers calls made after
        // the bindings are cleared.
        if (page == 1 && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        Call<String> call = RestClient.builder()
                .url("v1/member/code-list")
                .params("page", page)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (generation != mGeneration) {
                            return;
                        }
                        // Stops the spinner started for a page-one load or by the user's pull.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        JSONObject parseObject = JSON.parseObject(response);
                        JSONObject jsonData = parseObject.getJSONObject("data");
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        // A missing "list" array gives zero rows, which ends load-more below.
                        int realSize = jsonArray == null ? 0 : jsonArray.size();
                        List<MultipleItemEntity> lists = new ArrayList<>();
                        for (int i = 0; i < realSize; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getIntValue gives 0 when "is_use" is absent, so STATUS is true only
                            // for a non-zero value.
                            int isUse = jsonObject.getIntValue("is_use");
                            String code = jsonObject.getString("code");
                            String useUsername = jsonObject.getString("use_username");
                            String orderSn = jsonObject.getString("order_sn");
                            String createdAt = jsonObject.getString("created_at");
                            String useAt = jsonObject.getString("use_at");
                            lists.add(MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.STATUS, isUse != 0)
                                    .setField(CommonOb.MultipleFields.TITLE, orderSn)
                                    .setField(CommonOb.MultipleFields.TEXT, code)
                                    .setField(CommonOb.MultipleFields.NAME, useUsername)
                                    .setField(CommonOb.MultipleFields.TIME, createdAt)
                                    .setField(CommonOb.MultipleFields.TAG, useAt)
                                    .build());
                        }
                        if (lists.size() == 0) {
                            // An empty page ends load-more with the footer hidden; otherwise the
                            // pending load is marked complete so the next page can be requested.
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        if (page == 1) {
                            // Page one replaces all rows; load-more is disabled when these rows do
                            // not fill the screen.
                            mAdapter.setNewData(lists);
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        } else {
                            mAdapter.addData(lists);
                        }
                        // For example, after the first page-one reply page becomes 2, so the next
                        // load-more fetches page 2.
                        page++;
                    }
                })
                .error(new GlobleRefreshRecyclerError(mAdapter,mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Bumping the generation before requesting makes any in-flight reply for an older page
        // stale.
        mGeneration++;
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
            // After 500 ms the list restarts from page one, with the same generation bump as a
            // refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    mGeneration++;
                    getData();
                }
            }, 500);
        }
    }
}
