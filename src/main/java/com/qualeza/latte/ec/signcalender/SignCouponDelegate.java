/*
 * Shows a paged list of coupons that can be bought with points and lets the user redeem one.
 * onBindView builds the list, empty view and load-more hook, then fetches page 1. Each later
 * scroll to the end calls onLoadMoreRequested, which fetches through the same method. The page
 * counter is shared by all fetches and advances after each parsed response, so the first response
 * replaces the data and later ones are appended. Tapping a row opens a confirmation popup whose
 * button posts the redemption and announces it on EventBus.
 */
package com.qualeza.latte.ec.signcalender;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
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
import com.qualeza.latte.GlobleRecyclerError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.cart.FavourableConditionFields;
import com.qualeza.latte.ec.widget.SignCouponConvertPop;
import com.qualeza.latte.ec.widget.SortGridDecoration;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Acts as its own load-more listener, so the adapter calls back here when the list reaches its
 * end.
 */
public class SignCouponDelegate extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SignCouponAdapter mAdapter = null;
    /**
     * Next page to request, starting at 1; a value of 1 at response time means the data replaces
     * the list instead of extending it.
     */
    private int page = 1;

    public static SignCouponDelegate newInstance() {
        return new SignCouponDelegate();
    }

    @Override
    public Object setLayout() {
        return R.layout.inclue_refresh_recycler;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Pull-to-refresh is turned off, so data arrives only from the initial fetch and from
        // load-more.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        mAdapter = new SignCouponAdapter(new ArrayList<>());
        mRecyclerView.addItemDecoration(new SortGridDecoration(mContext, 8));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);
                // The coupon id is read under the same ID key that getCardRecommendList stores,
                // and is captured for the popup's confirm action.
                int id = item.getField(CommonOb.CommonFields.ID);
                // Redemption happens only after the popup's button is clicked, not on the row tap
                // itself.
                SignCouponConvertPop pop = new SignCouponConvertPop(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        convertCoupon(id);
                    }
                });
                pop.showPopupWindow();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        // Registering with the RecyclerView lets the adapter detect scrolling to the end and call
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(SignCouponDelegate.this, mRecyclerView);
        // Inflated without a parent because the adapter places the empty view itself; it shows
        // 暂无数据 when the list has no items.
        @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        final AppCompatTextView tvText = emptyView.findViewById(R.id.tvText);
        tvText.setText("暂无数据");
        mAdapter.setEmptyView(emptyView);
        getCardRecommendList();
    }
    /**
     * Posts the coupon id as a raw request body; a failure goes to the shared recycler error
     * handler instead of a message.
     */
    private void convertCoupon(int couponId){
        final Call call = RestClient.builder()
                .url("v1/coupon/convert")
                .params("coupon_id", couponId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("兑换成功");
                        // After a successful redemption an INTEGRAL_SUB event goes out on the
                        // default EventBus so subscribers elsewhere can react; the list itself is
                        // not reloaded here.
                        EventBus.getDefault().post(new MessageEvent<>("INTEGRAL_SUB","ddd"));
                    }
                })
                .raw()
                .error(new GlobleRecyclerError(mAdapter))
                .build()
                .postRaw();
        // Each request is added to the inherited mCalls collection.
        mCalls.add(call);
    }

    /**
     * Fetches the page held in page and routes the result into the adapter, depending on whether
     * this is the first page and whether the response was empty.
     */
    private void getCardRecommendList() {
        final Call call = RestClient.builder()
                .url("v1/coupon/integral")
                .params("page", page)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Expects data.item in the response. If the data object is missing, an
                            // exception is thrown and caught below, so page stays unchanged and
                            // the load-more fails.
                            final JSONObject jsonDataObject = JSON.parseObject(response).getJSONObject("data");
                            final JSONArray jsonArray = jsonDataObject.getJSONArray("item");
                            // A missing item array is treated the same as an empty one.
                            int length = jsonArray == null ? 0 : jsonArray.size();
                            List<MultipleItemEntity> data = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final String endTime = jsonObject.getString("end_time");
                                final String time = jsonObject.getString("time");
                                // getDoubleValue and getIntValue give 0 for missing keys, so an
                                // entry without max counts as having no threshold.
                                final double max = jsonObject.getDoubleValue("max");
                                final double money = jsonObject.getDoubleValue("money");
                                final int integral = jsonObject.getIntValue("integral");
                                final String info = jsonObject.getString("info");
                                final String name = jsonObject.getString("name");
                                final int id = jsonObject.getIntValue("id");
                                // CONDITION is precomputed text: a max of 0 or less gives 无金额门槛,
                                // and a max of 100 gives 满100.0使用 because the double is
                                // concatenated as is.
                                data.add(MultipleItemEntity.builder()
                                        .setField(CommonOb.MultipleFields.TITLE, info)
                                        .setField(CommonOb.MultipleFields.TEXT, name)
                                        .setField(CommonOb.MultipleFields.TIME, time)
                                        .setField(FavourableConditionFields.CONDITION, max <= 0 ? "无金额门槛" : "满"+max+"使用")
                                        .setField(FavourableConditionFields.MINUS_PRICE, money)
                                        .setField(FavourableConditionFields.MAX, max)
                                        .setField(FavourableConditionFields.END_TIME, endTime)
                                        .setField(CommonOb.CommonFields.ID, id)
                                        .setField(CommonOb.MultipleFields.TAG, false)
                                        .setField(CommonOb.MultipleFields.STATUS, integral)
                                        .build());
                            }
                            // An empty page ends load-more with the footer hidden; on page 1 it
                            // also clears the list so the empty view appears.
                            if (length == 0) {
                                mAdapter.loadMoreEnd(true);
                                if (page == 1) {
                                    mAdapter.setNewData(new ArrayList<MultipleItemEntity>());
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                }
                            } else {
                                // A non-empty page marks the current load as finished so another
                                // can start.
                                mAdapter.loadMoreComplete();
                                if (page == 1) {
                                    mAdapter.setNewData(data);
                                    // On the first page, load-more is switched off when the rows
                                    // do not fill the screen, because scrolling could then never
                                    // reach the end to trigger it.
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                } else {
                                    // Later pages are appended after the existing rows.
                                    mAdapter.addData(data);
                                }
                            }
                            // The counter advances after any parsed response, empty or not; page 1
                            // succeeds, page becomes 2, and the next load-more asks for page 2.
                            page++;
                        } catch (Exception e) {
                            // A parse failure ends the load-more with a failure, so it can be
                            // retried.
                            e.printStackTrace();
                            mAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new GlobleRecyclerError(mAdapter))
                .build()
                .get();
        // Recorded in the inherited mCalls collection like the redemption request.
        mCalls.add(call);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests whatever page the counter now holds; a failed parse leaves it unchanged, so a
        // retry asks for the same page.
        getCardRecommendList();
    }

}
