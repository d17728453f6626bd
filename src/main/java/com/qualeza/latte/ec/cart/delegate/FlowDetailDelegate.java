/*
 * Takes the carrier code, the tracking number and the order number from the intent and shows the
 * last two at once. Only when a tracking number is present does it request v1/order/logistics. The
 * reply's carrier name and track list then fill the header and an inline adapter. The copy button
 * puts the tracking number on the clipboard.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.net.RestClient;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * A parcel's tracking (v1/order/logistics: data.items[]{time, context}, newest first), with the
 * carrier and the tracking number, which can be copied.
 */
public class FlowDetailDelegate extends BaseActivity {

    /**
     * These default to "" so the screen still works when the bundle or any key is missing.
     */
    private String expressCode = "";
    private String logisticsSn = "";
    private String orderSn = "";
    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter = null;

    /**
     * expressCode and logisticsSn are sent as the logistics request's parameters. orderSn is only
     * shown on screen.
     */
    public static Intent newInstance(Context context, String expressCode, String logisticsSn, String orderSn) {
        final Intent intent = new Intent(context, FlowDetailDelegate.class);
        final Bundle bundle = new Bundle();
        bundle.putString("express_code", expressCode);
        bundle.putString("logistics_sn", logisticsSn);
        bundle.putString("order_sn", orderSn);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_cart_flow_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(findViewById(R.id.layoutToolbar));
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText("物流详情");
        findViewById(R.id.iconBack).setOnClickListener(v -> finish());
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        // The default "" is used for a key that is missing from the bundle.
        if (bundle != null) {
            expressCode = bundle.getString("express_code", "");
            logisticsSn = bundle.getString("logistics_sn", "");
            orderSn = bundle.getString("order_sn", "");
        }
        ((AppCompatTextView) findViewById(R.id.tvLogisticsSn)).setText("物流单号：" + (logisticsSn == null ? "" : logisticsSn));
        ((AppCompatTextView) findViewById(R.id.tvOrderSn)).setText(TextUtils.isEmpty(orderSn) ? "" : "订单编号：" + orderSn);
        // Copies whatever logisticsSn holds when tapped, even when it is "".
        findViewById(R.id.tvCopy).setOnClickListener(v -> {
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("物流单号", logisticsSn));
            showMessage("物流单号复制成功");
        });

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The row at layout position 0 is the newest entry. Its text and dot use app_main. Older
        // rows use 666666 for the text and cdcdcd for the dot. The time text is never recoloured
        // here.
        mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_cart_flow_track, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject item) {
                // This is based on position rather than data, so it relies on the list keeping the
                // reply's order, newest first.
                final boolean latest = holder.getLayoutPosition() == 0;
                final int color = ContextCompat.getColor(mContext, latest ? R.color.app_main : R.color.ec_text_999999);
                holder.setText(R.id.tvContext, item.getString("context"));
                holder.setText(R.id.tvTime, item.getString("time"));
                ((AppCompatTextView) holder.getView(R.id.tvContext)).setTextColor(latest ? color
                        : ContextCompat.getColor(mContext, R.color.ec_text_666666));
                ((IconTextView) holder.getView(R.id.iconDot)).setTextColor(latest ? color
                        : ContextCompat.getColor(mContext, R.color.ec_gray_cdcdcd));
            }
        };
        final View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_list_order, null);
        ((AppCompatTextView) emptyView.findViewById(R.id.tvText)).setText("暂无物流信息");
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);
        // With no tracking number, nothing is requested. The empty view shows, and the carrier
        // line keeps its layout text.
        if (!TextUtils.isEmpty(logisticsSn)) {
            getTracks();
        }
    }

    private void getTracks() {
        final Call call = RestClient.builder()
                .url("v1/order/logistics")
                .loader(mContext)
                .params("express_code", expressCode)
                .params("logistics_sn", logisticsSn)
                .success(response -> {
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    final String expressName = data.getString("express_name");
                    ((AppCompatTextView) findViewById(R.id.tvExpress)).setText(TextUtils.isEmpty(expressName) ? expressCode : expressName);
                    final JSONArray items = data.getJSONArray("items");
                    final ArrayList<JSONObject> tracks = new ArrayList<>();
                    // A missing items array leaves the list empty, so the empty view appears.
                    for (int i = 0; items != null && i < items.size(); i++) {
                        tracks.add(items.getJSONObject(i));
                    }
                    // Replaces any earlier rows instead of appending to them.
                    mAdapter.setNewData(tracks);
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }
}
