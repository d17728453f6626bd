/*
 * Loads the order from v1/order/detail, fills the status, receiver and a fresh goods adapter, and
 * then shows the buttons that fit the status. The pay, logistics and confirm buttons hand on the
 * order's id, its list position and its tab type. Confirming receipt tells the list and then
 * reloads. Payment events only set isRefresh, and onResume reloads once from it. Sign-in reloads
 * after a short delay.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.cart.OrderDetailDataConverter;
import com.qualeza.latte.ec.cart.adapter.OrderDetailAdapter;
import com.qualeza.latte.net.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * One order, opened from the order list: its status, where it goes, its goods and amounts
 * (OrderDetailDataConverter), and what can be done next: pay an unpaid order, follow or confirm
 * a shipped one. A change is posted back to the list as "order_detail_commit" with the row's
 * position and the list's tab type.
 */
public class OrderDetailDelegate extends BaseActivity {

    /**
     * The pay screen's entry from this screen: the result screen posts the position back.
     */
    private static final int PATH_DETAIL = 28;

    /**
     * orderId, position and type come from the intent once. position and type are never used here,
     * only passed back to the list and the pay screen.
     */
    private int orderId;
    private int position;
    private int type;
    /**
     * Set from each detail reply and read by the logistics button and by showActions.
     */
    private String expressCode = "";
    private String logisticsSn = "";
    private String orderSn = "";

    private RecyclerView mRecyclerView = null;
    private AppCompatTextView mTvStatus = null;
    private boolean isRefresh = false;

    /**
     * @param id       the order's id
     * @param position the order's footer row in the list
     * @param type     the list tab (order status filter) the order was opened from
     */
    public static Intent newInstance(Context context, int id, int position, int type) {
        final Intent intent = new Intent(context, OrderDetailDelegate.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("position", position);
        bundle.putInt("type", type);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_cart_order_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(findViewById(R.id.layoutToolbar));
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText("订单详情");
        findViewById(R.id.iconBack).setOnClickListener(v -> finish());
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getInt("id");
        position = bundle.getInt("position");
        type = bundle.getInt("type");
        mTvStatus = findViewById(R.id.tvStatus);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Opens the pay-result flow with PATH_DETAIL, carrying the row position and tab type so
        // they can be posted back to the list.
        findViewById(R.id.tvPay).setOnClickListener(v ->
                startActivity(OrderSuccessDelegate.newInstance(mContext, orderId, PATH_DETAIL, new int[]{position, type})));
        // Passes the values from the last detail reply. Before the first reply arrives they are
        // still "".
        findViewById(R.id.tvShowFlow).setOnClickListener(v ->
                startActivity(FlowDetailDelegate.newInstance(mContext, expressCode, logisticsSn, orderSn)));
        findViewById(R.id.tvSureGet).setOnClickListener(v -> showSureGetDialog());
        getDetail();
    }

    /**
     * Each reply creates a new converter and a new adapter, so the goods list is rebuilt rather
     * than updated in place.
     */
    private void getDetail() {
        final Call call = RestClient.builder()
                .url("v1/order/detail")
                .loader(mContext)
                .params("id", orderId)
                .success(response -> {
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    final int status = data.getIntValue("status");
                    // These fields must be set before showActions runs, because it reads
                    // logisticsSn.
                    expressCode = data.getString("express_code");
                    logisticsSn = data.getString("logistics_sn");
                    orderSn = data.getString("order_sn");
                    mTvStatus.setText(data.getString("status_name"));
                    ((AppCompatTextView) findViewById(R.id.tvPeopleInfo))
                            .setText(data.getString("receiver_name") + "  " + data.getString("receiver_mobile"));
                    ((AppCompatTextView) findViewById(R.id.tvAddress)).setText(data.getString("receiver_address"));
                    final OrderDetailDataConverter converter = new OrderDetailDataConverter();
                    converter.setJsonData(response);
                    mRecyclerView.setAdapter(OrderDetailAdapter.create(converter.convert()));
                    showActions(status);
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * 1 unpaid: pay; 3 shipped: logistics and confirm receipt; 4 done: logistics.
     */
    private void showActions(int status) {
        // Status 3 without a tracking number shows only the confirm button. Status 4 without one
        // hides the whole bottom bar. Any status other than 1, 3 or 4 also hides the bar.
        final boolean hasLogistics = logisticsSn != null && !logisticsSn.isEmpty();
        findViewById(R.id.tvPay).setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvSureGet).setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvShowFlow).setVisibility((status == 3 || status == 4) && hasLogistics ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutBottom).setVisibility(status == 1 || status == 3 || (status == 4 && hasLogistics) ? View.VISIBLE : View.GONE);
    }

    private void showSureGetDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("确认已收到商品吗？")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    sureGet();
                })
                .create()
                .show();
    }

    /**
     * Sent as a raw POST. On success, the list hears "order_detail_commit" with the position and
     * tab type, and the screen reloads so the new status and buttons show.
     */
    private void sureGet() {
        final Call call = RestClient.builder()
                .url("v1/order/confirm-receipt")
                .loader(_mActivity)
                .params("id", orderId)
                .success(response -> {
                    showMessage("确认收货成功");
                    EventBus.getDefault().post(new MessageEvent<>("order_detail_commit", new int[]{position, type}));
                    getDetail();
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * Sign-in reloads after 500 ms. The two pay events only mark the order as stale, and the next
     * onResume reloads it.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        final String action = event.getAction();
        if ("sign_in".equals(action)) {
            new Handler().postDelayed(this::getDetail, 500);
        } else if ("order_list_pay_success".equals(action) || "pay_success".equals(action)) {
            isRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            // The flag is cleared first, so only one reload happens however many pay events
            // arrived.
            isRefresh = false;
            getDetail();
        }
    }
}
