/*
 * Drives the cart tab as a user would, against the stub shop that each test resets and fills
 * through joinCart, then checks both the screen and the stub's cart. openCart launches
 * MainActivity, taps the tab and waits for the expected number of rows. It also stores the
 * fragment's root view, which total() and the other view lookups read, so every test calls it
 * before them. Quantities change through the plus and minus icons or the count dialog. Most reads
 * of the stub's cart come after a wait, because the update arrives with a reply rather than at the
 * click.
 */
package com.qualeza.latte.ec.cart;

import static com.qualeza.latte.ec.cart.CartTestSupport.cartOf;
import static com.qualeza.latte.ec.cart.CartTestSupport.joinCart;
import static com.qualeza.latte.ec.cart.CartTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.cart.delegate.OrderSureDelegate;
import com.qualeza.latte.ec.cart.delegate.ShopCartDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.MainActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cart tab of the main screen:
 * rows from the stand-in, selection and its total, quantities within their bounds, deleting, the
 * recommendations of an empty cart and checkout.
 */
public class CartTest extends AppTest {

    /**
     * Set by signIn before each test; it keys this user's cart in the stub state, read through
     * cartOf(userId).
     */
    private String userId;
    /**
     * The cart fragment's view, set only by openCart; total() and the lookups on it throw a
     * NullPointerException if a test reads them before opening the cart.
     */
    private View root;

    @Before
    public void signIn() {
        // each test starts from the seeded shop
        servers.state.reset();
        userId = CartTestSupport.signIn();
    }

    /** Starts the app at its launcher (MainActivity) and taps the cart tab of the bottom bar. */
    private RecyclerView openCart(int rows) {
        // The launcher intent resolves to MainActivity, and setup() takes it through create, start
        // and resume, so the bottom bar exists before the click.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ((LinearLayoutCompat) main.findViewById(R.id.navigationBottom)).getChildAt(2).performClick();
        // Lets the tab switch finish before the fragment is looked up.
        settle();
        final Fragment cart = main.getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(cart instanceof ShopCartDelegate);
        root = cart.getView();
        final RecyclerView list = root.findViewById(R.id.goods_rv);
        // Waits for three things together: the adapter is set, it holds exactly rows entries, and
        // the refresh spinner has stopped. Because of the spinner check, openCart(0) does not
        // return before the first load ends.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == rows
                && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) root.findViewById(R.id.srl_shop_cart)).isRefreshing());
        return list;
    }

    /**
     * The top bar's total as shown, e.g. "合计:￥178.00"; with nothing ticked it reads "合计:￥0.0",
     * with one decimal, as selectAllTotalsEveryRow expects.
     */
    private String total() {
        return ((TextView) root.findViewById(R.id.tv_topbar_shop_cart_total_price)).getText().toString();
    }

    /**
     * Pass a fresh row(list, i) each time, since row() can lay the list out again and the view at
     * a position can change.
     */
    private void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void cartShowsRowsTotalsSelectionAndChecksOut() {
        // joinCart returns the stub's cart row id; both ids are kept to check the cart_ids handed
        // to checkout.
        final int nuts = joinCart(101, 1011, 2);
        final int tea = joinCart(104, 1041, 1);
        // Rows come in join order: row 0 is the nuts (sku 1011 at 89.0) and row 1 the tea (sku
        // 1041 at 39.0).
        final RecyclerView list = openCart(2);
        assertEquals("坚果礼盒", ((TextView) row(list, 0).findViewById(R.id.tv_item_shop_cart_title)).getText().toString());
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_item_shop_cart_count)).getText().toString());

        // ticking one row totals that row
        click(row(list, 0), R.id.layoutIcon);
        // 2 x 89.0 = 178.00; the tea row is not ticked yet, so it adds nothing.
        assertEquals("合计:￥178.00", total());

        // one more of the tea: the stand-in and the total follow
        click(row(list, 1), R.id.icon_item_plus);
        final TextView teaCount = row(list, 1).findViewById(R.id.tv_item_shop_cart_count);
        // The count text changes only after the stub answers, hence the wait before reading the
        // stub cart, whose index 1 is the tea row.
        waitFor(() -> "2".equals(teaCount.getText().toString()));
        assertEquals(2, cartOf(userId).getJSONObject(1).getIntValue("num"));
        click(row(list, 1), R.id.layoutIcon);
        // Once the tea row is ticked too: 178.00 + 2 x 39.0 = 256.00.
        assertEquals("合计:￥256.00", total());

        // checkout opens the order confirm screen with the chosen rows
        root.findViewById(R.id.tv_shop_cart_go_to_pay).performClick();
        final Intent order = nextStarted();
        assertEquals(OrderSureDelegate.class.getName(), order.getComponent().getClassName());
        final Bundle bundle = order.getBundleExtra("bundle");
        // The confirm screen gets the ticked rows' ids joined by a comma in list order, with type
        // 2, the same type OrderSureTest passes to OrderSureDelegate.newInstance.
        assertEquals(nuts + "," + tea, bundle.getString("cart_ids"));
        assertEquals(2, bundle.getInt("type"));
    }

    @Test
    public void selectAllTotalsEveryRow() {
        joinCart(101, 1011, 2);
        joinCart(102, 1022, 3);
        openCart(2);
        root.findViewById(R.id.layout_shop_cart_select_all).performClick();
        // 89.0 x 2 + 53.8 x 3
        assertEquals("合计:￥339.40", total());
        final RecyclerView list = root.findViewById(R.id.goods_rv);
        // Select-all must mark every entity's IS_SELECTED, not only change the total.
        for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            assertTrue((boolean) ((MultipleItemEntity) item).getField(CommonOb.ShopCartItemFields.IS_SELECTED));
        }
        settle();
        // A second tap clears every tick; the empty total has one decimal, unlike the totals
        // above.
        root.findViewById(R.id.layout_shop_cart_select_all).performClick();
        assertEquals("合计:￥0.0", total());
    }

    @Test
    public void quantityStaysWithinOneAndTheStock() {
        // the family pack of nuts has 50 in stock
        joinCart(101, 1012, 50);
        joinCart(104, 1041, 1);
        final RecyclerView list = openCart(2);

        // At the stock of 50 the plus is refused with a toast at once, with no wait, and the stub
        // count stays 50.
        click(row(list, 0), R.id.icon_item_plus);
        assertEquals("购买数量不能超过库存", lastToast());
        assertEquals(50, cartOf(userId).getJSONObject(0).getIntValue("num"));

        // below one the stand-in refuses, and the row keeps its count
        click(row(list, 1), R.id.icon_item_minus);
        // This refusal comes with the stub's reply, so it is waited for, unlike the stock check
        // above.
        waitFor(() -> "购买数量不能小于1".equals(lastToast()));
        assertEquals(1, cartOf(userId).getJSONObject(1).getIntValue("num"));
        assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.tv_item_shop_cart_count)).getText().toString());
    }

    @Test
    public void aTypedQuantityMovesTheTotalByTheChange() {
        joinCart(108, 1082, 1);
        final RecyclerView list = openCart(1);
        click(row(list, 0), R.id.layoutIcon);
        assertEquals("合计:￥268.20", total());
        // Sku 1082 costs 268.20 each: 3 give 804.60 and 2 give 536.40, so the total follows the
        // typed count both up and down.
        typeCount(list, "3");
        assertEquals("合计:￥804.60", total());
        typeCount(list, "2");
        assertEquals("合计:￥536.40", total());
        assertEquals(2, cartOf(userId).getJSONObject(0).getIntValue("num"));
    }

    @Test
    public void aTypedQuantityWithALeadingZeroOrTooManyDigitsIsReadAsTyped() {
        joinCart(108, 1082, 1);
        final RecyclerView list = openCart(1);
        click(row(list, 0), R.id.layoutIcon);
        // "010" is read as 10: 10 x 268.20 = 2682.00, and the stub stores 10.
        typeCount(list, "010");
        assertEquals("合计:￥2682.00", total());
        assertEquals(10, cartOf(userId).getJSONObject(0).getIntValue("num"));
        // more digits than any count: above the stock, and the row keeps its count
        typeCount(list, "99999999999");
        // The same toast as the plus icon at the stock limit; the stub count is also checked to
        // stay 10.
        assertEquals("购买数量不能超过库存", lastToast());
        assertEquals(10, cartOf(userId).getJSONObject(0).getIntValue("num"));
        assertEquals("10", ((TextView) row(list, 0).findViewById(R.id.tv_item_shop_cart_count)).getText().toString());
    }

    /** Types a count into the row's count dialog and confirms it. */
    private void typeCount(RecyclerView list, String count) {
        // Tapping the row's count opens an AlertDialog whose edit field reuses the id
        // tv_item_shop_cart_count.
        click(row(list, 0), R.id.tv_item_shop_cart_count);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_item_shop_cart_count)).setText(count);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click to its listener through the looper
        settle();
        // Lets the count update and the new total land before the caller asserts.
        waitForReplies();
    }

    @Test
    public void deletingSelectedRowsRemovesThemFromTheStandIn() {
        joinCart(101, 1011, 1);
        final int kept = joinCart(106, 1061, 1);
        final RecyclerView list = openCart(2);
        // In edit mode row 0, the sku 1011 row, is ticked; it is deleted once the confirm dialog's
        // positive button is pressed.
        root.findViewById(R.id.tv_shop_cart_toolbar_edit).performClick();
        click(row(list, 0), R.id.layoutIcon);
        root.findViewById(R.id.tv_shop_cart_toolbar_delete).performClick();
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both the stub cart and the list are down to one row, then checks that the
        // survivor is the id joinCart returned for sku 1061.
        waitFor(() -> cartOf(userId).size() == 1 && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        assertEquals(kept, cartOf(userId).getJSONObject(0).getIntValue("id"));
    }

    @Test
    public void refreshingAnEmptyCartShowsEachRecommendationOnce() {
        // An empty cart: openCart(0) waits only for the cart list, while the recommendations are
        // in the separate empty_list.
        openCart(0);
        final ShopCartDelegate cart = FragmentManager.findFragment(root);
        final RecyclerView empty = root.findViewById(R.id.empty_list);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) empty.getAdapter();
        // More than two entries means at least one recommended goods row has arrived beside the
        // two other rows.
        waitFor(() -> adapter.getData().size() > 2);
        // a refresh before the last page, then one after it
        for (int refresh = 0; refresh < 2; refresh++) {
            // Calls the fragment's refresh directly rather than through a swipe.
            cart.onRefresh();
            waitForReplies();
            settle();
            int size;
            // Scrolls to the end until a scroll adds nothing, so every page of recommendations is
            // loaded before counting.
            do {
                size = adapter.getData().size();
                empty.scrollToPosition(adapter.getItemCount() - 1);
                settle();
                waitForReplies();
                settle();
            } while (adapter.getData().size() != size);
            int titles = 0;
            final Set<Object> goods = new HashSet<>();
            for (Object item : adapter.getData()) {
                final MultipleItemEntity entity = (MultipleItemEntity) item;
                if ("商品推荐".equals(entity.getField(CommonOb.MultipleFields.TITLE))) {
                    titles++;
                } else if (entity.getItemType() == 8) {
                    // Type 8 rows are goods; Set.add returns false on a repeated id, so goods
                    // shown twice fail here.
                    assertTrue(goods.add(entity.getField(CommonOb.MultipleFields.ID)));
                }
            }
            assertEquals(1, titles);
            assertTrue(goods.size() > 1);
            // Exactly two rows are not goods: the single title and the row at position 0.
            assertEquals(goods.size() + 2, adapter.getData().size());
        }
    }

    @Test
    public void emptyCartShowsRecommendations() {
        openCart(0);
        // An empty cart hides the bottom bar.
        assertEquals(View.GONE, root.findViewById(R.id.layout_shop_cart_bottom).getVisibility());
        final RecyclerView empty = root.findViewById(R.id.empty_list);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) empty.getAdapter();
        waitFor(() -> adapter.getData().size() > 2);
        // Position 0 holds another row, the title is at 1 and the first goods at 2.
        final MultipleItemEntity title = (MultipleItemEntity) adapter.getData().get(1);
        assertEquals("商品推荐", title.getField(CommonOb.MultipleFields.TITLE));
        final MultipleItemEntity first = (MultipleItemEntity) adapter.getData().get(2);
        assertEquals(8, first.getItemType());
        // best sellers first
        final JSONObject best = CartTestSupport.state().find("goods", "id", first.getField(CommonOb.MultipleFields.ID));
        for (Object goods : CartTestSupport.state().array("goods")) {
            assertTrue(((JSONObject) goods).getIntValue("sale_num") <= best.getIntValue("sale_num"));
        }
    }
}
