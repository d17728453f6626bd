/*
 * Shows the result screen after an order payment or a goods exchange. One of two newInstance
 * factories packs the launch data into a nested "bundle" extra. onBindView unpacks that data,
 * chooses the exchange or payment title, and starts two GET requests: one for a gift code, which
 * may open a dialog, and one for an order coupon, which may open a popup. Each request's Call is
 * added to the inherited mCalls list. The click handlers post EventBus messages, open the order
 * list, or finish the screen.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.mine.delegate.InviteCodeListDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderMineHomeDelegate;
import com.qualeza.latte.ec.widget.RechargeCouponPop;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class PaySuccessDelegate extends BaseActivity {

    /**
     * Read from the "id" extra. Both requests send it, as "id" and as "order_id".
     */
    private int orderId;

    /**
     * Only the first factory sets this. With the second factory it falls back to false, so the
     * payment title is shown.
     */
    private boolean isExchange;

    /**
     * Read with its own initial value 0 as the default. The first factory never puts "path", so
     * path stays 0 and onCompleteClick posts nothing.
     */
    private int path;

    /**
     * getIntArray returns null when the first factory was used. The array is passed unchanged in
     * the "order_list_pay_success" event.
     */
    private int position[];

    private String giftCode;

    private SpannableString mSpannableString = null;

    @BindView(R.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R.id.tvPrice)
    AppCompatTextView mTvPrice;
    @BindView(R.id.tvShowDetail)
    AppCompatTextView mTvShowDetail;
    @BindView(R.id.tvShowHome)
    AppCompatTextView mTvShowHome;

    @BindView(R.id.tvNoteTitle)
    IconTextView mTvNoteTitle;

    @BindView(R.id.iconLogo)
    IconTextView mIconLogo;
    @BindView(R.id.tvMethod)
    AppCompatTextView mTvMethod;

    @BindView(R.id.tvSuccessTitle)
    AppCompatTextView mTvSuccessTitle;

    @OnClick(R.id.tvRight)
    public void onCompleteClick() {
        // The event is posted only for these two path values. Any other value, including the
        // default 0, just closes the screen.
        if (path == 28 || path == 27) {
            EventBus.getDefault().post(new MessageEvent("order_list_pay_success", position));
        }
        finish();
    }

    @OnClick(R.id.tvShowHome)
    public void onHomeClick() {
        // Posts the "main_index" message with 0 and leaves this screen open.
        EventBus.getDefault().post(new MessageEvent("main_index", 0));
    }

    @OnClick(R.id.tvShowDetail)
    public void onDetailClick() {
        // Opens the order list screen with argument 2, then closes this one, so going back does
        // not return to the success page.
        startActivity(OrderMineHomeDelegate.newInstance(mContext, 2));
        finish();
    }

    /**
     * Used for exchange or payment results that carry no path. Both factories nest their values in
     * a Bundle under the "bundle" key, and onBindView reads them back from there.
     */
    public static Intent newInstance(Context context, int orderId, boolean isExchange) {
        Intent intent = new Intent(context, PaySuccessDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", orderId);
        bundle.putBoolean("isExchange", isExchange);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Used when the caller needs the order-list event. isExchange is left out, so the screen reads
     * it as false.
     */
    public static Intent newInstance(Context context, int orderId, int path, int[] position) {
        Intent intent = new Intent(context, PaySuccessDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", orderId);
        bundle.putInt("path", path);
        bundle.putIntArray("position", position);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_pay_success;
    }


    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        // Assumes the activity was started through one of the factories, since every value is read
        // from this nested bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        orderId = bundle.getInt("id");
        position = bundle.getIntArray("position");
        path = bundle.getInt("path", path);
        isExchange = bundle.getBoolean("isExchange", false);

        // Picks the exchange-success title when isExchange is true, and the payment-success title
        // otherwise.
        if (isExchange) {
            mTvSuccessTitle.setText("商品兑换成功");
        } else {
            mTvSuccessTitle.setText("订单支付成功");
        }

        // Both requests start together, and their replies can arrive in either order.
        getCode();
        getCoupon();
    }


    /**
     * ButterKnife calls onCompleteClick and then this method for the same tvRight click.
     */
    @OnClick(R.id.tvRight)
    public void onBackClick() {
        finish();
    }


    private void getCode() {
        // This request has no loader, unlike getCoupon, so no progress indicator is shown while it
        // runs.
        Call call = RestClient.builder()
                .url("v1/order/gift-code")
                .params("id", orderId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonData = JSON.parseObject(response).getJSONObject("data");
                        String code = jsonData.getString("gift_code");
                        // The dialog opens only when data.gift_code is non-empty. A missing or
                        // blank code shows nothing.
                        if (!TextUtils.isEmpty(code)) {
                            // The dialog is not cancelable, so the user must pick one of its three
                            // buttons: close, copy the code, or open the invite-code list.
                            new AlertDialog.Builder(mContext)
                                    .setTitle("邀请码")
                                    .setMessage("本次邀请码：" + code)
                                    .setCancelable(false)
                                    .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("复制邀请码", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Copies the code as plain text to the system
                                            // clipboard, then confirms with showMessage.
                                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText("推荐码", code);
                                            cmb.setPrimaryClip(clip);
                                            showMessage("复制邀请码成功");
                                        }
                                    })
                                    .setPositiveButton("邀请码列表", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            startActivity(InviteCodeListDelegate.newInstance(mContext));
                                        }
                                    })
                                    .create().show();
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        // The Call is kept in the inherited mCalls list alongside the coupon request's Call.
        mCalls.add(call);
    }


    /**
     * 获取订单支付成功优惠券
     */
    private void getCoupon() {
        Call call = RestClient.builder()
                .url("v1/coupon/order-coupon")
                .loader(mContext)
                .params("order_id", orderId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                        // A missing "data" array counts as size 0, so no popup is shown.
                        int size = jsonArray != null ? jsonArray.size() : 0;
                        if (size > 0) {
                            // Only the first coupon is shown, even when the array holds several.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String type = jsonObject.getString("type");
                            // fastjson's getDoubleValue returns 0 when "money" is absent, so the
                            // popup then shows 0.
                            double money = jsonObject.getDoubleValue("money");

                            new RechargeCouponPop(mContext, type, money, R.mipmap.icon_coupon_order_send).showPopupWindow();
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }
}
