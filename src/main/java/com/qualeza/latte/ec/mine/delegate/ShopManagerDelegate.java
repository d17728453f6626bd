/*
 * Loads and shows one store's summary for the member id and type passed in through newInstance.
 * onBindView reads both extras, which default to 0 when absent, then calls getData. getData sends
 * a GET to v1/member/my-store with id and type. On success it fills the avatar, store name, owner,
 * member and order counts, and month and total sales from the response's "data" object. A
 * "sign_in" MessageEvent runs getData again, so the figures refresh after a new sign-in. The
 * members and orders rows open the team and order-count screens.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.ImageOptionUtils;

import retrofit2.Call;

/**
 * 店铺管理 for the member id (and member type) given: the store's name and owner, its users and
 * orders, and the sales of this month and in all, with the ways to the users and the orders.
 */
public class ShopManagerDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.ivAvatar)
    AppCompatImageView mIvAvatar;
    @BindView(R2.id.tvStoreName)
    AppCompatTextView mTvStoreName;
    @BindView(R2.id.tvOwner)
    AppCompatTextView mTvOwner;
    @BindView(R2.id.tvMemberNumber)
    AppCompatTextView mTvMemberNumber;
    @BindView(R2.id.tvOrderNumber)
    AppCompatTextView mTvOrderNumber;
    @BindView(R2.id.tvMonthSales)
    AppCompatTextView mTvMonthSales;
    @BindView(R2.id.tvTotalSales)
    AppCompatTextView mTvTotalSales;

    /**
     * mId and mType are sent unchanged as the id and type parameters on every load, including
     * reloads after sign-in.
     */
    private int mId;
    private int mType;

    public static Intent newInstance(Context context, int id, int type) {
        final Intent intent = new Intent(context, ShopManagerDelegate.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layoutMembers)
    void onMembersClick() {
        // Starts MineTeamDelegate2 with the fixed argument 0.
        startActivity(MineTeamDelegate2.newInstance(mContext, 0));
    }

    @OnClick(R2.id.layoutOrders)
    void onOrdersClick() {
        startActivity(MineOrderNumberDelegate.newInstance(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_shop_manager;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("店铺管理");
        mId = getIntent().getIntExtra("id", 0);
        mType = getIntent().getIntExtra("type", 0);
        // The first load runs only after the views are bound, because the success handler writes
        // straight into them.
        getData();
    }

    private void getData() {
        final Call<String> call = RestClient.builder()
                .url("v1/member/my-store")
                .loader(mContext)
                .params("id", mId)
                .params("type", mType)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        // Glide loads the avatar URL with the circular avatar options into
                        // mIvAvatar.
                        GlideApp.with(mContext).load(data.getString("avatar"))
                                .apply(ImageOptionUtils.getCircleAvatarOptions())
                                .into(mIvAvatar);
                        mTvStoreName.setText(data.getString("store_name"));
                        // The owner's name follows the fixed label 店主：.
                        mTvOwner.setText("店主：" + data.getString("owner"));
                        // getIntValue returns 0 for a missing or null count, so these labels show
                        // "0". The sales figures below use getString and appear exactly as the
                        // server sends them.
                        mTvMemberNumber.setText(String.valueOf(data.getIntValue("member_num")));
                        mTvOrderNumber.setText(String.valueOf(data.getIntValue("order_num")));
                        mTvMonthSales.setText(data.getString("month_sales"));
                        mTvTotalSales.setText(data.getString("total_sales"));
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        // The call is kept in the inherited mCalls list, one entry per load.
        mCalls.add(call);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // The base handler runs first, so its own event handling still applies.
        super.onMessageEvent(event);
        // Only "sign_in" reloads. Each reload shows the loader again and adds another call to
        // mCalls.
        if ("sign_in".equals(event.getAction())) {
            getData();
        }
    }
}
