/*
 * Shows the user's after-sales applications as a paged, sectioned list with keyword search, pull
 * to refresh and load-more, and lets one be withdrawn after a confirm dialog. getList() asks for
 * one page of 10 with the current page and keywords. Its success callback drops replies from an
 * older request generation, attaches load-more and the empty view on the first reply, and then
 * replaces or appends rows. onRefresh() resets paging and bumps the generation. A search, a
 * successful withdrawal and onResume after certain events all reload through onRefresh(). Every
 * request's Call is added to the inherited mCalls.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.mine.adapter.OrderReturnHistoryAdapter;
import com.qualeza.latte.ec.mine.adapter.OrderReturnListSectionBean;
import com.qualeza.latte.ec.mine.convert.OrderReturnDataConvert;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.ui.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 售后申请记录：每条售后单一个分组，可查看详情或撤销申请
 */
public class OrderReturnHistoryDelegate extends BaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout = null;
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView = null;
    @BindView(R2.id.et_search_view)
    SearchView mEtSearchView;

    /**
     * Created in onBindView. The success callback returns early while it is still null.
     */
    private OrderReturnHistoryAdapter mAdapter = null;
    /**
     * Set by onMessageEvent and consumed by onResume, so the list reloads when the screen is shown
     * again rather than at the moment the event arrives.
     */
    private boolean isRefresh;
    /**
     * Becomes true on the first successful reply, so load-more and the empty view are attached
     * only once.
     */
    private boolean isSetting = false;
    /**
     * The 1-based page sent with the next request. onRefresh resets it to 1, and it advances only
     * after a reply whose count was still above mCurrentCount.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * The number of items received so far. It is compared with the server's count to decide when
     * the list is complete.
     */
    private int mCurrentCount = 0;
    private String keywords = "";
    /**
     * Bumped by onRefresh. Each request captures the value it started with, and a reply whose
     * value no longer matches is dropped. This keeps a late page from an earlier search or refresh
     * out of the new list.
     */
    private int mRequestGeneration = 0;

    public static OrderReturnHistoryDelegate newInstance() {
        return new OrderReturnHistoryDelegate();
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_order_return_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mSwipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OrderReturnHistoryAdapter(R.layout.item_order_return_history_list,
                R.layout.item_order_return_list_header, new ArrayList<>());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the cancel button of a row opens the dialog; any other child click is
                // ignored.
                if (view.getId() == R.id.tvCancel) {
                    // The null check skips a position that maps to no item.
                    final OrderReturnListSectionBean item = mAdapter.getItem(position);
                    if (item != null) {
                        showCancelDialog(item.getItemId());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mEtSearchView.setSearchHint("产品名称/收货人");
        mEtSearchView.setListener(new SearchView.OnSearchViewListener() {
            @Override
            public void onSearchClick(String text) {
                // The new keywords take effect through onRefresh, which starts again from page 1
                // under a new generation.
                keywords = text;
                onRefresh();
            }
        });
        // The first page loads at once, with the empty keywords.
        getList();
    }

    private void getList() {
        // Captured now so the callback can tell whether a refresh happened while this request was
        // in flight.
        final int generation = mRequestGeneration;
        final Call call = RestClient.builder()
                .url("v1/sales/index")
                .params("pageSize", pageSize)
                .params("page", page)
                .params("keywords", keywords)
                .success(response -> {
                    if (generation != mRequestGeneration) {
                        return;
                    }
                    // Ends a pull-to-refresh spinner if one is showing, whichever way the request
                    // started.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (mAdapter == null) {
                        return;
                    }
                    // Attaching load-more here means onLoadMoreRequested cannot fire before the
                    // first reply has arrived.
                    if (!isSetting) {
                        isSetting = true;
                        mAdapter.setOnLoadMoreListener(OrderReturnHistoryDelegate.this, mRecyclerView);
                        // Load-more is requested once only 4 items remain below the visible ones.
                        mAdapter.setPreLoadNumber(4);
                        final View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
                        final AppCompatTextView tvText = emptyView.findViewById(R.id.tvText);
                        tvText.setText("暂无售后记录");
                        mAdapter.setEmptyView(emptyView);
                    }
                    // The reply's data object holds the rows under data and the total under count.
                    // A missing array counts as 0 rows.
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    final JSONArray items = data.getJSONArray("data");
                    final int size = items == null ? 0 : items.size();
                    final int count = data.getIntValue("count");
                    // Example with count 12: page 1 brings 10 items, so mCurrentCount becomes 10
                    // and page becomes 2. Page 2 brings 2, so mCurrentCount becomes 12 and page
                    // becomes 3. The next load-more sees 12 >= 12 and ends the list. With count 0
                    // on page 1, the list is emptied so the empty view shows.
                    if (mCurrentCount >= count) {
                        mAdapter.loadMoreEnd();
                        if (page == 1) {
                            mAdapter.setNewData(new ArrayList<>());
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        }
                    } else {
                        mAdapter.loadMoreComplete();
                        // The converter parses the whole response again, producing section beans.
                        final List<OrderReturnListSectionBean> list = new OrderReturnDataConvert().convert(response);
                        if (page == 1) {
                            mAdapter.setNewData(list);
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        } else {
                            mAdapter.addData(list);
                        }
                        // size is the number of raw items in this reply, not the number of beans
                        // the converter produced.
                        mCurrentCount += size;
                        page++;
                    }
                })
                .error(new GlobleRefreshRecyclerError(mAdapter, mSwipeRefreshLayout))
                .build()
                .get();
        mCalls.add(call);
    }

    private void showCancelDialog(int id) {
        new AlertDialog.Builder(mContext)
                .setMessage("确定撤销该售后申请吗？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    cancelApply(id);
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    /**
     * 撤销售后申请
     */
    private void cancelApply(int id) {
        final Call call = RestClient.builder()
                .url("v1/sales/refuse")
                .loader(_mActivity)
                .params("id", id)
                .success(response -> {
                    showMessage("已撤销申请");
                    // Other screens learn of the withdrawal through this event, which carries the
                    // id. This list reloads itself directly on the next line.
                    EventBus.getDefault().post(new MessageEvent<>("return_cancel", id));
                    onRefresh();
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            // Cleared before reloading, so one event causes only one reload.
            isRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    @Override
    public void onRefresh() {
        // Resetting page and count before bumping the generation makes the next reply replace the
        // list rather than append to it.
        page = 1;
        mCurrentCount = 0;
        mRequestGeneration++;
        getList();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        final String action = event.getAction();
        // Only these three actions mark the list as stale; any other event is left to the base
        // class.
        if ("sign_in".equals(action) || "return_apply_success".equals(action) || "send_back".equals(action)) {
            isRefresh = true;
        }
    }

    @Override
    public void onDestroyView() {
        // The search listener captures this fragment, so it is removed before the view is torn
        // down.
        mEtSearchView.setListener(null);
        super.onDestroyView();
    }
}
