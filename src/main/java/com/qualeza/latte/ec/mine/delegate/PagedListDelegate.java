package com.qualeza.latte.ec.mine.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.net.callback.ISuccess;

import java.util.List;

import retrofit2.Call;

/**
 * A record screen of the personal centre that lists rows page by page: the toolbar with its back
 * icon and title, pull to refresh (page 1 again) and load-more (the next page of 10; an empty page
 * ends the list), with a text when there are no rows. A screen names its request in request() and
 * turns a reply into rows (and shows whatever else it reads from it) in convert().
 */
abstract class PagedListDelegate<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    BaseQuickAdapter<T, ?> mAdapter;
    private int mPage = 1;
    private int mGeneration = 0;

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    /** The list's url with the screen's own params; the page and its size are added to it. */
    abstract RestClientBuilder request();

    /** The rows of one page's reply. */
    abstract List<T> convert(String response);

    /** Sets up the toolbar, the refresh and the list of the adapter, then asks for page 1. */
    void showList(String title, BaseQuickAdapter<T, ?> adapter, String emptyText) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText(title);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText(emptyText);
        mAdapter.setEmptyView(empty);
        getData();
    }

    private void getData() {
        final int generation = mGeneration;
        final Call<String> call = request()
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (generation != mGeneration) {
                            return;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        final List<T> rows = convert(response);
                        if (mPage == 1) {
                            mAdapter.setNewData(rows);
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        } else {
                            mAdapter.addData(rows);
                        }
                        if (rows.isEmpty()) {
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
        mGeneration++;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }
}
