/*
 * Exercises the balance, withdrawal, frozen-income and bank-card screens against servers.state
 * under Robolectric. Each test signs in through Mine2TestBase, which resets the state and
 * registers events to collect EventBus posts. Screens are opened by ARouter route or by intent,
 * then started from the captured intent. A withdrawal goes through openWithdrawal, askToWithdraw
 * and confirmWithPassword in that order. The page must know the balance before the amount is
 * checked, and the amount dialog must be confirmed before the password dialog exists. Assertions
 * compare page fields, list rows and the wallets, withdrawals and bank_cards state.
 */
package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.widget.PwdInputView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Balance and withdrawal: the balance page ("/pages/Earnings/balance/balance") with its
 * records, the shop withdrawal ("/pages/Earnings/withdraw/withdraw_shop") checked by the pay
 * password and the balance, and the frozen income (FreezeIncomeDelegate).
 */
public class BalanceTest extends Mine2TestBase {

    @Test
    public void theBalancePageShowsTheBalanceAndItsRecords() {
        signIn();
        // Navigation only records the start; start() then builds the activity from that recorded
        // intent.
        ARouter.getInstance().build("/pages/Earnings/balance/balance").navigation();
        final MineBalanceDelegate balance = start(MineBalanceDelegate.class, nextStarted(MineBalanceDelegate.class));
        // The wallet is read as a string and expected parsed as a double, e.g. "200" is shown as
        // "200.0".
        final String wallet = get("v1/member/member-stat").getJSONObject("data").getString("wallet");
        waitFor(() -> String.valueOf(Double.parseDouble(wallet)).equals(balance.mTvTotalMoney.getText().toString()));

        tap(balance.mLayoutMoneyDetail);
        final BalanceListDelegate records = start(BalanceListDelegate.class, nextStarted(BalanceListDelegate.class));
        // The two seeded records show in this order, each with a sign and two decimals.
        waitFor(() -> rows(records.mRecyclerView) == 2);
        assertEquals(Arrays.asList("订单支付 20240601000001", "余额充值"), column(records.mRecyclerView, R.id.tvTitle));
        assertEquals(Arrays.asList("-168.00", "+368.00"), column(records.mRecyclerView, R.id.tvMoney));

        // The withdrawal-detail entry must start WithdrawListDelegate, which nextStarted checks by
        // class.
        tap(balance.findViewById(R.id.layoutWithDrawDetail));
        nextStarted(WithdrawListDelegate.class);
    }

    /** The withdrawal page as the route opens it, once it knows the balance and the ways to withdraw. */
    private MineWithDrawShopDelegate openWithdrawal(double balance) {
        // The route passes money 0.0. Waiting for page.money to equal the balance shows the page
        // has replaced it with the value it loaded, so later checks compare against the real
        // balance.
        ARouter.getInstance().build("/pages/Earnings/withdraw/withdraw_shop").withDouble("money", 0.0).navigation();
        final MineWithDrawShopDelegate page = start(MineWithDrawShopDelegate.class, nextStarted(MineWithDrawShopDelegate.class));
        waitFor(() -> page.money == balance);
        // both ways are on (the pay-method list); Alipay is the one chosen
        assertEquals(View.VISIBLE, page.mLayoutAlipay.getVisibility());
        assertEquals(View.VISIBLE, page.mLayoutWx.getVisibility());
        assertEquals(View.VISIBLE, page.mLayoutAccount.getVisibility());
        return page;
    }

    private static void askToWithdraw(MineWithDrawShopDelegate page, String amount) {
        // All three fields are filled before sure is tapped, because the page validates them
        // before showing any dialog.
        page.mEdtAccount.setText("xiaoyou@alipay.example");
        page.mEddtAccountName.setText("王小优");
        page.mEdtMoney.setText(amount);
        tap(page.findViewById(R.id.sure));
    }

    /** Confirms the amount, then types the pay password into the password dialog. */
    private static void confirmWithPassword(String password) {
        // The amount dialog's positive button must be pressed first; only then is the latest
        // dialog the password dialog whose PwdInputView gets the password.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final PwdInputView input = dialog.findViewById(R.id.pwdInput);
        input.setText(password);
        // Settling lets the withdraw request and its reply be handled before the caller waits on
        // events.
        settle();
    }

    @Test
    public void aWithdrawalWithinTheBalanceAndTheRightPasswordIsRecordedAndLowersIt() {
        final JSONObject user = signIn();
        // The seeded balance is 200, which openWithdrawal expects the page to load.
        assertEquals(200.0, wallet(user).getDoubleValue("balance"), 0);
        final MineWithDrawShopDelegate page = openWithdrawal(200.0);

        askToWithdraw(page, "50");
        confirmWithPassword("666888");
        // withdraw_success is posted only after the request succeeds.
        waitFor(() -> events.has("withdraw_success"));

        // 200 − 50 leaves 150 in the wallet and on the page.
        assertEquals(150.0, wallet(user).getDoubleValue("balance"), 0);
        final JSONArray withdrawals = servers.state.array("withdrawals");
        assertEquals(1, withdrawals.size());
        assertEquals(50.0, withdrawals.getJSONObject(0).getDoubleValue("amount"), 0);
        // Type 9 is what this page sends for the Alipay way; the direct post below sends the same.
        assertEquals(9, withdrawals.getJSONObject(0).getIntValue("type"));
        assertEquals("xiaoyou@alipay.example", withdrawals.getJSONObject(0).getString("account"));
        assertEquals(150.0, page.money, 0);
        // The latest dialog is now the success message, which shows the processing time.
        final TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("2-3个工作日"));

        // the request shows in the withdrawal records
        tap(page.findViewById(R.id.tv_right));
        // The page's right-hand title action opens the withdrawal records.
        final WithdrawListDelegate records = start(WithdrawListDelegate.class, nextStarted(WithdrawListDelegate.class));
        waitFor(() -> rows(records.mRecyclerView) == 1);
        assertEquals("-50.00", column(records.mRecyclerView, R.id.tvMoney).get(0));
        assertEquals("审核中", column(records.mRecyclerView, R.id.tvStatus).get(0));
    }

    @Test
    public void theBalancePageShowsTheWalletBalanceBeforeAndAfterAWithdrawal() {
        signIn();
        // Opened by a plain intent rather than by route.
        final MineBalanceDelegate balance = start(MineBalanceDelegate.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), MineBalanceDelegate.class));
        // A balance of 200 is shown as Double's text "200.0".
        waitFor(() -> "200.0".equals(balance.mTvTotalMoney.getText().toString()));
        // 200 − 137.75 is exactly 62.25 in binary floating point, so the page can show "62.25"
        // with no rounding tail.
        askToWithdraw(openWithdrawal(200.0), "137.75");
        confirmWithPassword("666888");
        waitFor(() -> events.has("withdraw_success"));
        final MineBalanceDelegate after = start(MineBalanceDelegate.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), MineBalanceDelegate.class));
        waitFor(() -> "62.25".equals(after.mTvTotalMoney.getText().toString()));
    }

    @Test
    public void aWithdrawalAboveTheBalanceOrWithAWrongPasswordIsRefused() {
        final JSONObject user = signIn();
        final MineWithDrawShopDelegate page = openWithdrawal(200.0);

        // above the balance: the page refuses before asking anything
        askToWithdraw(page, "500");
        // The refusal is a toast naming the balance, and it comes before any dialog.
        assertEquals("提现金额不能大于可提现金额（200.0)", lastToast());

        // a wrong pay password: the stand-in refuses with the code the app reads as such
        askToWithdraw(page, "50");
        // The seeded pay password is 666888, so 123456 is refused.
        confirmWithPassword("123456");
        waitFor(() -> "支付密码错误".equals(lastToast()));
        assertFalse(events.has("withdraw_success"));
        // A refused withdrawal leaves the wallet and the withdrawals untouched.
        assertEquals(200.0, wallet(user).getDoubleValue("balance"), 0);
        assertTrue(servers.state.array("withdrawals").isEmpty());

        // and the stand-in checks the balance itself
        final JSONObject reply = post("v1/member/withdraw-request", "type", "9", "amount", 300, "open_name",
                "xiaoyou@alipay.example", "real_name", "王小优", "pwd", "666888");
        // Even with the right password, a direct request for 300 against 200 gets code 1 and
        // changes nothing.
        assertEquals(1, reply.getIntValue("code"));
        assertEquals(200.0, wallet(user).getDoubleValue("balance"), 0);
        assertTrue(servers.state.array("withdrawals").isEmpty());
    }

    @Test
    public void frozenIncomeListsTheOrdersOfTheUsersInvitees() {
        final JSONObject user = signIn();
        // a user the signed-in user invited, with an order paid and not yet received
        final JSONObject invitee = new JSONObject(true);
        invitee.put("id", 20001);
        invitee.put("username", "阿青");
        invitee.put("avatar", "");
        // generalize_id links the invitee to the signed-in user, who should see the invitee's
        // order.
        invitee.put("generalize_id", user.getLongValue("id"));
        invitee.put("created_at", "2024-05-01 10:00:00");
        servers.state.array("users").add(invitee);
        // Serializing and reparsing makes a separate copy of order 1, so changing its id,
        // order_sn, user_id and status leaves the seeded order unchanged.
        final JSONObject order = JSONObject.parseObject(servers.state.find("orders", "id", 1).toJSONString());
        order.put("id", 3);
        order.put("order_sn", "20240605000003");
        order.put("user_id", 20001);
        order.put("status", 2);
        servers.state.array("orders").add(order);
        // The expected frozen amount is this goods' commission; the total and the row show it with
        // two decimals.
        final double commission = servers.state.find("goods", "id", 103).getDoubleValue("commission");

        final FreezeIncomeDelegate income = start(FreezeIncomeDelegate.class,
                FreezeIncomeDelegate.newInstance(RuntimeEnvironment.getApplication(), 1));
        waitFor(() -> rows(income.mRecyclerView) == 1);
        assertEquals("冻结收益", income.mTvTitle.getText().toString());
        final String amount = String.format("%.2f", commission);
        assertEquals(amount, income.mTvTotal.getText().toString());
        final View row = row(income.mRecyclerView, 0);
        assertEquals("+" + amount, text(row, R.id.tvMoney));
        assertEquals("订单号：20240605000003", text(row, R.id.tvOrderSn));
        assertEquals("阿青", text(row, R.id.tvOrderName));
    }

    @Test
    public void aBankCardIsBoundListedAndChosenForTheWithdrawal() {
        signIn();
        final BankAccountAddDelegate add = start(BankAccountAddDelegate.class,
                BankAccountAddDelegate.newInstance(RuntimeEnvironment.getApplication()));
        add.mEdtRealName.setText("王小优");
        add.mEdtBankName.setText("招商银行");
        // The card number is typed with spaces; the stored card_no has them removed.
        add.mEdtCardNumber.setText("6225 8801 2345 6789");
        add.mEdtPhone.setText("13800000001");
        tap(add.findViewById(R.id.tvSubmit));
        waitFor(() -> events.has("bank_add"));
        assertEquals("6225880123456789", servers.state.array("bank_cards").getJSONObject(0).getString("card_no"));

        final BankListDelegate cards = start(BankListDelegate.class, BankListDelegate.newInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> rows(cards.mRecyclerView) == 1);
        final View card = row(cards.mRecyclerView, 0);
        assertEquals("招商银行", text(card, R.id.tvBankName));
        // The list masks all but the last four digits.
        assertEquals("**** **** **** 6789", text(card, R.id.tvCardNumber));
        tap(card);
        // Choosing a card posts way_choose and closes the list.
        assertTrue(events.has("way_choose"));
        assertTrue(cards.isFinishing());
    }

    @Test
    public void aShopOwnerWithdrawsOnceTheWithdrawalContractIsSigned() {
        // Type 3 makes the seeded user a shop owner, which sends 提现 through the contract check.
        final JSONObject user = signIn(3, "店主");
        final MineBalanceDelegate balance = start(MineBalanceDelegate.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), MineBalanceDelegate.class));
        com.qualeza.latte.app.Latte.getConfigurator().withActivity(balance);

        // no contract yet: the contract is signed in WeChat's mini program, which is not here
        tap(balance.mLayoutWithDraw);
        waitFor(() -> "未检测到微信客户端，请先安装微信客户端".equals(lastToast()));

        // signed (as the contract service would record it): 提现 opens the shop withdrawal
        servers.state.array("pay_contracts").add(user.getIntValue("id"));
        tap(balance.mLayoutWithDraw);
        // Waits for any start to be recorded before nextStarted checks that it is the shop
        // withdrawal.
        waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted(MineWithDrawShopDelegate.class);
    }
}
