/*
 * Turns the coupon reply passed in by the caller into rows for the adapter, ticking the row whose
 * id matches the coupon already chosen. The adapter handles taps on the rows. The sure button
 * reads the tick state back out of the adapter's data and broadcasts the result before closing. An
 * empty or missing reply gives an empty list, and the empty view shows instead.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.cart.FavourableConditionFields;
import com.qualeza.latte.ec.cart.adapter.FavourableConditionAdapter;
import com.qualeza.latte.ec.config.CouponType;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the buyer pick one of the order's coupons (the goods-coupon reply the order screen got:
 * data.list[]{id, title, money, max, start_time, end_time}). "确定" posts "coupon_choose" with a
 * Bundle {price, id}: the ticked coupon, or price 0 and id "" when none is ticked.
 */
public class ChooseFavourableConditionDelege extends BaseActivity {

    /**
     * Keys for the two extras that newInstance puts into the "bundle" extra.
     */
    private static final String KEY_COUPON = "coupon";
    private static final String KEY_COUPON_ID = "coupon_id";

    private FavourableConditionAdapter mAdapter = null;

    /**
     * couponJson is the whole reply string, not just its list. couponId is the id of the coupon
     * already in use, and that row starts ticked.
     */
    public static Intent newInstance(Context context, String couponJson, String couponId) {
        final Intent intent = new Intent(context, ChooseFavourableConditionDelege.class);
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_COUPON, couponJson);
        bundle.putString(KEY_COUPON_ID, couponId);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_cart_choose_coupon;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(findViewById(R.id.layoutToolbar));
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText("选择优惠券");
        findViewById(R.id.iconBack).setOnClickListener(v -> finish());
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle, the JSON is null, so convert returns no rows. The chosen id defaults
        // to "".
        final String couponJson = bundle == null ? null : bundle.getString(KEY_COUPON);
        final String couponId = bundle == null ? "" : bundle.getString(KEY_COUPON_ID, "");

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = FavourableConditionAdapter.create(convert(couponJson, couponId));
        final View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) emptyView.findViewById(R.id.tvText)).setText("暂无可用优惠券");
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.tvSure).setOnClickListener(v -> onSureClick());
    }

    /**
     * Returns an empty list for null or empty JSON, or when data or data.list is missing. Every
     * row is item type 1, with the status CouponType.TYPE_ORDER and the fixed scope text.
     */
    private List<MultipleItemEntity> convert(String couponJson, String couponId) {
        final List<MultipleItemEntity> rows = new ArrayList<>();
        if (TextUtils.isEmpty(couponJson)) {
            return rows;
        }
        final JSONObject data = JSON.parseObject(couponJson).getJSONObject("data");
        final JSONArray list = data == null ? null : data.getJSONArray("list");
        final int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            final JSONObject coupon = list.getJSONObject(i);
            // TAG is true only when this id equals couponId exactly, as compared strings.
            final String id = coupon.getString("id");
            // getDoubleValue gives 0 when max is absent. That makes the condition read as having
            // no threshold. Otherwise the double goes into the text as it is: max 100 gives
            // "满100.0使用".
            final double max = coupon.getDoubleValue("max");
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 1)
                    .setField(CommonOb.MultipleFields.ID, id)
                    .setField(CommonOb.MultipleFields.TITLE, coupon.getString("title"))
                    .setField(CommonOb.MultipleFields.TEXT, "全场通用")
                    .setField(CommonOb.MultipleFields.TIME, "有效期至" + coupon.getString("end_time"))
                    .setField(CommonOb.MultipleFields.STATUS, CouponType.TYPE_ORDER)
                    .setField(CommonOb.MultipleFields.TAG, id.equals(couponId))
                    .setField(FavourableConditionFields.CONDITION, max <= 0 ? "无金额门槛" : "满" + max + "使用")
                    .setField(FavourableConditionFields.MINUS_PRICE, coupon.getDoubleValue("money"))
                    .setField(FavourableConditionFields.MAX, max)
                    .setField(FavourableConditionFields.END_TIME, coupon.getString("end_time"))
                    .build());
        }
        return rows;
    }

    /**
     * Starts from price 0 and id "". It then takes the first row whose TAG is true and stops. For
     * example, if the ticked row has id "5" and money 10, the event carries price 10.0 and id "5".
     */
    private void onSureClick() {
        final Bundle chosen = new Bundle();
        chosen.putDouble("price", 0);
        chosen.putString("id", "");
        for (MultipleItemEntity entity : mAdapter.getData()) {
            final boolean ticked = entity.getField(CommonOb.MultipleFields.TAG);
            if (ticked) {
                final double price = entity.getField(FavourableConditionFields.MINUS_PRICE);
                chosen.putDouble("price", price);
                chosen.putString("id", (String) entity.getField(CommonOb.MultipleFields.ID));
                break;
            }
        }
        // The event is posted even when nothing is ticked, so the order screen can clear a coupon
        // it had chosen before.
        EventBus.getDefault().post(new MessageEvent<>("coupon_choose", chosen));
        finish();
    }
}
