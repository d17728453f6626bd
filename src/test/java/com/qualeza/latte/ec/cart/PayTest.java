/*
 * Drives the order payment screen from start to finish against the shop's test server. Each test
 * places an order through v1/order/submit and opens OrderSuccessDelegate on it. It then picks a
 * pay method or fills the balance password, and checks the toast, the order status and the wallet
 * balance held in the server state. The failing paths leave status 1, and a completed balance
 * payment gives status 2. The "answer" of the payment object in the server state decides whether a
 * balance payment completes, so the tests that expect success set it to "paid" before paying. The
 * last test carries on into PaySuccessDelegate, its invite and coupon windows, and the event and
 * screen its two buttons lead to.
 */
package com.qualeza.latte.ec.cart;

import static com.qualeza.latte.ec.cart.CartTestSupport.post;
import static com.qualeza.latte.ec.cart.CartTestSupport.row;
import static com.qualeza.latte.ec.cart.CartTestSupport.start;
import static com.qualeza.latte.ec.cart.CartTestSupport.state;
import static com.qualeza.latte.ec.cart.CartTestSupport.text;
import static com.qualeza.latte.ec.cart.CartTestSupport.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.cart.delegate.OrderSuccessDelegate;
import com.qualeza.latte.ec.cart.delegate.PaySuccessDelegate;
import com.qualeza.latte.ec.cart.delegate.ProxyPayDelegate;
import com.tormevel.yrg.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying an order and the payment result against the stand-in. The payment
 * stand-in answers "unpaid" as it is seeded; the tests that need a completed payment set it to
 * "paid" themselves.
 */
public class PayTest extends AppTest {

    /**
     * Id of the signed-in user; every test reads that user's wallet with it.
     */
    private String userId;

    @Before
    public void signIn() {
        // each test starts from the seeded shop
        servers.state.reset();
        // Signing in only after the reset ties userId to the freshly seeded data that the wallet
        // checks read.
        userId = CartTestSupport.signIn();
    }

    /** An order of one goods to the default address, made through v1/order/submit. */
    private int placeOrder(int goodsId, int skuId, int nums) {
        // Sends fixed values besides goods, sku and count: address 1, order_type 0 and no
        // insurance. The data object of the reply carries the new order id.
        final JSONObject data = (JSONObject) post("v1/order/submit", "type", 1, "goods_id", goodsId,
                "sku_id", skuId, "nums", nums, "address_ids", 1, "order_type", 0, "buy_insurance", false);
        return data.getIntValue("order_id");
    }

    private OrderSuccessDelegate openPay(int orderId) {
        // The other newInstance arguments are fixed as false, 1 and two empty strings.
        final OrderSuccessDelegate pay = start(OrderSuccessDelegate.class,
                OrderSuccessDelegate.newInstance(RuntimeEnvironment.getApplication(), orderId, false, 1, "", ""));
        final String orderSn = CartTestSupport.order(orderId).getString("order_sn");
        // The order loads asynchronously, so the test waits until the shown order number equals
        // the order_sn kept by the server. A test then reads the amount or taps pay only once the
        // order reply is bound.
        waitFor(() -> orderSn.equals(text(pay, R.id.mTvOrderNumber)));
        return pay;
    }

    /**
     * Clicks the pay method row whose ID field equals payType and fails the test if no row has it.
     * Below, 3 leads to the WeChat path and 11 to paying by a friend.
     */
    private static void choose(OrderSuccessDelegate pay, int payType) {
        final RecyclerView methods = pay.findViewById(R.id.mRecyclerview);
        final List<?> rows = ((BaseQuickAdapter) methods.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            // Each adapter row is a MultipleItemEntity, and its ID field holds the pay type being
            // matched.
            final int id = ((com.qualeza.latte.ui.recycler.MultipleItemEntity) rows.get(i))
                    .getField(com.qualeza.latte.ui.entiy.CommonOb.MultipleFields.ID);
            if (id == payType) {
                row(methods, i).performClick();
                return;
            }
        }
        throw new AssertionError("no pay type " + payType);
    }

    /**
     * Without a choose call the pay button opens the balance password input, which inWindows finds
     * among the shown windows. The callers wait for the answer right after setText, so filling the
     * field is what sends the payment; no further tap follows.
     */
    private static void payByBalance(OrderSuccessDelegate pay, String password) {
        pay.findViewById(R.id.mBtnPay).performClick();
        ((EditText) inWindows(R.id.pwdInput)).setText(password);
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        final int id = placeOrder(103, 1031, 1);
        final OrderSuccessDelegate pay = openPay(id);
        assertEquals("￥168.0", text(pay, R.id.mTvPay));
        payByBalance(pay, "123456");
        waitFor(() -> "支付密码错误".equals(lastToast()));
        assertEquals(1, CartTestSupport.order(id).getIntValue("status"));
        assertEquals(200.0, wallet(userId).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void aBalancePaymentStaysUnpaidUntilThePaymentStandInAnswersPaid() {
        final int id = placeOrder(103, 1031, 1);
        final OrderSuccessDelegate pay = openPay(id);
        payByBalance(pay, "666888");
        waitFor(() -> "支付未完成，订单未支付".equals(lastToast()));
        assertEquals(1, CartTestSupport.order(id).getIntValue("status"));
        assertEquals(200.0, wallet(userId).getDoubleValue("balance"), 0.001);
        assertNull(nextStarted());

        // only a test makes the payment stand-in complete a payment
        state().object("payment").put("answer", "paid");
        // Paying again on the same screen now completes. The screen finishes and starts
        // PaySuccessDelegate, the status becomes 2, and the balance falls from 200.0 to 32.0 (200
        // − 168).
        payByBalance(pay, "666888");
        waitFor(pay::isFinishing);
        assertEquals(PaySuccessDelegate.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, CartTestSupport.order(id).getIntValue("status"));
        assertEquals(32.0, wallet(userId).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void tooSmallABalanceOffersTheCombinedPaymentAndAlipayStaysUnpaid() {
        // The balance is lowered before the order is placed, so the pay screen sees 50.0 when it
        // opens.
        wallet(userId).put("balance", 50.0);
        final int id = placeOrder(103, 1031, 1);
        final OrderSuccessDelegate pay = openPay(id);
        pay.findViewById(R.id.mBtnPay).performClick();
        // The balance cannot cover the order, so the pay tap opens the combined payment instead.
        // It shows the rest, 168 − 50 = 118, with two decimals.
        assertEquals("还需支付：￥118.00", ((TextView) inWindows(R.id.tvRest)).getText().toString());
        // Alipay is chosen first for the rest
        inWindows(R.id.tvPay).performClick();
        // Alipay fails because it is not installed, and the balance part is not taken either:
        // status stays 1 and the balance stays 50.0.
        waitFor(() -> "支付失败：未安装支付宝，订单未支付".equals(lastToast()));
        assertEquals(1, CartTestSupport.order(id).getIntValue("status"));
        assertEquals(50.0, wallet(userId).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void aWeChatPaymentStaysUnpaid() {
        final int id = placeOrder(103, 1031, 1);
        final OrderSuccessDelegate pay = openPay(id);
        // Registers the pay screen as the activity in Latte's configuration before the WeChat
        // method is chosen.
        Latte.getConfigurator().withActivity(pay);
        choose(pay, 3);
        pay.findViewById(R.id.mBtnPay).performClick();
        // With no WeChat client present, the attempt ends at the toast: the status stays 1 and no
        // activity starts.
        waitFor(() -> "未检测到微信客户端，请先安装微信客户端".equals(lastToast()));
        assertEquals(1, CartTestSupport.order(id).getIntValue("status"));
        assertNull(nextStarted());
    }

    @Test
    public void theFriendPayScreenShowsTheOrderItWasSent() {
        final int id = placeOrder(103, 1031, 1);
        final OrderSuccessDelegate pay = openPay(id);
        choose(pay, 11);
        pay.findViewById(R.id.mBtnPay).performClick();
        final Intent intent = nextStarted();
        assertEquals(ProxyPayDelegate.class.getName(), intent.getComponent().getClassName());
        final ProxyPayDelegate proxy = start(ProxyPayDelegate.class, intent);
        final RecyclerView goods = proxy.findViewById(R.id.recyclerview);
        // The goods list fills in asynchronously, so the test waits for an adapter holding exactly
        // one row.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1);
        assertEquals("168.0", text(proxy, R.id.proxy_title_money));
        assertEquals("西湖龙井", ((TextView) row(goods, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The events the result screen posts. */
    public static class Posted {
        final List<String> actions = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            actions.add(event.getAction());
        }
    }

    @Test
    public void thePaymentResultShowsTheInviteCodeAndTheGivenCouponAndLeadsOn() {
        // Both values are set before the order is placed. The answer lets the balance payment
        // complete, and 1000.0 covers 160.2 × 2 = 320.4 in full.
        state().object("payment").put("answer", "paid");
        wallet(userId).put("balance", 1000.0);
        // 160.2 x 2: enough for an invite code and a coupon
        final int id = placeOrder(101, 1012, 2);
        final OrderSuccessDelegate pay = openPay(id);
        payByBalance(pay, "666888");
        waitFor(pay::isFinishing);
        final PaySuccessDelegate result = start(PaySuccessDelegate.class, nextStarted());
        assertEquals("订单支付成功", text(result, R.id.tvSuccessTitle));

        // The server stores the invite code on the paid order as gift_code, and the screen must
        // show that same code.
        final String code = CartTestSupport.order(id).getString("gift_code");
        assertTrue(code.startsWith("YQ"));
        // The invite dialog and the coupon window appear only after replies arrive, so the test
        // waits until both the tvInfo window and a dialog with a message view exist.
        waitFor(() -> inWindows(R.id.tvInfo) != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        final Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("本次邀请码：" + code, ((TextView) invite.findViewById(android.R.id.message)).getText().toString());
        assertEquals("下单返券", ((TextView) inWindows(R.id.tvInfo)).getText().toString());
        // The coupon window is found by its ivBg view. The ￥10.0 it shows belongs to the coupon
        // the server records with this order's id.
        assertEquals("￥10.0", ((TextView) CartTestSupport.windowWith(R.id.ivBg).findViewById(R.id.tvPrice)).getText().toString());
        assertTrue(state().array("coupons").stream().anyMatch(c -> ((JSONObject) c).getIntValue("order_id") == id));

        final Posted posted = new Posted();
        // Registering only around the home tap keeps events from payment and display out of the
        // list. The home tap must post "main_index".
        EventBus.getDefault().register(posted);
        result.findViewById(R.id.tvShowHome).performClick();
        EventBus.getDefault().unregister(posted);
        assertTrue(posted.actions.contains("main_index"));
        // Lets the home tap's pending work finish before the order-detail tap is checked.
        settle();
        result.findViewById(R.id.tvShowDetail).performClick();
        // Only the class name's suffix is compared.
        assertTrue(nextStarted().getComponent().getClassName().endsWith("OrderMineHomeDelegate"));
    }
}
