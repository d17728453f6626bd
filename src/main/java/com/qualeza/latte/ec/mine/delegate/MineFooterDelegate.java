package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.GlobleRefreshRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.MineFooterItemFileds;
import com.qualeza.latte.ec.mine.adapter.MIneFooterAdapter;
import com.qualeza.latte.ec.mine.adapter.MineFooterSectionBean;
import com.qualeza.latte.ec.mine.convert.MineFooterDataConvert;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的足迹: the goods the user opened, by day, newest first. A row's 去购买 opens the goods. 编辑
 * shows tick boxes (per goods or per day, and 全选) and 删除 removes the ticked footprints.
 */
public class MineFooterDelegate extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.layoutBottom)
    LinearLayoutCompat mLayoutBottom;
    @BindView(R2.id.iconSelectAll)
    IconTextView mIconSelectAll;

    private MIneFooterAdapter mAdapter;
    private int mPage = 1;
    private boolean isAudit = false;
    private boolean isAllSelected = false;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineFooterDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.tvRight)
    void onEditClick() {
        isAudit = !isAudit;
        mTvRight.setText(isAudit ? "完成" : "编辑");
        mLayoutBottom.setVisibility(isAudit ? View.VISIBLE : View.GONE);
        for (MineFooterSectionBean bean : mAdapter.getData()) {
            if (bean.isHeader) {
                bean.setAudit(isAudit);
            } else {
                bean.t.setField(MineFooterItemFileds.AUDIT, isAudit);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R2.id.layoutSelectAll)
    void onSelectAllClick() {
        final boolean select = !isAllSelected;
        for (MineFooterSectionBean bean : mAdapter.getData()) {
            if (bean.isHeader) {
                bean.setSelect(select);
            } else {
                bean.t.setField(MineFooterItemFileds.SELECTED, select);
            }
        }
        mAdapter.notifyDataSetChanged();
        showAllSelected(select);
    }

    @OnClick(R2.id.tvDelete)
    void onDeleteClick() {
        final ArrayList<Integer> ids = new ArrayList<>();
        for (MineFooterSectionBean bean : mAdapter.getData()) {
            if (!bean.isHeader && (boolean) bean.t.getField(MineFooterItemFileds.SELECTED)) {
                ids.add((Integer) bean.t.getField(CommonOb.MultipleFields.ID));
            }
        }
        if (ids.isEmpty()) {
            showMessage("请选择要删除的足迹");
            return;
        }
        final Call<String> call = RestClient.builder()
                .url("v1/member/foot-del")
                .loader(mContext)
                .params("ids", ids)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("删除成功");
                        showAllSelected(false);
                        onRefresh();
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
        mCalls.add(call);
    }

    private void showAllSelected(boolean select) {
        isAllSelected = select;
        mIconSelectAll.setTextColor(ContextCompat.getColor(mContext,
                select ? R.color.ec_text_red_c20114 : R.color.ec_gray_cdcdcd));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_footer;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("我的足迹");
        mTvRight.setText("编辑");
        mTvRight.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // BRVAH takes the goods row layout first, then the day header's
        mAdapter = new MIneFooterAdapter(R.layout.item_mine_footer, R.layout.item_mine_footer_header,
                new ArrayList<MineFooterSectionBean>());
        mAdapter.setDelegate(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        final View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) empty.findViewById(R.id.tvText)).setText("暂无浏览记录");
        mAdapter.setEmptyView(empty);
        getData();
    }

    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/member/foot-sprint")
                .params("page", mPage)
                .params("pageSize", 10)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        final List<MineFooterSectionBean> rows = new MineFooterDataConvert().convert(response, isAudit);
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
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ("footer_all".equals(event.getAction())) {
            showAllSelected((Boolean) event.getData());
        } else if ("sign_in".equals(event.getAction())) {
            onRefresh();
        }
    }
}
