/*
 * Shows one order's details: it reads an order id from the launching intent, fetches the order
 * with a GET to "v1/order/detail", fills the status, time, fee and count text views, and lists the
 * order's goods in the RecyclerView through OrderDetailAdapter. When the response carries a
 * non-empty logistics number, a second request to "v1/order/logistics" fills the tracking row with
 * the first entry returned. The detail response writes express_code, logistics_sn and order_sn
 * into fields, which the click handlers later read to open FlowDetailDelegate or copy the number
 * to the clipboard. Both request calls are added to mCalls, and a "sign_in" message event reloads
 * the order after 500 ms.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.cart.OrderSureFields;
import com.qualeza.latte.ec.cart.adapter.OrderDetailAdapter;
import com.qualeza.latte.ec.cart.delegate.FlowDetailDelegate;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MineTeamOrderDetailActivity extends BaseActivity {

    /**
     * Order id taken from the intent extra; it is kept in a field so the delayed reload in
     * onMessageEvent asks for the same order.
     */
    private int id;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvOrderTime)
    AppCompatTextView mTvOrderTime;
    @BindView(R2.id.tvStatusName)
    AppCompatTextView mTvStatusName;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvOrderMoneyTitle)
    AppCompatTextView mTvOrderMoneyTitle;
    @BindView(R2.id.tvOrderMoney)
    AppCompatTextView mTvOrderMoney;
    @BindView(R2.id.tvRewordMoneyTitle)
    AppCompatTextView mTvRewordMoneyTitle;
    @BindView(R2.id.tvRewordMoney)
    AppCompatTextView mTvRewordMoney;
    @BindView(R2.id.tvTotalNumber)
    AppCompatTextView mTvTotalNumber;
    @BindView(R2.id.tvTotalPrice)
    AppCompatTextView mTvTotalPrice;
    @BindView(R2.id.tvOrderPrice)
    AppCompatTextView mTvOrderPrice;
    @BindView(R2.id.tvRewordPrice)
    AppCompatTextView mTvRewordPrice;
    @BindView(R2.id.tvMinusPrice)
    AppCompatTextView mTvMinusPrice;
    @BindView(R2.id.tvLogisticsPrice)
    AppCompatTextView mTvLogisticsPrice;
    @BindView(R2.id.tvLogisticsProtectPrice)
    AppCompatTextView mTvLogisticsProtectPrice;
    @BindView(R2.id.iconLeft)
    IconTextView mIconLeft;
    @BindView(R2.id.tvInfo)
    AppCompatTextView mTvInfo;
    @BindView(R2.id.tvLogisticsNO)
    AppCompatTextView mTvLogisticsNO;
    @BindView(R2.id.tvCopy)
    AppCompatTextView mTvCopy;
    @BindView(R2.id.tvTime)
    AppCompatTextView mTvTime;
    @BindView(R2.id.iconArrow)
    IconTextView mIconArrow;
    @BindView(R2.id.layoutLogistics)
    LinearLayoutCompat mLayoutLogistics;
    /**
     * These three start as empty strings, so a click before the detail response arrives passes
     * empty values; onSuccess then overwrites them with the JSON values, which are null when a key
     * is absent.
     */
    private String express_code="";
    private String logistics_sn="";
    private String order_sn="";

    /**
     * Both this row and the number text open the same screen, built from the current values of the
     * three shared fields.
     */
    @OnClick(R2.id.layoutLogistics)
    public void oLogisticsCommentClick() {
        startActivity(FlowDetailDelegate.newInstance(mContext,express_code,logistics_sn,order_sn));
    }
    @OnClick(R2.id.tvLogisticsNO)
    public void oLogisticsCommentClick2() {
        startActivity(FlowDetailDelegate.newInstance(mContext,express_code,logistics_sn,order_sn));
    }

    /**
     * Copies logistics_sn as plain text under a fixed label, replacing whatever the clipboard
     * held, then shows a toast.
     */
    @OnClick(R2.id.tvCopy)
    public void onCopyClick() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("物流单号", logistics_sn);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.show("物流单号复制成功");

    }
    /**
     * The extra key "id" must match the key that onBindView reads.
     */
    public static Intent newInstance(Context context, int id) {
        Intent intent = new Intent(context, MineTeamOrderDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }
    @Override
    public int setLayout() {
        return R.layout.activity_mine_team_order_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("订单商品详情");
        // A missing extra yields 0, and that 0 is sent unchanged as the request's id parameter.
        id=getIntent().getIntExtra("id",0);
        getData(id);

        // Nothing else in this class makes these two views visible again, so they stay hidden for
        // the life of the screen.
        mTvRewordMoneyTitle.setVisibility(View.GONE);
        mTvOrderMoney.setVisibility(View.GONE);

    }
    @OnClick(R2.id.iconBack)
    public void onBackClicked() {
        finish();
    }

    /**
     * Builds a GET request that shows a loader on _mActivity and sends failures to GlobleError;
     * the returned call is stored in mCalls.
     */
    private void getData(int id) {
        Call call = RestClient.builder()
                .loader(_mActivity)
                .url("v1/order/detail")
                .params("id",id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                        // The order's type is copied into the TAG field of every goods item built
                        // below.
                        int type=jsonObject.getIntValue("type");
                        String status_name = jsonObject.getString("status_name");
                        String created_at = jsonObject.getString("created_at");
                        // Writes the shared fields read by the click handlers; a reload overwrites
                        // them with fresh values.
                        express_code = jsonObject.getString("express_code");
                        logistics_sn = jsonObject.getString("logistics_sn");
                        order_sn = jsonObject.getString("order_sn");
                        mTvLogisticsNO.setText("物流单号  "+logistics_sn);
                        // The tracking lookup runs only for a non-empty number; for null or "" the
                        // whole logistics row is hidden instead.
                        if (!TextUtils.isEmpty(logistics_sn)){
                            getExxpressData(express_code,logistics_sn);
                            mLayoutLogistics.setVisibility(View.VISIBLE);
                        }else {
                            mLayoutLogistics.setVisibility(View.GONE);
                        }

                        mTvOrderTime.setText("订单时间:"+created_at);
                        mTvOrderMoneyTitle.setText("订单编号："+order_sn);
                        mTvStatusName.setText(status_name);

                        // Fees are read as strings and shown as the server sent them, with ￥
                        // prefixed, so "12.50" becomes "￥12.50".
                        String goods_fee = jsonObject.getString("goods_fee");
                        mTvTotalPrice.setText("￥" + goods_fee);

                        String insurance_fee = jsonObject.getString("insurance_fee");
                        mTvLogisticsProtectPrice.setText("￥" + insurance_fee);

                        // getIntValue gives 0 when "nums" is absent, so the count then shows "0".
                        int nums = jsonObject.getIntValue("nums");
                        mTvTotalNumber.setText(String.valueOf(nums));

                        String actual_fee = jsonObject.getString("actual_fee");
                        mTvOrderPrice.setText("￥" + actual_fee);

                        String freight_fee = jsonObject.getString("freight_fee");
                        mTvLogisticsPrice.setText("￥" + freight_fee);

                        String yongjin_money = jsonObject.getString("yongjin_money");
                        mTvRewordPrice.setText("￥" + yongjin_money);

                        String discount_fee = jsonObject.getString("discount_fee");
                        mTvMinusPrice.setText("￥" + discount_fee);

                        //商品列表
                        final JSONArray jsonArray = jsonObject.getJSONArray("orderExtend");
                        int size;
                        // A missing "orderExtend" array is treated as zero items, so the adapter
                        // still gets an empty list.
                        if (jsonArray == null) {
                            size = 0;
                        } else {
                            size = jsonArray.size();
                        }
                        final List<MultipleItemEntity> data = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            final JSONObject orderitem = jsonArray.getJSONObject(i);
                            String goods_thumb = orderitem.getString("goods_thumb");
                            String goods_name = orderitem.getString("goods_name");
                            String sku_properties_name =orderitem.getString("sku_properties_name");
                            // This local id shadows the method's parameter and holds the item's
                            // own id, not the order's.
                            int id = orderitem.getIntValue("id");
                            int itemnums = orderitem.getIntValue("nums");
                            double shop_price = orderitem.getDoubleValue("shop_price");
                                int need_integral = orderitem.getIntValue("need_integral");
                                // Every entry uses item type 1; shop_price is stored as a double
                                // and need_integral as an int for the adapter.
                                final MultipleItemEntity entity = MultipleItemEntity.builder()
                                        .setField(CommonOb.MultipleFields.ITEM_TYPE, 1)
                                        .setField(CommonOb.MultipleFields.ID, id)
                                        .setField(CommonOb.MultipleFields.IMAGE_URL,goods_thumb)
                                        .setField(CommonOb.MultipleFields.TITLE, goods_name)
                                        .setField(CommonOb.MultipleFields.TEXT, sku_properties_name)
                                        .setField(OrderSureFields.PRICE, shop_price)
                                        .setField(OrderSureFields.NUMBER, itemnums)
                                        .setField(CommonOb.GoodFields.INTEGRAL, need_integral)
                                        .setField(CommonOb.MultipleFields.TAG, type)
                                        .build();
                                data.add(entity);

                        }


                        // A new layout manager and adapter are set on each response, so a reload
                        // replaces the list instead of appending to it.
                        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
                        mRecyclerView.setLayoutManager(manager);
                        final OrderDetailAdapter adapter = OrderDetailAdapter.create(data);
                        mRecyclerView.setAdapter(adapter);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only the "sign_in" action triggers a refresh; it is posted 500 ms later and reuses the
        // stored order id.
        if (event.getAction().equals("sign_in")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    getData(id);
                }
            }, 500);
        }
    }

    /**
     * The parameters share their names with the fields and shadow them; at the single call site
     * they hold the same values.
     */
    private void getExxpressData(String express_code,String logistics_sn) {
        Call call = RestClient.builder()
                .loader(_mActivity)
                .url("v1/order/logistics")
                .params("express_code",express_code)
                .params("logistics_sn",logistics_sn)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The tracking entries are read from the "items" array inside "data".
                        JSONArray jsonArray = JSON.parseObject(response).getJSONObject("data").getJSONArray("items");
                        final int size = jsonArray.size();
                        final List<MultipleItemEntity> data = new ArrayList<>();

                        // Only the first entry is shown; an empty array leaves the time and info
                        // views unchanged.
                        if (size>0){
                            final JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String context = jsonObject.getString("context");
                            String time = jsonObject.getString("time");

                            mTvTime.setText(time);
                            mTvInfo.setText(context);
                        }

                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);

    }
}
