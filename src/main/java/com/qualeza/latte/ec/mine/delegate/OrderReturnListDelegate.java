/*
 * Shows a paged, searchable list of after-sales requests in a fragment with pull-to-refresh and
 * load-more. Each page is requested from v1/sales/list with the current page, page size and search
 * keywords. The success callback reads the server count and items, then replaces or appends
 * adapter data and advances page and mCurrentCount. Pull-to-refresh, a search and a deferred
 * refresh in onResume all restart paging through onRefresh, which also bumps a generation counter
 * so that responses to requests sent before the reset are dropped. Message events only set a flag,
 * and the reload itself waits for onResume.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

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
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.mine.adapter.OrderReturnListAdapter;
import com.qualeza.latte.ec.mine.adapter.OrderReturnListSectionBean;
import com.qualeza.latte.ec.mine.convert.OrderReturnDataApplyConvert;
import com.qualeza.latte.ec.mine.convert.OrderReturnDataConvert;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 售后申请记录
 */
public class OrderReturnListDelegate extends BaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout = null;
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView = null;
    @BindView(R2.id.et_search_view)
    SearchView mEtSearchView;

    /**
     * Overwritten in onBindView with the "type" argument that newInstance stores.
     */
    private int type = 5;
    private OrderReturnDataConvert mConverter = null;
    private OrderReturnListAdapter mAdapter = null;
    /**
     * Set by a sign_in or return_apply_success event and consumed once in onResume, so the reload
     * runs when the fragment is shown again.
     */
    private boolean isRefresh;
    /**
     * Next page to request, starting at 1; advanced only after a page with new items arrives, and
     * reset to 1 by onRefresh.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Guards the one-time setup of the load-more listener and empty view inside the first
     * successful response.
     */
    private boolean isSetting = false;
    /**
     * Running total of raw items received since the last reset, compared with the server count to
     * detect the end of the list.
     */
    private int mCurrentCount = 0;
    private String keywords = "";
    /**
     * Incremented on every refresh; each request captures the value when it starts, and its
     * response is ignored if the value has changed since.
     */
    private int mRequestGeneration = 0;

    /**
     * Stores type in the arguments bundle that onBindView reads back.
     */
    public static OrderReturnListDelegate newInstance(int type) {
        OrderReturnListDelegate delegate = new OrderReturnListDelegate();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_order_return_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        type = getArguments().getInt("type");
        mSwipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        initRefreshLayout();
        initRecyclerView();

        mEtSearchView.setSearchHint("产品名称/收货人");
        // A search keeps its keyword for all later pages and refreshes until another search
        // replaces it, and restarts from the first page.
        mEtSearchView.setListener(new SearchView.OnSearchViewListener() {
            @Override
            public void onSearchClick(String text) {
                keywords = text;
                onRefresh();
            }
        });
        // The first load uses the default page 1 and generation 0 without going through onRefresh.
        getList();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(isRefresh){
            isRefresh = false;
            onRefresh();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new OrderReturnListAdapter(R.layout.item_order_return_item_list,
                R.layout.item_order_return_list_header, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
    }

    public void getList() {
        // Captured so the callback can tell whether a refresh started after this request was sent.
        final int generation = mRequestGeneration;
        Call call = RestClient.builder()
                .url("v1/sales/list")
                .params("pageSize", pageSize)
                .params("page", page)
                .params("keywords", keywords)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (mAdapter != null) {
                            // Load-more and the empty view are attached only once, on the first
                            // successful response; setPreLoadNumber(4) lets the adapter ask for
                            // the next page before the last item is reached.
                            if (!isSetting) {
                                isSetting = true;

                                mAdapter.setOnLoadMoreListener(OrderReturnListDelegate.this, mRecyclerView);
                                mAdapter.setPreLoadNumber(4);

                                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
                                AppCompatTextView appCompatTextView = emptyView.findViewById(R.id.tvText);
                                appCompatTextView.setText("暂无售后申请数据");
                                mAdapter.setEmptyView(emptyView);
                            }

                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            JSONArray items = data.getJSONArray("items");
                            // size counts the raw items in this page, while count is the server
                            // total. The adapter rows are built separately by the converter, so
                            // size, not the row count, is what advances mCurrentCount.
                            int size = items.size();
                            int count = data.getIntValue("count");
                            // The end is detected from what was already received, before this page
                            // is counted. Example with count 23 and pageSize 10: pages 1 to 3
                            // bring mCurrentCount to 10, 20 and 23, and the fourth response sees
                            // 23 >= 23 and ends loading. With count 0 on page 1, the list is
                            // cleared so the empty view shows.
                            if (mCurrentCount >= count) {
                                mAdapter.loadMoreEnd();//加载结束
                                if (page == 1) {
                                    mAdapter.setNewData(new ArrayList<>());
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);//当数量不满一页时，默认是否需要没有更多数据布局
                                }
                            } else {
                                mAdapter.loadMoreComplete();//加载完毕
                                // Rows come from a separate parse of the whole response by the
                                // converter.
                                List<OrderReturnListSectionBean> dataListList = new OrderReturnDataApplyConvert().convert(response);
                                if (page == 1) {
                                    mAdapter.setNewData(dataListList);
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);//当数量不满一页时，默认是否需要没有更多数据布局
                                } else {
                                    mAdapter.addData(dataListList);
                                }
                                mCurrentCount += size;
                                page++;//页码自+1
                            }

                        }

                    }
                }).error(new GlobleRefreshRecyclerError(mAdapter, mSwipeRefreshLayout))
                .build()
                .get();
        // Kept in the inherited mCalls list together with the fragment's other requests.
        mCalls.add(call);
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues with the current page and generation, so a refresh in between discards this
        // page's response.
        getList();
    }


    @Override
    public void onRefresh() {
        // Resetting both counters and bumping the generation makes the next response replace the
        // list, and any page still in flight is dropped when it arrives.
        page = 1;
        mCurrentCount = 0;
        mRequestGeneration++;
        getList();
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String action = event.getAction();
        // Either event only marks the list as stale; the reload happens in onResume.
        if(action.equals("sign_in")||action.equals("return_apply_success")){
            isRefresh = true;
        }
    }


    @Override
    public void onDestroyView() {
        // Clears the search callback before the parent tears down the view.
        mEtSearchView.setListener(null);
        super.onDestroyView();
    }
}
