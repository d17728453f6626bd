/*
 * Shows a paged two-column grid of points-mall items and opens the detail page of a tapped item.
 * onBindView sets up the grid, empty view and load-more hook, then fetches page 1, and
 * onLoadMoreRequested fetches the later pages through the same method. A shared page counter
 * decides whether a response replaces or extends the list, and it advances after each parsed
 * response.
 */
package com.qualeza.latte.ec.signcalender;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.widget.SortGridDecoration;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as its own load-more listener, so the adapter calls back here when the grid reaches its
 * end.
 */
public class SignGoodDelegate extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SignIntegralAdapter mAdapter = null;
    private int page = 1;

    public static SignGoodDelegate newInstance() {
        return new SignGoodDelegate();
    }

    @Override
    public Object setLayout() {
        return R.layout.inclue_refresh_recycler;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Pull-to-refresh is off, so data comes only from the initial fetch and from load-more.
        mSwipeRefreshLayout.setEnabled(false);
        mAdapter = new SignIntegralAdapter(new ArrayList<>());
        mRecyclerView.addItemDecoration(new SortGridDecoration(mContext, 8));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
                int itemType = item.getItemType();
                // Only type 8 navigates, and every item this class builds has type 8, so any
                // tapped product opens its detail.
                if (itemType == 8) {
                    int id = item.getField(CommonOb.MultipleFields.ID);
                    // The detail route gets the product id and a flag marking it as a points item.
                    ARouter.getInstance().build("/good/detail").withInt("id", id)
                            .withBoolean("isIntegral", true)
                            .navigation();
                }
            }
        });
        // Twelve spans per row let each item take 6, which gives two items per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 12);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions beyond the data, such as the load-more footer, take the full width of
                // 12.
                if (position < mAdapter.getData().size()) {
                    int spanSize = mAdapter.getData().get(position).getField(CommonOb.MultipleFields.SPAN_SIZE);
                    return spanSize;
                } else {
                    return 12;
                }

            }
        });
        mRecyclerView.setLayoutManager(manager);
        // The adapter calls onLoadMoreRequested when the grid is scrolled to its end.
        mAdapter.setOnLoadMoreListener(SignGoodDelegate.this, mRecyclerView);

        // Inflated without a parent because the adapter hosts it; it shows 暂无数据 when there are no
        // items.
        @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        final AppCompatTextView tvText = emptyView.findViewById(R.id.tvText);
        tvText.setText("暂无数据");
        mAdapter.setEmptyView(emptyView);
        getCardRecommendList();
    }

    private void getCardRecommendList() {
        final Call call = RestClient.builder()
                .url("v1/integral-mall/list")
                .params("page", page)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Here the response's data field is a flat array; if it is missing,
                            // the page counts as empty.
                            final JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                            int length = jsonArray == null ? 0 : jsonArray.size();
                            List<MultipleItemEntity> data = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each entry becomes a type 8 item of span 6 with need_integral
                                // stored as text in PRICE. LEFT and RIGHT alternate by index: an
                                // even index gets LEFT 12 and RIGHT 6, an odd index gets LEFT 6
                                // and RIGHT 12. The index restarts at 0 on every page.
                                data.add(MultipleItemEntity.builder()
                                        .setItemType(8)
                                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 6)
                                        .setField(CommonOb.MultipleFields.ID, jsonObject.getIntValue("id"))
                                        .setField(CommonOb.MultipleFields.TITLE, jsonObject.getString("title"))
                                        .setField(CommonOb.MultipleFields.PRICE, jsonObject.getString("need_integral"))
                                        .setField(CommonOb.MultipleFields.IMAGE_URL, jsonObject.getString("thumb"))
                                        .setField(CommonOb.MultipleFields.LEFT, (i % 2 == 0 ? 12 : 6))
                                        .setField(CommonOb.MultipleFields.RIGHT, (i % 2 == 1 ? 12 : 6))
                                        .build());
                            }
                            // An empty page ends load-more with the footer hidden; on page 1 it
                            // also clears the list so the empty view shows.
                            if (length == 0) {
                                mAdapter.loadMoreEnd(true);
                                if (page == 1) {
                                    mAdapter.setNewData(new ArrayList<MultipleItemEntity>());
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                }
                            } else {
                                mAdapter.loadMoreComplete();
                                // The first page replaces the data and disables load-more if the
                                // items do not fill the screen; later pages are appended.
                                if (page == 1) {
                                    mAdapter.setNewData(data);
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                } else {
                                    mAdapter.addData(data);
                                }
                            }
                            // Advances after every parsed response, so page 1 is followed by a
                            // request for page 2.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure marks the load as failed and leaves page unchanged,
                            // so a retry asks for the same page.
                            mAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new GlobleRecyclerError(mAdapter))
                .build()
                .get();
        // Each request is added to the inherited mCalls collection.
        mCalls.add(call);
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches the page the counter currently holds.
        getCardRecommendList();
    }

}
