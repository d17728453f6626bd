/*
 * Shows the member's saved addresses as a paged, searchable list. Each fetch asks the server for
 * one page, using the current page number and keywords. The response either replaces the list
 * (page 1) or is appended (later pages), until the number of items shown reaches the server's
 * total. A search, a delete, or a refresh flagged by an event restarts from page 1 and bumps a
 * request counter. Responses that belong to an earlier counter value are then ignored. Adding goes
 * to the address-add screen, and deleting asks for confirmation first.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ContentStatus;
import com.qualeza.latte.ec.cart.AddressListDataConverter;
import com.qualeza.latte.ec.cart.adapter.AddressListAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.SearchView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Routed under this path so other modules can open the list by path instead of by class.
 */
@Route(path = "/order/address/list")
public class AddressListDelegate extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.et_search_view)
    SearchView mEtSearchView;
    /**
     * Set by onMessageEvent and consumed in onResume, so the reload happens when the screen is
     * shown again and not while it is hidden.
     */
    private boolean isRefresh;
    /**
     * Next page to request; it starts at 1 and moves up only after a response that added items.
     */
    private int page = 1;
    private int pageNum = 10;
    /**
     * Becomes true on the first accepted response, which is when the adapter, load-more listener
     * and empty view are attached, once only.
     */
    private boolean isSetting = false;
    private AddressListDataConverter converter = null;
    private LinearLayoutManager linearLayoutManager = null;
    private AddressListAdapter adapter = null;
    /**
     * Number of items currently shown, compared with the server's total to decide whether more
     * pages remain.
     */
    private int mCurrentCount = 0;
    /**
     * Advanced when the list restarts from page 1, so responses to older requests are ignored.
     */
    private int mRequestId = 0;
    private String keywords = "";
    /**
     * Read from the "flag" extra and passed both to the adapter and to the add screen.
     */
    boolean isOrderSure;

    public static Intent newInstance(Context context) {
        return new Intent(context, AddressListDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layoutAdd)
    public void onAddClick() {
        startActivity(AddressAddDelegate.newInstance(mContext, ContentStatus.CREATE, 0, isOrderSure));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_user_address;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("地址列表");
        mEtSearchView.setSearchHint("姓名/电话/地址");
        mEtSearchView.setListener(new SearchView.OnSearchViewListener() {
            @Override
            public void onSearchClick(String keywords) {
                // A new search discards the old paging state and invalidates responses still in
                // flight, then loads page 1 with the new keywords.
                AddressListDelegate.this.keywords = keywords;
                page = 1;
                mCurrentCount = 0;
                mRequestId++;
                getAddressList();
            }
        });
        linearLayoutManager = new LinearLayoutManager(mContext);// 实例化线性的layoutmanager
        mRecyclerView.setLayoutManager(linearLayoutManager);// 添加到recyclerview
        // The adapter starts empty and is attached to the RecyclerView only when the first
        // response arrives.
        adapter = AddressListAdapter.create(new ArrayList<>());
        adapter.setParentDelegate(this);
        // The flag is read before the first fetch, so the adapter knows it from the start.
        isOrderSure = getIntent().getBooleanExtra("flag", false);
        adapter.setOrderSure(isOrderSure);
        getAddressList();
    }

    private void getAddressList() {
        // Captured at send time. For example, if a search raises mRequestId from 0 to 1 while page
        // 2 is loading, the page-2 response still carries 0 and is dropped.
        final int requestId = mRequestId;
        Call call = RestClient.builder()
                .url("v1/member-address/list")
                .params("page", page)
                .params("pageNum", pageNum)
                .params("keywords", keywords)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (requestId != mRequestId) {
                            return;
                        }
                        if (adapter != null) {
                            if (!isSetting) {
                                isSetting = true;
                                converter = new AddressListDataConverter();
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(AddressListDelegate.this, mRecyclerView);
                                // The empty view inflates without a parent; the adapter shows it
                                // whenever the list has no items.
                                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
                                AppCompatTextView tvText = emptyView.findViewById(R.id.tvText);
                                tvText.setText("暂无数据");
                                adapter.setEmptyView(emptyView);
                            }
                            JSONObject responseObject = JSON.parseObject(response);
                            // data.count is the server's total for the current keywords, not the
                            // size of this page.
                            int count = responseObject.getJSONObject("data").getIntValue("count");
                            // Reached when nothing remains to load. With a total of 0 on page 1, 0
                            // >= 0 clears the list so the empty view shows. With a total of 25 and
                            // 10 per page, after three pages 25 >= 25 ends load-more.
                            if (mCurrentCount >= count) {
                                adapter.loadMoreEnd(true);
                                if (page == 1) {
                                    adapter.setNewData(new ArrayList<>());
                                    adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                }
                            } else {
                                ArrayList<MultipleItemEntity> entities = new AddressListDataConverter().setJsonData(response).convert();
                                if (page == 1) {
                                    adapter.setNewData(entities);
                                    // Turns load-more off when the first page does not fill the
                                    // screen, so a short list does not ask for a next page right
                                    // away.
                                    adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                } else {
                                    adapter.addData(entities);
                                }
                                // 设置当前条目数量
                                mCurrentCount = adapter.getData().size();
                                // 完成本次加载
                                adapter.loadMoreComplete();
                                // Advanced only here, so a page that yielded nothing is asked for
                                // again on the next load-more.
                                page++;
                            }
                        }
                    }
                })
                .error(new GlobleRecyclerError(adapter))
                .build()
                .get();
        // Recorded in the inherited mCalls list together with the screen's other requests.
        mCalls.add(call);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Sign-in and any address change only mark the list stale; the actual reload waits for
        // onResume.
        if ("sign_in".equals(event.getAction())
                || "update_address".equals(event.getAction())
                || "add_address".equals(event.getAction())
                || "update_address_order".equals(event.getAction())
                || "member-address/del".equals(event.getAction())) {
            isRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            // Same reset as a search, with the current keywords kept.
            page = 1;
            mCurrentCount = 0;
            mRequestId++;
            getAddressList();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getAddressList();
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes the search listener, which refers to this activity, before the base class tears
        // the screen down.
        mEtSearchView.setListener(null);
        super.onDestroy();
    }

    /**
     * Only the positive button goes on to delete; the negative one just closes the dialog.
     */
    public void deleteAddress(int id, int position) {
        new AlertDialog.Builder(mContext)
                .setMessage("是否删除该收货地址？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete(id, position);
                    }
                })
                .create()
                .show();
    }

    private void delete(int id, int position) {
        Call call = RestClient.builder()
                .url("v1/member-address/del")
                .loader(_mActivity)
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("删除地址成功");
                        // The item is read before adapter.remove, so the event carries the deleted
                        // address; swapping these lines would send the wrong entry or go out of
                        // range.
                        EventBus.getDefault().post(new MessageEvent<MultipleItemEntity>("member-address/del", adapter.getData().get(position)));
                        adapter.remove(position);
                        // After the local removal the list is reloaded from page 1 under a new
                        // request id, so the shown items and mCurrentCount match the server again.
                        page = 1;
                        mCurrentCount = 0;
                        mRequestId++;
                        getAddressList();
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }
}
