/*
 * Shows a paged history of point records. onBindView sets the toolbar and title, builds the list
 * with its empty-state view, then loads page one. After that, both the adapter's load-more
 * callback and a delayed "sign_in" event call getData. Each successful response is parsed from its
 * "data" array into list entities. Page one replaces the list and later pages are appended, and
 * the shared mPage counter is then advanced. Each request's Call is added to mCalls, which the
 * base class supplies.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.adapter.IntegralHistoryAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The route path lets the router open this screen by path rather than by class.
 */
@Route(path = "/mine/integral/history")
public class IntegralHistoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tv1)
    AppCompatTextView mTv1;
    @BindView(R2.id.ivGold)
    AppCompatImageView mIvGold;
    @BindView(R2.id.tv2)
    AppCompatTextView mTv2;
    @BindView(R2.id.tvNumber)
    AppCompatTextView mTvNumber;
    @BindView(R2.id.layoutNumber)
    ConstraintLayout mLayoutNumber;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    private IntegralHistoryAdapter mAdapter;
    private String mRule = "";

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_interal_history;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("积分记录");
        // initRecyclerView must run first, because getData passes mAdapter to the error handler
        // right away and the success callback uses it too.
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new IntegralHistoryAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // The adapter calls onLoadMoreRequested when the list scrolls to its end, which fetches
        // the page held in mPage.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // The empty view is inflated without a parent; the adapter shows it while its data list is
        // empty.
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        AppCompatTextView tvText = view.findViewById(R.id.tvText);
        tvText.setText("暂无数据");
        mAdapter.setEmptyView(view);
    }

    /**
     * Next page to request, starting at 1; it is advanced only after a successful response and
     * reset to 1 by the sign_in event, so a failed request leaves it unchanged and a retry asks
     * for the same page.
     */
    private int mPage = 1;

    private void getData() {
        // Posts page and a page size of 20 as a raw body; the response is handled asynchronously
        // in onSuccess.
        Call<String> call = RestClient.builder()
                .url("v1/user-sign/history")
                .params("page", mPage)
                .params("pageSize", 20)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject parseObject = JSON.parseObject(response);
                        JSONArray jsonArray = parseObject.getJSONArray("data");
                        // A missing or null "data" array yields a size of zero, so an empty page
                        // is handled like a page with no rows.
                        int realSize = jsonArray == null ? 0 : jsonArray.size();
                        List<MultipleItemEntity> lists = new ArrayList<>();
                        for (int i = 0; i < realSize; i++) {
                            JSONObject toJSON = jsonArray.getJSONObject(i);
                            // Each record's JSON keys are stored under the multiple-field keys
                            // that IntegralHistoryAdapter reads, e.g. "date" under TIME and
                            // "order_sn" under PRICE.
                            lists.add(MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, toJSON.getString("avatar"))
                                    .setField(CommonOb.MultipleFields.TITLE, toJSON.getString("type"))
                                    .setField(CommonOb.MultipleFields.TIME, toJSON.getString("date"))
                                    .setField(CommonOb.MultipleFields.PRICE, toJSON.getString("order_sn"))
                                    .setField(CommonOb.MultipleFields.TEXT, toJSON.getString("text"))
                                    .build());
                        }
                        if (lists.size() == 0) {
                            // With no rows, load-more is ended and passing true hides the end
                            // footer, so no further page is requested by scrolling.
                            mAdapter.loadMoreEnd(true);
                            if (mPage == 1) {
                                mAdapter.setNewData(mAdapter.getData());
                                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                            }
                        }
                        if (mPage == 1) {
                            // On page one the new rows replace everything, so a reload after
                            // sign_in drops old rows; load-more is switched off if the rows do not
                            // fill the screen.
                            mAdapter.setNewData(lists);
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        } else {
                            // Later pages first mark the pending load-more as finished, then
                            // append below the existing rows.
                            mAdapter.loadMoreComplete();
                            mAdapter.addData(lists);
                        }
                        // For example, the first success turns 1 into 2, so the next load-more
                        // asks for page 2.
                        mPage++;
                    }
                })
                .error(new GlobleRecyclerError(mAdapter))
                .build()
                .postRaw();
        mCalls.add(call);
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ("sign_in".equals(event.getAction())) {
            // The handler uses the looper of the thread delivering the event; after 500 ms the
            // list restarts from page one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPage = 1;
                    getData();
                }
            }, 500);
        }
    }
}
