/*
 * Opens the order confirm screen and the address and points screens directly from intents, against
 * a stub shop seeded with cart rows, addresses and wallets, and checks both the screens and what
 * the stub records. confirmCart builds the confirm screen's intent from cart row ids and waits
 * until the coupon row reads "2张可用", so every test that uses it starts after the screen has
 * loaded. Screens the app would start are taken from the intent nextStarted() returns and started
 * by hand with start(). The screen that started them stays alive, so their results can still reach
 * it.
 */
package com.qualeza.latte.ec.cart;

import static com.qualeza.latte.ec.cart.CartTestSupport.cartOf;
import static com.qualeza.latte.ec.cart.CartTestSupport.joinCart;
import static com.qualeza.latte.ec.cart.CartTestSupport.row;
import static com.qualeza.latte.ec.cart.CartTestSupport.start;
import static com.qualeza.latte.ec.cart.CartTestSupport.state;
import static com.qualeza.latte.ec.cart.CartTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.cart.delegate.AddressAddDelegate;
import com.qualeza.latte.ec.cart.delegate.AddressListDelegate;
import com.qualeza.latte.ec.cart.delegate.AddressManagerDelegate;
import com.qualeza.latte.ec.cart.delegate.ChooseFavourableConditionDelege;
import com.qualeza.latte.ec.cart.delegate.IntegralOrderSureActivity;
import com.qualeza.latte.ec.cart.delegate.OrderSuccessDelegate;
import com.qualeza.latte.ec.cart.delegate.OrderSureDelegate;
import com.qualeza.latte.ec.cart.delegate.PaySuccessDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Order confirm, addresses and points redemption against the stand-in, with
 * real text measuring (native graphics), so that list rows have their drawn height.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderSureTest extends AppTest {

    /**
     * Set by signIn; it keys the user's cart and wallet in the stub state.
     */
    private String userId;

    @Before
    public void signIn() {
        // each test starts from the seeded shop
        servers.state.reset();
        userId = CartTestSupport.signIn();
    }

    /**
     * Joins the ids with commas, e.g. 11 and 12 give "11,12", and opens the screen as a cart
     * checkout (type 2, as the cart tab passes it).
     */
    private OrderSureDelegate confirmCart(int... cartIds) {
        final StringBuilder ids = new StringBuilder();
        for (int id : cartIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        final Intent intent = OrderSureDelegate.newInstance(RuntimeEnvironment.getApplication(), 2, ids.toString(), "");
        final OrderSureDelegate sure = start(OrderSureDelegate.class, intent);
        final RecyclerView list = sure.findViewById(R.id.recyclerView);
        // Waits for rows and for the coupon row's "2张可用", so later checks see the screen after its
        // coupon count is in.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && "2张可用".equals(couponRow(sure).getField(CommonOb.MultipleFields.TEXT)));
        return sure;
    }

    /**
     * Type 3 is the coupon row.
     */
    private static MultipleItemEntity couponRow(OrderSureDelegate sure) {
        return rowOfType(sure, 3);
    }

    /**
     * Returns the first entity of that item type in the adapter's data, whether or not its view is
     * laid out, and throws an AssertionError when there is none.
     */
    private static MultipleItemEntity rowOfType(OrderSureDelegate sure, int type) {
        final RecyclerView list = sure.findViewById(R.id.recyclerView);
        for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            if (((MultipleItemEntity) item).getItemType() == type) {
                return (MultipleItemEntity) item;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void confirmShowsGoodsTotalAndAddressTakesACouponAndSubmits() {
        final int nuts = joinCart(101, 1011, 2);
        final int tea = joinCart(104, 1041, 1);
        final OrderSureDelegate sure = confirmCart(nuts, tea);
        // 89.0 x 2 + 39.0, free freight above 88
        assertEquals("￥217.0", text(sure, R.id.tvTotalPrice));
        // Name and phone come from the seeded default address, joined by two spaces.
        assertEquals("小优  13800000001", text(sure, R.id.tvPeopleInfo));
        assertEquals("浙江省杭州市西湖区文新街道文三路100号", text(sure, R.id.tvAddress));
        final RecyclerView list = sure.findViewById(R.id.recyclerView);
        assertEquals("坚果礼盒", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("冷泡乌龙", ((TextView) row(list, 1).findViewById(R.id.tvTitle)).getText().toString());

        // the coupon row opens the chooser; "满100减10" takes 10 off
        final int couponPosition = ((BaseQuickAdapter) list.getAdapter()).getData().indexOf(couponRow(sure));
        // row() lays the list out, so the coupon row has a view to click even when it is off
        // screen.
        row(list, couponPosition).performClick();
        // The chooser is started from the intent the click produced, while the confirm screen
        // stays alive to take its result.
        final ChooseFavourableConditionDelege chooser = start(ChooseFavourableConditionDelege.class, nextStarted());
        final RecyclerView coupons = chooser.findViewById(R.id.recyclerView);
        assertEquals("满100减10", ((TextView) row(coupons, 0).findViewById(R.id.tvTitle)).getText().toString());
        row(coupons, 0).findViewById(R.id.iconSelect).performClick();
        chooser.findViewById(R.id.tvSure).performClick();
        // 217.0 - 10 = 207.0 once the chooser confirms.
        assertEquals("￥207.0", text(sure, R.id.tvTotalPrice));

        // submit makes the order from those rows, which leave the cart, and opens the pay screen
        sure.findViewById(R.id.tvSubmit).performClick();
        // Submitting finishes the confirm screen; the next intent is the pay screen, which carries
        // the order id in its bundle under info.
        waitFor(() -> sure.isFinishing());
        final Intent pay = nextStarted();
        assertEquals(OrderSuccessDelegate.class.getName(), pay.getComponent().getClassName());
        final JSONObject order = CartTestSupport.order(pay.getBundleExtra("bundle").getInt("info"));
        assertEquals(207.0, order.getDoubleValue("actual_fee"), 0.001);
        assertEquals(1, order.getIntValue("status"));
        // One extend entry per cart row, so two rows give 2, and both rows leave the cart.
        assertEquals(2, order.getJSONArray("orderExtend").size());
        assertEquals(0, cartOf(userId).size());
        // Coupon 1 gets status 1 in the stub once the order is made.
        assertEquals(1, state().find("coupons", "id", 1).getIntValue("status"));
    }

    @Test
    public void submitWithoutAnAddressIsRefused() {
        // With every address cleared before opening, the confirm screen shows its no-address
        // notice.
        state().array("addresses").clear();
        final OrderSureDelegate sure = confirmCart(joinCart(103, 1031, 1));
        assertEquals(View.VISIBLE, sure.findViewById(R.id.tvNoAddress).getVisibility());
        sure.findViewById(R.id.tvSubmit).performClick();
        // The refusal is checked right after the click, with no wait, and afterwards no order in
        // the stub has status 1.
        assertEquals("请选择收货地址", lastToast());
        assertTrue(state().array("orders").stream().noneMatch(o -> ((JSONObject) o).getIntValue("status") == 1));
    }

    @Test
    public void aRemarkScrolledOutOfSightIsSentWithTheOrder() {
        final OrderSureDelegate sure = confirmCart(joinCart(103, 1031, 1));
        final RecyclerView list = sure.findViewById(R.id.recyclerView);
        // Type 9 is the remark row; its position is found in the data, not among laid-out views.
        final int remark = ((BaseQuickAdapter) list.getAdapter()).getData().indexOf(rowOfType(sure, 9));
        ((EditText) row(list, remark).findViewById(R.id.edtRemark)).setText("放门卫室");
        // a list scrolled to its top, too short to reach the remark row, holds no view for it
        list.getLayoutParams().height = 10;
        list.requestLayout();
        list.scrollToPosition(0);
        settle();
        // The remark row now has no view holder, so the order can carry the remark only if the
        // typed text outlives its view.
        assertNull(list.findViewHolderForAdapterPosition(remark));

        sure.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> sure.isFinishing());
        final JSONObject order = CartTestSupport.order(nextStarted().getBundleExtra("bundle").getInt("info"));
        // The remark reaches the order as buyer_message.
        assertEquals("放门卫室", order.getString("buyer_message"));
    }

    @Test
    public void addingAnAddressAndChoosingItUpdatesTheConfirmScreenAndDeletingItClearsIt() {
        final OrderSureDelegate sure = confirmCart(joinCart(103, 1031, 1));

        // the address block opens the address list through its route
        sure.findViewById(R.id.viewAddress).performClick();
        final Intent toList = nextStarted();
        assertEquals(AddressListDelegate.class.getName(), toList.getComponent().getClassName());
        // Built with a controller so it can be paused and resumed later; the seeded user has 2
        // addresses.
        final ActivityController<AddressListDelegate> listController = Robolectric.buildActivity(AddressListDelegate.class, toList).setup();
        final AddressListDelegate addressList = listController.get();
        final RecyclerView rows = addressList.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);

        // a new address, read from a pasted text
        addressList.findViewById(R.id.layoutAdd).performClick();
        final AddressAddDelegate add = start(AddressAddDelegate.class, nextStarted());
        ((EditText) add.findViewById(R.id.edtAddress)).setText("张三 13912345678 广东省深圳市南山区科技园一路1号");
        // Splits the pasted text; the name and area are checked here, and the rest is saved as the
        // street address.
        add.findViewById(R.id.layoutWatch).performClick();
        waitFor(() -> "张三".equals(((EditText) add.findViewById(R.id.edtName)).getText().toString()));
        assertEquals("广东省深圳市南山区", text(add, R.id.tvArea));
        add.findViewById(R.id.btnSave).performClick();
        waitFor(add::isFinishing);
        final JSONObject saved = state().find("addresses", "name", "张三");
        assertEquals("科技园一路1号", saved.getString("address"));
        assertEquals(440305, saved.getIntValue("district_id"));

        // back on the list, which reads the addresses again, the new one is chosen
        listController.pause().resume();
        waitFor(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 3);
        // Rows are searched by name because the new address's position is not fixed. position is
        // reused below for the second list, which must order its 3 rows the same way.
        int position = -1;
        for (int i = 0; i < 3; i++) {
            if (((TextView) row(rows, i).findViewById(R.id.tvName)).getText().toString().startsWith("张三")) {
                position = i;
            }
        }
        // Choosing an address finishes the list at once and updates the confirm screen, which is
        // still alive.
        row(rows, position).findViewById(R.id.content).performClick();
        assertTrue(addressList.isFinishing());
        assertEquals("张三  13912345678", text(sure, R.id.tvPeopleInfo));
        assertEquals("广东省深圳市南山区科技园一路1号", text(sure, R.id.tvAddress));

        // deleting the chosen address clears it from the confirm screen
        final AddressListDelegate again = start(AddressListDelegate.class, toList);
        final RecyclerView rows2 = again.findViewById(R.id.recyclerView);
        waitFor(() -> rows2.getAdapter() != null && ((BaseQuickAdapter) rows2.getAdapter()).getData().size() == 3);
        // right is the row's delete action; the positive button of its dialog deletes the address
        // in the stub.
        row(rows2, position).findViewById(R.id.right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the address the confirm screen shows hides its address block, and a submit is
        // then refused as with no address.
        waitFor(() -> sure.findViewById(R.id.layoutAddress).getVisibility() == View.GONE);
        assertNull(state().find("addresses", "name", "张三"));
        assertEquals(View.VISIBLE, sure.findViewById(R.id.tvNoAddress).getVisibility());
        sure.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择收货地址", lastToast());
    }

    @Test
    public void theTotalKeepsTheTickedInsuranceAfterAnAddressChange() {
        final OrderSureDelegate sure = confirmCart(joinCart(103, 1031, 1));
        final RecyclerView list = sure.findViewById(R.id.recyclerView);
        // Scans for the first type 5 row, the insurance row; if there is none, get() throws once
        // the index passes the end.
        int insurance = 0;
        while (((MultipleItemEntity) ((BaseQuickAdapter) list.getAdapter()).getData().get(insurance)).getItemType() != 5) {
            insurance++;
        }
        row(list, insurance).findViewById(R.id.cbInsurance).performClick();
        // The total with the insurance ticked, which the address change below must keep.
        final String insured = text(sure, R.id.tvTotalPrice);

        sure.findViewById(R.id.viewAddress).performClick();
        final AddressListDelegate addresses = start(AddressListDelegate.class, nextStarted());
        final RecyclerView rows = addresses.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);
        // Row 1 is the second seeded address, in Beijing; waitForReplies lets the confirm screen
        // reload for it.
        row(rows, 1).findViewById(R.id.content).performClick();
        waitForReplies();
        assertEquals("北京市北京市朝阳区建国路88号", text(sure, R.id.tvAddress));
        assertEquals(insured, text(sure, R.id.tvTotalPrice));

        sure.findViewById(R.id.tvSubmit).performClick();
        waitFor(sure::isFinishing);
        final JSONObject order = CartTestSupport.order(nextStarted().getBundleExtra("bundle").getInt("info"));
        // The screen text is compared with "￥" plus Java's text for the double, e.g. 207.0 gives
        // "￥207.0", the format tvTotalPrice shows in the first test.
        assertEquals(insured, "￥" + order.getDoubleValue("actual_fee"));
    }

    @Test
    public void theAddressPickerShowsAFullFirstPageOfMany() {
        final JSONObject seeded = state().find("addresses", "id", 2);
        // Eleven copies of address 2, with ids 3 to 13, give 13 addresses in all.
        for (int id = 3; id <= 13; id++) {
            final JSONObject copy = (JSONObject) seeded.clone();
            copy.put("id", id);
            state().array("addresses").add(copy);
        }
        // Navigating by the route starts the list as the app would; its intent is then started by
        // hand.
        ARouter.getInstance().build("/order/address/list").navigation();
        final AddressListDelegate addresses = start(AddressListDelegate.class, nextStarted());
        final RecyclerView rows = addresses.findViewById(R.id.recyclerView);
        waitForReplies();
        // The first page holds 10 of the 13.
        assertEquals(10, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        // the first page overfills the picker's own window, so scrolling to its end asks for page 2
        waitFor(() -> {
            // The scroll repeats inside waitFor until page 2 has added the last 3.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 13;
        });
    }

    @Test
    public void theDefaultAddressIsSetFromTheAddressManager() {
        final AddressManagerDelegate manager = start(AddressManagerDelegate.class,
                AddressManagerDelegate.newInstance(RuntimeEnvironment.getApplication()));
        final RecyclerView rows = manager.findViewById(R.id.recyclerView);
        // Row 0 is the default, address 1, and row 1 is address 2.
        waitFor(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);
        // the default comes first; tick the other one
        row(rows, 1).findViewById(R.id.iconSelect).performClick();
        final MultipleItemEntity second = (MultipleItemEntity) ((BaseQuickAdapter) rows.getAdapter()).getData().get(1);
        // Waits for the entity's TAG to turn true before reading the stub's is_default flags.
        waitFor(() -> (boolean) second.getField(CommonOb.MultipleFields.TAG));
        // Only one default remains: address 2 gets 1 and address 1 goes back to 0.
        assertEquals(1, state().find("addresses", "id", 2).getIntValue("is_default"));
        assertEquals(0, state().find("addresses", "id", 1).getIntValue("is_default"));
        // the tick follows: red on the new default, grey on the old one
        final int red = ContextCompat.getColor(manager, R.color.ec_text_red_c20114);
        final int grey = ContextCompat.getColor(manager, R.color.ec_gray_cdcdcd);
        assertEquals(red, ((TextView) row(rows, 1).findViewById(R.id.iconSelect)).getCurrentTextColor());
        assertEquals(grey, ((TextView) row(rows, 0).findViewById(R.id.iconSelect)).getCurrentTextColor());
    }

    @Test
    public void anAddressPastedWhileEditingIsSavedWithoutTheOldStreet() {
        final AddressManagerDelegate manager = start(AddressManagerDelegate.class,
                AddressManagerDelegate.newInstance(RuntimeEnvironment.getApplication()));
        final RecyclerView rows = manager.findViewById(R.id.recyclerView);
        waitFor(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);
        // the default address, in 文新街道, is edited
        row(rows, 0).findViewById(R.id.iconEdit).performClick();
        final AddressAddDelegate edit = start(AddressAddDelegate.class, nextStarted());
        // The area shows the stored address down to its street before the paste replaces it.
        waitFor(() -> "浙江省杭州市西湖区文新街道".equals(text(edit, R.id.tvArea)));
        ((EditText) edit.findViewById(R.id.edtAddress)).setText("张三 13912345678 广东省深圳市南山区科技园一路1号");
        edit.findViewById(R.id.layoutWatch).performClick();
        waitFor(() -> "张三".equals(((EditText) edit.findViewById(R.id.edtName)).getText().toString()));
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        // Address 1 is updated in place: the district is the pasted one, and street and street_id
        // are emptied, so nothing of 文新街道 stays.
        final JSONObject saved = state().find("addresses", "id", 1);
        assertEquals(440305, saved.getIntValue("district_id"));
        assertEquals("", saved.getString("street"));
        assertEquals(0, saved.getIntValue("street_id"));
    }

    @Test
    public void aPointsRedemptionTakesThePoints() {
        // The points balance before the redemption, to check that exactly 598 are taken.
        final int before = CartTestSupport.wallet(userId).getIntValue("integral");
        // as the goods detail's spec picker opens it
        ARouter.getInstance().build("/order/detail/integral")
                .withInt("id", 102).withInt("skuId", 1021).withInt("num", 2).withInt("type", 1).withString("scene", "")
                .navigation();
        final IntegralOrderSureActivity redeem = start(IntegralOrderSureActivity.class, nextStarted());
        // 299 points each for 2 gives 598; waiting for this total means the goods have loaded.
        waitFor(() -> "598积分".equals(text(redeem, R.id.tvTotalIntegral)));
        assertEquals("手撕面包", text(redeem, R.id.tvGoodName));
        assertEquals("299积分", text(redeem, R.id.tvIntegral));
        assertEquals("X2", text(redeem, R.id.tvGoodNumber));

        redeem.findViewById(R.id.tvSure).performClick();
        // tvSure opens a confirm popup in its own window; inWindows finds its button across
        // windows, and windowWith returns that window's root.
        final View sure = inWindows(R.id.btnSure);
        final View pop = CartTestSupport.windowWith(R.id.btnSure);
        // The popup repeats the points to pay.
        assertEquals("598", ((TextView) pop.findViewById(R.id.tvIntegral)).getText().toString());
        sure.performClick();
        waitFor(redeem::isFinishing);
        final Intent result = nextStarted();
        assertEquals(PaySuccessDelegate.class.getName(), result.getComponent().getClassName());
        // The success screen gets isExchange true and the order id under id.
        assertTrue(result.getBundleExtra("bundle").getBoolean("isExchange"));
        assertEquals(before - 598, CartTestSupport.wallet(userId).getIntValue("integral"));
        final JSONObject order = CartTestSupport.order(result.getBundleExtra("bundle").getInt("id"));
        // The stub records the order with type 4 and pay_integral 598.
        assertEquals(4, order.getIntValue("type"));
        assertEquals(598, order.getIntValue("pay_integral"));
        // The popup is gone after confirming.
        assertNull(inWindows(R.id.btnSure));
    }
}
