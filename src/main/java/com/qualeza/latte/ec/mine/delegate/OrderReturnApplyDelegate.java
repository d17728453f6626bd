/*
 * Runs the after-sales form for one order, whose id arrives as the orderId extra. onBindView sets
 * up the goods list and starts two independent requests: getApplyInfo fills the list with goods
 * that still have a returnable quantity, and getReasons fills mReasons for the reason dialog. The
 * type texts set type through selectType, and the dialog sets reasonId. onSubmitClick checks the
 * goods, then the type, then the reason, and posts them with the description. On success it posts
 * a return_apply_success event carrying orderId and closes the screen.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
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
import com.qualeza.latte.ec.main.adapter.ReturnGoodAdapter;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 申请售后：选择商品与数量、售后类型（仅退款/退货退款/换货）和原因，提交后进入售后记录
 */
public class OrderReturnApplyDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvOrderSn)
    AppCompatTextView mTvOrderSn;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.tvTypeRefund)
    AppCompatTextView mTvTypeRefund;
    @BindView(R2.id.tvTypeReturn)
    AppCompatTextView mTvTypeReturn;
    @BindView(R2.id.tvTypeExchange)
    AppCompatTextView mTvTypeExchange;
    @BindView(R2.id.tvReason)
    AppCompatTextView mTvReason;
    @BindView(R2.id.edtDescription)
    AppCompatEditText mEdtDescription;
    @BindView(R2.id.btnSubmit)
    AppCompatButton mBtnSubmit;

    /**
     * Read from the intent in onBindView and sent as order_id by getApplyInfo and by
     * onSubmitClick.
     */
    private int orderId;
    //售后类型 0 仅退款 1 退货退款 2 换货
    private int type = -1;
    /**
     * Like type's -1, the value 0 here means nothing has been chosen. onSubmitClick refuses to
     * send while reasonId is 0, and only a pick in the reason dialog changes it.
     */
    private int reasonId = 0;
    /**
     * Holds the raw reason objects from getReasons. The dialog reads name and id from them by
     * index, so their order must not change between building the dialog and a pick.
     */
    private final List<JSONObject> mReasons = new ArrayList<>();
    /**
     * Holds the goods rows. onSubmitClick reads the STATUS and COUNT fields that getApplyInfo set
     * on each row.
     */
    private ReturnGoodAdapter mAdapter;

    public static Intent newInstance(Context context, int orderId) {
        final Intent intent = new Intent(context, OrderReturnApplyDelegate.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_order_return_apply;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("申请售后");
        // getIntExtra gives 0 when the intent has no orderId extra.
        orderId = getIntent().getIntExtra("orderId", 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the RecyclerView does not pass nested scroll events to its
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new ReturnGoodAdapter(R.layout.item_return_good, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Both requests start at once and their responses may arrive in either order. They write
        // to different state, so neither one depends on the other.
        getApplyInfo();
        getReasons();
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.tvTypeRefund)
    void onTypeRefundClick() {
        selectType(0);
    }

    @OnClick(R2.id.tvTypeReturn)
    void onTypeReturnClick() {
        selectType(1);
    }

    @OnClick(R2.id.tvTypeExchange)
    void onTypeExchangeClick() {
        selectType(2);
    }

    private void selectType(int selected) {
        type = selected;
        // The index in this array equals the type value. For example, selectType(1) marks
        // mTvTypeReturn selected and red, and sets the other two back to the 333333 colour.
        final AppCompatTextView[] views = {mTvTypeRefund, mTvTypeReturn, mTvTypeExchange};
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(i == selected);
            views[i].setTextColor(ContextCompat.getColor(mContext,
                    i == selected ? R.color.ec_text_red_c20114 : R.color.ec_text_333333));
        }
    }

    @OnClick(R2.id.tvReason)
    void onReasonClick() {
        // This branch is also taken when getReasons has not answered yet or returned no data,
        // because mReasons is only filled in its success callback.
        if (mReasons.isEmpty()) {
            showMessage("暂无可选原因");
            return;
        }
        // names is built in mReasons order so that which in the click callback indexes both lists.
        // Picking the second entry stores the id of mReasons.get(1) and shows names[1].
        final String[] names = new String[mReasons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mReasons.get(i).getString("name");
        }
        new AlertDialog.Builder(mContext)
                .setTitle("请选择售后原因")
                .setItems(names, (dialog, which) -> {
                    // getIntValue gives 0 for a reason with a missing or zero id, and
                    // onSubmitClick treats 0 as no reason chosen.
                    reasonId = mReasons.get(which).getIntValue("id");
                    mTvReason.setText(names[which]);
                })
                .show();
    }

    @OnClick(R2.id.btnSubmit)
    void onSubmitClick() {
        final JSONArray goods = new JSONArray();
        // Only rows whose STATUS is true are sent, each as an object with id and num, where num is
        // taken from COUNT. For example, selected rows with ids 11 and 12 and counts 1 and 2 give
        // goods = [{id:11,num:1},{id:12,num:2}].
        for (MultipleItemEntity item : mAdapter.getData()) {
            // This unboxes to boolean. Every row that getApplyInfo builds sets STATUS, starting at
            // true.
            final boolean selected = item.getField(CommonOb.MultipleFields.STATUS);
            if (selected) {
                final JSONObject line = new JSONObject();
                line.put("id", item.getField(CommonOb.MultipleFields.ID));
                line.put("num", item.getField(CommonOb.ShopCartItemFields.COUNT));
                goods.add(line);
            }
        }
        // The checks run in this order, so with no goods selected the goods message shows even if
        // the type and the reason are also missing.
        if (goods.isEmpty()) {
            showMessage("请选择售后商品");
            return;
        }
        if (type < 0) {
            showMessage("请选择售后类型");
            return;
        }
        if (reasonId == 0) {
            showMessage("请选择售后原因");
            return;
        }
        // A null Editable becomes an empty string. Otherwise, whitespace at both ends of the text
        // is trimmed.
        final String description = mEdtDescription.getText() == null ? "" : mEdtDescription.getText().toString().trim();
        // The parameters, including the nested goods array, are sent through raw() and postRaw,
        // unlike the two get requests below. loader(this) passes this screen as the loader's
        // context.
        final Call call = RestClient.builder()
                .url("v1/sales/apply-list")
                .loader(this)
                .params("order_id", orderId)
                .params("type", type)
                .params("reason_id", reasonId)
                .params("description", description)
                .params("goods", goods)
                .success(response -> {
                    showMessage("提交成功");
                    // Posted just before finish. OrderReturnDelegate reacts to this action by
                    // switching to its second tab.
                    EventBus.getDefault().post(new MessageEvent<>("return_apply_success", orderId));
                    finish();
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        // The call is added to mCalls, together with the two loading requests.
        mCalls.add(call);
    }

    /**
     * 订单中可申请售后的商品
     */
    private void getApplyInfo() {
        final Call call = RestClient.builder()
                .url("v1/sales/apply")
                .params("order_id", orderId)
                .success(response -> {
                    // Expects data.order and data.goods. order_sn is shown after the 订单号： prefix.
                    final JSONObject data = JSON.parseObject(response).getJSONObject("data");
                    final JSONObject order = data.getJSONObject("order");
                    mTvOrderSn.setText("订单号：" + order.getString("order_sn"));
                    final JSONArray goods = data.getJSONArray("goods");
                    final List<MultipleItemEntity> entities = new ArrayList<>();
                    final int size = goods == null ? 0 : goods.size();
                    for (int i = 0; i < size; i++) {
                        final JSONObject line = goods.getJSONObject(i);
                        // getIntValue gives 0 for a missing can_num, so such a line is skipped
                        // just like one with nothing left to return.
                        final int canNum = line.getIntValue("can_num");
                        if (canNum <= 0) {
                            continue;
                        }
                        // TAG and COUNT both start at can_num, and STATUS starts at true, so every
                        // listed line is preselected with COUNT equal to can_num. NAME holds the
                        // ordered nums: nums 3 and can_num 2 give NAME 3, TAG 2 and COUNT 2.
                        entities.add(MultipleItemEntity.builder()
                                .setField(CommonOb.MultipleFields.ID, line.getIntValue("id"))
                                .setField(CommonOb.MultipleFields.IMAGE_URL, line.getString("goods_thumb"))
                                .setField(CommonOb.MultipleFields.TITLE, line.getString("goods_name"))
                                .setField(CommonOb.MultipleFields.TEXT, line.getString("sku_properties_name"))
                                .setField(CommonOb.MultipleFields.NAME, line.getIntValue("nums"))
                                .setField(CommonOb.MultipleFields.TAG, canNum)
                                .setField(CommonOb.ShopCartItemFields.COUNT, canNum)
                                .setField(CommonOb.MultipleFields.PRICE, line.getDoubleValue("sale_price"))
                                .setField(CommonOb.MultipleFields.STATUS, true)
                                .build());
                    }
                    // setNewData replaces any rows already in the adapter.
                    mAdapter.setNewData(entities);
                    // The message shows when goods is missing or when every line has a can_num of
                    // 0 or less.
                    if (entities.isEmpty()) {
                        showMessage("该订单暂无可申请售后的商品");
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private void getReasons() {
        final Call call = RestClient.builder()
                .url("v1/order/reason")
                .params("type", 2)
                .success(response -> {
                    final JSONArray data = JSON.parseObject(response).getJSONArray("data");
                    // Clearing first makes a repeated load replace the reasons instead of
                    // appending to them.
                    mReasons.clear();
                    final int size = data == null ? 0 : data.size();
                    for (int i = 0; i < size; i++) {
                        mReasons.add(data.getJSONObject(i));
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }
}
