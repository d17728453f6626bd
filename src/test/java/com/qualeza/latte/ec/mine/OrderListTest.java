package com.qualeza.latte.ec.mine;

import static com.qualeza.latte.ec.mine.MineTestSupport.heldReplies;
import static com.qualeza.latte.ec.mine.MineTestSupport.layout;
import static com.qualeza.latte.ec.mine.MineTestSupport.order;
import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.signIn;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.state;
import static com.qualeza.latte.ec.mine.MineTestSupport.submitOrder;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.qualeza.latte.ec.mine.MineTestSupport.withText;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.cart.delegate.FlowDetailDelegate;
import com.qualeza.latte.ec.cart.delegate.OrderDetailDelegate;
import com.qualeza.latte.ec.cart.delegate.OrderSuccessDelegate;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderListDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderMineHomeDelegate;
import com.tormevel.yrg.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My orders. Each tab lists the user's orders of its status, a search narrows them, an
 * order can be cancelled with a reason, paid, received, followed and opened, and bought again.
 */
public class OrderListTest extends AppTest {

    private static OrderMineHomeDelegate openOrders(int tab) {
        return start(OrderMineHomeDelegate.class, OrderMineHomeDelegate.newInstance(RuntimeEnvironment.getApplication(), tab));
    }

    /** The list of the tab of this order status, once it shows rows rows. */
    private static RecyclerView tab(OrderMineHomeDelegate home, int status, int rows) {
        final RecyclerView list = delegateOf(home, status).getView().findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> list.getAdapter() != null && rows(list) == rows);
        return list;
    }

    /** The tab of this order status, once it is shown. */
    private static OrderListDelegate delegateOf(OrderMineHomeDelegate home, int status) {
        final OrderListDelegate[] found = new OrderListDelegate[1];
        AppTest.waitFor(() -> {
            settle();
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OrderListDelegate && ((OrderListDelegate) fragment).getType() == status
                        && fragment.getView() != null) {
                    found[0] = (OrderListDelegate) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The rows of data the list holds (not counting its load-more or empty views). */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    private static void search(RecyclerView list, String words) {
        final EditText box = ((View) list.getParent().getParent()).findViewById(R.id.edtSearch);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String sn(long id) {
        return "订单编号：" + order(id).getString("order_sn");
    }

    @Test
    public void eachTabListsItsOrdersAndSearchNarrowsThem() {
        signIn();
        final int unpaid = submitOrder(101, 1011, 1);
        final OrderMineHomeDelegate home = openOrders(0);
        // all three orders: header, goods, footer each
        final RecyclerView all = tab(home, -1, 9);
        assertEquals(sn(unpaid), text(row(all, 0), R.id.tvTitle));
        assertEquals("待付款", text(row(all, 0), R.id.tvInfo));
        assertEquals("坚果礼盒", text(row(all, 1), R.id.tvTitle));
        assertEquals("应付：", text(row(all, 2), R.id.tvFooterTitle));
        // newest first by order id: order 2 (finished), then order 1 (sent)
        assertEquals(sn(2), text(row(all, 3), R.id.tvTitle));
        assertEquals("已完成", text(row(all, 3), R.id.tvInfo));
        assertEquals(sn(1), text(row(all, 6), R.id.tvTitle));
        assertEquals("待收货", text(row(all, 6), R.id.tvInfo));

        // a goods name, an order number or a receiver narrows the list
        search(all, "龙井");
        AppTest.waitFor(() -> rows(all) == 3);
        assertEquals(sn(1), text(row(all, 0), R.id.tvTitle));
        search(all, order(2).getString("order_sn"));
        AppTest.waitFor(() -> "已完成".equals(text(row(all, 0), R.id.tvInfo)));
        assertEquals(3, rows(all));

        // the tabs by status
        tap(withText("待收货"));
        assertEquals(sn(1), text(row(tab(home, 3, 3), 0), R.id.tvTitle));
        tap(withText("已完成"));
        assertEquals(sn(2), text(row(tab(home, 5, 3), 0), R.id.tvTitle));
        tap(withText("待付款"));
        assertEquals(sn(unpaid), text(row(tab(home, 1, 3), 0), R.id.tvTitle));
    }

    @Test
    public void aPageAskedForBeforeARefreshStaysOutOfTheRefreshedList() {
        signIn();
        int newest = 0;
        for (int i = 0; i < 10; i++) {
            newest = submitOrder(101, 1011, 1);
        }
        final OrderMineHomeDelegate home = openOrders(0);
        // the first page: the ten newest orders
        final RecyclerView all = tab(home, -1, 30);
        final OrderListDelegate allTab = delegateOf(home, -1);
        // the end of the list asks for the next page, and the list is pulled to refresh before it comes
        heldReplies(() -> {
            layout(all);
            settle();
            allTab.onRefresh();
        });
        assertEquals(30, rows(all));
        assertEquals(sn(newest), text(row(all, 0), R.id.tvTitle));
    }

    @Test
    public void cancelWithAReasonMovesTheOrderToCancelled() {
        signIn();
        final JSONObject sku = state().find("goods", "id", 101).getJSONArray("skus").getJSONObject(0);
        final int stock = sku.getIntValue("stock");
        final int unpaid = submitOrder(101, 1011, 2);
        assertEquals(stock - 2, sku.getIntValue("stock"));
        final OrderMineHomeDelegate home = openOrders(1);
        final RecyclerView list = tab(home, 1, 3);
        final OrderListDelegate unpaidTab = delegateOf(home, 1);
        AppTest.waitFor(() -> unpaidTab.getReason() != null);

        // the footer of an unpaid order: cancel, with a reason from the stand-in
        tap(row(list, 2).findViewById(R.id.tvCancel));
        AppTest.waitFor(() -> inWindows(R.id.btnSure) != null);
        final View dialog = inWindows(R.id.btnSure).getRootView();
        final RecyclerView reasons = dialog.findViewById(R.id.recyclerView);
        AppTest.waitFor(() -> reasons.getAdapter() != null && rows(reasons) == 5);
        // without a reason nothing is sent
        tap(dialog.findViewById(R.id.btnSure));
        assertEquals("请选择取消原因", lastToast());
        assertEquals(1, order(unpaid).getIntValue("status"));
        tap(row(reasons, 2).findViewById(R.id.iconSelect));
        tap(dialog.findViewById(R.id.btnSure));
        AppTest.waitFor(() -> "取消订单成功".equals(lastToast()));
        AppTest.waitFor(() -> rows(list) == 0);

        // cancelled on the stand-in, with the stock back
        assertEquals(5, order(unpaid).getIntValue("status"));
        assertEquals("商品选错了", order(unpaid).getString("cancel_reason"));
        assertEquals(stock, sku.getIntValue("stock"));
        final JSONArray items = post("v1/order/list", "status", 7).getJSONObject("data").getJSONArray("items");
        assertEquals(unpaid, items.getJSONObject(0).getIntValue("id"));
        assertEquals("已取消", items.getJSONObject(0).getString("status_name"));

        // only unpaid orders and paid ones not yet sent can be cancelled
        assertEquals("当前订单状态不能取消", post("v1/order/cancel", "id", 1, "cause", 1).getString("message"));
        assertEquals("当前订单状态不能取消", post("v1/order/cancel", "id", unpaid, "cause", 1).getString("message"));
        assertEquals(3, order(1).getIntValue("status"));
    }

    @Test
    public void payLogisticsDetailConfirmReceiptAndBuyAgain() {
        signIn();
        final int unpaid = submitOrder(101, 1011, 1);
        final OrderMineHomeDelegate home = openOrders(1);
        // pay an unpaid order: the pay screen for it
        tap(row(tab(home, 1, 3), 2).findViewById(R.id.tvPay));
        final Bundle pay = nextStarted(OrderSuccessDelegate.class).getBundleExtra("bundle");
        assertEquals(unpaid, pay.getInt("info"));
        assertEquals(27, pay.getInt("path"));

        tap(withText("待收货"));
        final RecyclerView sent = tab(home, 3, 3);
        // the track of a sent order
        tap(row(sent, 2).findViewById(R.id.tvShowFlow));
        final Bundle flow = nextStarted(FlowDetailDelegate.class).getBundleExtra("bundle");
        assertEquals("SF", flow.getString("express_code"));
        assertEquals("SF1234567890", flow.getString("logistics_sn"));
        assertEquals("20240601000001", flow.getString("order_sn"));
        // a tap on the order opens its detail
        tap(row(sent, 1));
        final Bundle detail = nextStarted(OrderDetailDelegate.class).getBundleExtra("bundle");
        assertEquals(1, detail.getInt("id"));
        assertEquals(3, detail.getInt("type"));

        // confirm receipt: the order moves on to the finished ones
        tap(row(sent, 2).findViewById(R.id.tvSureGet));
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppTest.waitFor(() -> "确认收货成功".equals(lastToast()));
        assertEquals(4, order(1).getIntValue("status"));
        AppTest.waitFor(() -> rows(sent) == 0);
        assertEquals("订单未发货，不能确认收货", post("v1/order/confirm-receipt", "id", unpaid).getString("message"));

        // finished: buy the goods again
        tap(withText("已完成"));
        final RecyclerView done = tab(home, 5, 6);
        assertEquals(sn(1), text(row(done, 3), R.id.tvTitle));
        tap(row(done, 5).findViewById(R.id.tvBuy));
        assertEquals(103, nextStarted(GoodDetailDelegate.class).getBundleExtra("bundle").getInt("id"));
    }
}
