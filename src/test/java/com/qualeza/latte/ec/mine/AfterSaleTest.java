/*
 * Walks the after-sale screens under Robolectric against a shop server whose state the tests read
 * and change directly. The screens are started by hand: a tap records the next intent, nextStarted
 * picks it up, and start opens that screen, so each step checks the intent's extras along the way.
 * Server state is checked after each submit, and MineRoutes.advanceSales moves a record through
 * the shop's steps. After each step the detail is reopened or resumed, and the progress screen's
 * titles are compared. The last test posts straight to the sales endpoints to check the server's
 * own rules.
 */
package com.qualeza.latte.ec.mine;

import static com.qualeza.latte.ec.mine.MineTestSupport.heldReplies;
import static com.qualeza.latte.ec.mine.MineTestSupport.layout;
import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.signIn;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.state;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.qualeza.latte.ec.mine.MineTestSupport.wallet;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.mine.delegate.AuditProgressDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderReturnApplyDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderReturnDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderReturnHistoryDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderReturnListDelegate;
import com.qualeza.latte.ec.mine.delegate.ReturnDetailDelegate;
import com.qualeza.latte.ec.mine.delegate.SendBackDelegate;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.stub.MineRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * After-sale. An order's after-sale is applied for from the list, shows in the history,
 * and its detail and progress follow the steps the shop takes.
 */
public class AfterSaleTest extends AppTest {

    /**
     * Polls with settle() until a fragment of the type has a view, keeping the last match. A tab
     * that is added but not yet created makes it poll again.
     */
    private static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        final Fragment[] found = new Fragment[1];
        AppTest.waitFor(() -> {
            settle();
            for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Replies arrive asynchronously, so this waits until the adapter holds at least the given
     * number of rows.
     */
    private static RecyclerView listOf(View root, int id, int rows) {
        final RecyclerView list = root.findViewById(id);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    /** The steps the progress screen lists, newest first. */
    private static String steps(ReturnDetailDelegate detail) {
        // Tapping the progress row starts AuditProgressDelegate with the detail's reply. The test
        // opens it, waits for replies, and joins each row's tvTitle with commas, giving for
        // example "寄回中,已审核,提交申请".
        tap(detail, R.id.layout_progress);
        final AuditProgressDelegate progress = start(AuditProgressDelegate.class, nextStarted(AuditProgressDelegate.class));
        waitForReplies();
        final RecyclerView list = progress.findViewById(R.id.recyclerView);
        final StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.tvTitle));
        }
        return titles.toString();
    }

    private static ActivityController<ReturnDetailDelegate> openDetail(Intent intent) {
        // setup() plus settle() lets the detail's request go out before the wait for its reply.
        final ActivityController<ReturnDetailDelegate> controller = Robolectric.buildActivity(ReturnDetailDelegate.class, intent).setup();
        settle();
        // the progress screen is handed the detail's reply, so that reply has to be in
        waitForReplies();
        return controller;
    }

    @Test
    public void applyShowsInTheHistoryAndTheDetailFollowsTheSteps() {
        // The balance is taken before anything is applied for, so the refund can be checked as a
        // difference at the end.
        final String userId = signIn();
        final double balance = wallet(userId).getDoubleValue("balance");
        final OrderReturnDelegate home = start(OrderReturnDelegate.class,
                OrderReturnDelegate.newInstance(RuntimeEnvironment.getApplication()));

        // the paid orders, newest first: order 2 (header + goods), then order 1
        final RecyclerView orders = listOf(page(home, OrderReturnListDelegate.class).getView(), R.id.recyclerview, 4);
        assertEquals("订单号：20240601000001", text(row(orders, 2), R.id.tvNO));
        assertEquals("西湖龙井", text(row(orders, 3), R.id.tvTitle));
        // The goods row's tvExit starts the apply screen for that order, which arrives as the
        // orderId extra.
        tap(row(orders, 3).findViewById(R.id.tvExit));
        final Intent applyIntent = nextStarted(OrderReturnApplyDelegate.class);
        assertEquals(1, applyIntent.getIntExtra("orderId", 0));

        // the apply form: goods, type, reason, words
        final OrderReturnApplyDelegate apply = start(OrderReturnApplyDelegate.class, applyIntent);
        // The form's goods list is waited on before its order number is read.
        listOf(apply.getWindow().getDecorView(), R.id.recyclerView, 1);
        assertEquals("订单号：20240601000001", text(apply.getWindow().getDecorView(), R.id.tvOrderSn));
        tap(apply, R.id.tvTypeReturn);
        // the reasons come from the stand-in: tap until they are there
        AppTest.waitFor(() -> {
            // Each tap can open another dialog, so the wait ends once the latest dialog is a
            // showing AlertDialog.
            tap(apply, R.id.tvReason);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        final AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 picks the first reason, which the next check expects to read "商品质量问题".
        reasons.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals("商品质量问题", text(apply.getWindow().getDecorView(), R.id.tvReason));
        ((EditText) apply.findViewById(R.id.edtDescription)).setText("茶叶受潮");
        tap(apply, R.id.btnSubmit);
        // Success is seen through the toast, after which the form closes itself.
        AppTest.waitFor(() -> "提交成功".equals(lastToast()));
        assertTrue(apply.isFinishing());
        // The record's money of 168.0 is checked again later against the refund. Its description
        // joins the chosen reason and the typed words with "：".
        final JSONObject sales = state().array("sales").getJSONObject(0);
        assertEquals(1, sales.getIntValue("type"));
        assertEquals(1, sales.getIntValue("status"));
        assertEquals(168.0, sales.getDoubleValue("money"), 0.001);
        assertEquals("商品质量问题：茶叶受潮", sales.getString("description"));

        // the history tab lists it; its detail shows the return waiting for review
        final RecyclerView history = listOf(page(home, OrderReturnHistoryDelegate.class).getView(), R.id.recyclerview, 2);
        assertEquals("订单号：20240601000001", text(row(history, 0), R.id.tvNO));
        // the record's own button, below the goods rows (which have one of their own)
        tap(((android.view.ViewGroup) row(history, 1)).getChildAt(1).findViewById(R.id.tvShowDetail));
        final Intent detailIntent = nextStarted(ReturnDetailDelegate.class);
        ReturnDetailDelegate detail = openDetail(detailIntent).get();
        final View page = detail.getWindow().getDecorView();
        AppTest.waitFor(() -> "退货详情".equals(text(page, R.id.tv_1)));
        assertEquals("20240601000001", text(page, R.id.tv_order_sn));
        assertEquals("￥168.0", text(page, R.id.tv_price));
        // While the record waits for review, the bottom bar with the send-back button stays
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals("提交申请", steps(detail));

        // the shop approves: the user sends the goods back
        MineRoutes.advanceSales(state(), sales.getLongValue("id"));
        final ActivityController<ReturnDetailDelegate> approved = openDetail(detailIntent);
        detail = approved.get();
        final View approvedPage = detail.getWindow().getDecorView();
        // The send button only shows once the record has been approved.
        AppTest.waitFor(() -> approvedPage.findViewById(R.id.tv_send).getVisibility() == View.VISIBLE);
        assertEquals("浙江省杭州市余杭区仓前街道文一西路998号售后仓", text(approvedPage, R.id.tv_get_address));
        tap(detail, R.id.tv_send);
        final Intent sendIntent = nextStarted(SendBackDelegate.class);
        final SendBackDelegate send = start(SendBackDelegate.class, sendIntent);
        ((EditText) send.findViewById(R.id.edtCompany)).setText("顺丰速运");
        ((EditText) send.findViewById(R.id.edtLogisticsSn)).setText("SF100200300");
        tap(send, R.id.btnSubmit);
        AppTest.waitFor(send::isFinishing);
        assertEquals("提交成功", lastToast());
        // The same sales object is read again, so the server's update to status 13 shows through
        // it.
        assertEquals(13, sales.getIntValue("status"));
        // back on the detail, it reloads: nothing more to send
        approved.pause().resume();
        AppTest.waitFor(() -> approvedPage.findViewById(R.id.layout_bottom).getVisibility() == View.GONE);
        assertEquals("寄回中,已审核,提交申请", steps(detail));

        // the shop receives the goods and pays back into the balance
        assertEquals(11, MineRoutes.advanceSales(state(), sales.getLongValue("id")));
        assertEquals(20, MineRoutes.advanceSales(state(), sales.getLongValue("id")));
        assertEquals(12, MineRoutes.advanceSales(state(), sales.getLongValue("id")));
        assertEquals(balance + 168.0, wallet(userId).getDoubleValue("balance"), 0.001);
        // A fresh detail is opened so the progress lists all six steps.
        detail = openDetail(detailIntent).get();
        assertEquals("已完成,退款中,已寄回,寄回中,已审核,提交申请", steps(detail));
    }

    @Test
    public void theCountDialogStartsFromTheCountShown() {
        signIn();
        final OrderReturnDelegate home = start(OrderReturnDelegate.class,
                OrderReturnDelegate.newInstance(RuntimeEnvironment.getApplication()));
        final RecyclerView orders = listOf(page(home, OrderReturnListDelegate.class).getView(), R.id.recyclerview, 4);
        // order 2: two 手撕面包
        assertEquals("手撕面包", text(row(orders, 1), R.id.tvTitle));
        // The tap on row 1's tvExit, where the goods row reads "手撕面包", opens the form for order 2,
        // whose goods line shows a count of 2.
        tap(row(orders, 1).findViewById(R.id.tvExit));
        final OrderReturnApplyDelegate apply = start(OrderReturnApplyDelegate.class, nextStarted(OrderReturnApplyDelegate.class));
        final RecyclerView goods = listOf(apply.getWindow().getDecorView(), R.id.recyclerView, 1);
        assertEquals("2", text(row(goods, 0), R.id.tv_item_shop_cart_count));

        // one piece: minus, then the count dialog confirmed as it opens keeps 1
        tap(row(goods, 0).findViewById(R.id.icon_item_minus));
        tap(row(goods, 0).findViewById(R.id.tv_item_shop_cart_count));
        final AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(count.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
        assertEquals("1", text(row(goods, 0), R.id.tv_item_shop_cart_count));

        tap(apply, R.id.tvTypeReturn);
        AppTest.waitFor(() -> {
            tap(apply, R.id.tvReason);
            // The count dialog may still be the latest one, so the wait looks for a different
            // dialog that is showing.
            return ShadowDialog.getLatestDialog() != count && ShadowDialog.getLatestDialog().isShowing();
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        settle();
        tap(apply, R.id.btnSubmit);
        AppTest.waitFor(() -> "提交成功".equals(lastToast()));
        // The record is found by its order, and its single goods line must hold the one piece
        // chosen.
        final JSONObject sales = state().find("sales", "order_id", 2);
        assertEquals(1, sales.getJSONArray("goods").getJSONObject(0).getIntValue("num"));
    }

    @Test
    public void aPageAskedForBeforeARefreshStaysOutOfTheRefreshedList() {
        signIn();
        // Ten orders are made and each is set to status 2 so that it lists as paid. newest ends as
        // the last id made.
        int newest = 0;
        for (int i = 0; i < 10; i++) {
            newest = MineTestSupport.submitOrder(101, 1011, 1);
            MineTestSupport.order(newest).put("status", 2);
        }
        final OrderReturnDelegate home = start(OrderReturnDelegate.class,
                OrderReturnDelegate.newInstance(RuntimeEnvironment.getApplication()));
        final OrderReturnListDelegate paid = page(home, OrderReturnListDelegate.class);
        // the first page: the ten newest paid orders, a header and the goods each
        final RecyclerView orders = listOf(paid.getView(), R.id.recyclerview, 20);
        // the end of the list asks for the next page, and the list is pulled to refresh before it comes
        heldReplies(() -> {
            // Laying the full list out reaches its end, which asks for the next page while replies
            // are still held.
            layout(orders);
            settle();
            paid.onRefresh();
        });
        // Still 20 rows: the page asked for before the refresh was left out of the refreshed list.
        assertEquals(20, ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getData().size());
        // Row 0's header belongs to the last order made.
        assertEquals("订单号：" + MineTestSupport.order(newest).getString("order_sn"), text(row(orders, 0), R.id.tvNO));
    }

    @Test
    public void afterSaleRules() {
        signIn();
        // one piece of the order's only line: after one application nothing is left to apply for
        final JSONObject goods = new JSONObject();
        goods.put("id", 1);
        goods.put("num", 1);
        final com.alibaba.fastjson.JSONArray lines = new com.alibaba.fastjson.JSONArray();
        lines.add(goods);
        assertEquals(0, post("v1/sales/apply-list", "order_id", 1, "type", 0, "reason_id", 11, "goods", lines).getIntValue("code"));
        // After that application, can_num for the line drops to 0.
        assertEquals(0, post("v1/sales/apply", "order_id", 1).getJSONObject("data").getJSONArray("goods").getJSONObject(0).getIntValue("can_num"));
        // The same application a second time exceeds what can_num allows.
        final JSONObject twice = post("v1/sales/apply-list", "order_id", 1, "type", 0, "reason_id", 11, "goods", lines);
        assertEquals("申请数量超过可售后的数量", twice.getString("message"));

        // a refund-only record has nothing to send back; the user may take it back while the shop
        // has not finished with it, not after
        assertEquals("当前售后状态不能填写寄回信息",
                post("v1/sales/send-back", "id", 1, "express_name", "顺丰速运", "logistics_sn", "SF1").getString("message"));
        // Record id 1 is still open, so refuse succeeds and sets its status to 4.
        assertEquals(0, post("v1/sales/refuse", "id", 1).getIntValue("code"));
        assertEquals(4, state().find("sales", "id", 1).getIntValue("status"));
        // Once at status 4 the record cannot be taken back again.
        assertEquals("当前售后状态不能撤销", post("v1/sales/refuse", "id", 1).getString("message"));
        // taken back, the piece can be applied for again
        assertEquals(1, post("v1/sales/apply", "order_id", 1).getJSONObject("data").getJSONArray("goods").getJSONObject(0).getIntValue("can_num"));

        // an order not yet sent can only be refunded; an unpaid one has no after-sale
        final int points = post("v1/order/submit", "goods_id", 102, "sku_id", 1021, "nums", 1,
                "address_ids", 1, "order_type", 4).getJSONObject("data").getIntValue("order_id");
        // The order_type 4 order is submitted and not yet sent, so an application of type 1 is
        // rejected with this message.
        assertEquals("订单未发货，只能申请仅退款",
                post("v1/sales/apply-list", "order_id", points, "type", 1, "reason_id", 11, "goods", lines).getString("message"));
        // Unlike the other orders here, this one is left at its status from submission, and apply
        // rejects it.
        final int unpaid = MineTestSupport.submitOrder(101, 1011, 1);
        assertEquals("该订单不能申请售后", post("v1/sales/apply", "order_id", unpaid).getString("message"));
    }
}
