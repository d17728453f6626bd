/*
 * Exercises GoodDetailDelegate as an activity against the shop server state. open builds it from
 * an intent and waits for the list and for the follow-up replies. row finds a row by item type and
 * forces a layout so its view holder exists, and popup searches every shown window for a view id,
 * which covers the spec popups and dialogs. Tests then check texts, toasts, started intents,
 * EventBus actions, and the carts, collects and replenish_requests entries that servers.state keys
 * by userId. Section G1 covers display, G2 spec choice and the ways to buy, and G3 collect,
 * restock, materials, preview and share.
 */
package com.qualeza.latte.ec.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.cart.delegate.IntegralOrderSureActivity;
import com.qualeza.latte.ec.cart.delegate.OrderSureDelegate;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.share.SharePlatformDelegate;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.SignedIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods detail, spec choice (cart, buy now, redeem) and collect, restock, materials, preview and
 * share on GoodDetailDelegate against the shop API stand-in.
 */
public class GoodDetailTest extends AppTest {

    /**
     * Action of each MessageEvent posted while this test is registered. The tests look for
     * "cart_num" and "collect_change".
     */
    private final List<String> events = new ArrayList<>();
    private String userId;

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getAction());
    }

    @Before
    public void signIn() {
        // Toasts and the database are initialised before any screen opens, and the test registers
        // itself so onEvent records actions from the start.
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        // userId keys this user's entries in the carts, collects and replenish_requests objects of
        // the server state.
        userId = SignedIn.seededUser().getString("id");
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default EventBus would otherwise keep this finished test instance registered into
        // later tests.
        EventBus.getDefault().unregister(this);
    }

    // ------------------------------------------------------------------ G1

    @Test
    public void detailShowsTitlePriceSpecParamsAndMaterials() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 101));
        // Row item types used here: 606 title, 608 price, 56 chosen spec, 57 parameters, 110
        // materials header with its count of 3, and 111 material text.
        assertEquals("坚果礼盒", text(row(detail, 606), R.id.tvTitle));
        assertEquals("每日坚果 30 袋", text(row(detail, 606), R.id.tvSubTitle));
        assertEquals("￥89.00", text(row(detail, 608), R.id.tvPrice));
        assertEquals("标准装", text(row(detail, 56), R.id.tvStandard));
        assertEquals("产地  浙江杭州", text(row(detail, 57), R.id.tvText));
        assertEquals("商品素材 （3）", text(row(detail, 110), R.id.tvChoose));
        assertEquals("每天一小袋，办公室必备的健康零食，腰果巴旦木核桃一次吃够！", text(row(detail, 111), R.id.tv_content));
        assertEquals("加入购物车", ((TextView) detail.findViewById(R.id.tv_addCart)).getText().toString());
        assertEquals("立即购买", ((TextView) detail.findViewById(R.id.tv_buy)).getText().toString());
    }

    @Test
    public void routeOpensTheGoodItNames() {
        // The /good/detail route with id 102 resolves to GoodDetailDelegate. Its started intent is
        // then opened and shows goods 102.
        ARouter.getInstance().build("/good/detail").withInt("id", 102).withBoolean("isIntegral", false)
                .navigation(RuntimeEnvironment.getApplication());
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodDetailDelegate.class.getName(), intent.getComponent().getClassName());
        final GoodDetailDelegate detail = open(intent);
        assertEquals("手撕面包", text(row(detail, 606), R.id.tvTitle));
    }

    // ------------------------------------------------------------------ G2

    @Test
    public void chosenSpecGoesIntoTheCart() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 102));
        click(detail.findViewById(R.id.tv_addCart));
        // For goods 102 the 家庭装 spec costs 53.80 with 50 in stock. Adding puts one of sku 1022
        // into the server cart, and the page's spec row then shows the choice.
        chooseSpec("家庭装");
        assertEquals("￥53.80", text(popup(R.id.tvPrice), R.id.tvPrice));
        assertEquals("库存：50", text(popup(R.id.tvSelectedNumber), R.id.tvSelectedNumber));
        click(popup(R.id.tvAddCart));
        // "cart_num" is posted only after the add succeeds, so waiting on it orders the cart check
        // after the reply.
        waitFor(() -> events.contains("cart_num"));
        final JSONObject line = cartLine(1022);
        assertNotNull(line);
        assertEquals(102, line.getIntValue("goods_id"));
        assertEquals(1, line.getIntValue("num"));
        assertEquals("家庭装", text(row(detail, 56), R.id.tvStandard));
        assertEquals("加入购物车成功", lastToast());
    }

    @Test
    public void specSoldOutMeanwhileIsRefused() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 104));
        click(detail.findViewById(R.id.tv_addCart));
        chooseSpec("家庭装");
        // another buyer takes the last ones while the popup is open
        sku(104, 1042).put("stock", 0);
        // Stock drops to 0 only after the spec was chosen, so only the server's check at add time
        // can refuse the add. The toast reports the 0 left, nothing enters the cart and no
        // "cart_num" event is posted.
        click(popup(R.id.tvAddCart));
        waitFor(() -> "库存不足，剩余库存0".equals(lastToast()));
        assertEquals(null, cartLine(1042));
        assertFalse(events.contains("cart_num"));
    }

    @Test
    public void buyNowOpensOrderConfirmWithTheSku() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 101));
        // One tvAdd tap raises the count from 1 to 2. OrderSureDelegate then receives, in its
        // "bundle" extra, good_ids as the string "101", sku_id 1012 and nums 2.
        click(detail.findViewById(R.id.tv_buy));
        chooseSpec("家庭装");
        click(popup(R.id.tvAdd));
        click(popup(R.id.tvBuy));
        final Intent intent = waitForStarted();
        assertEquals(OrderSureDelegate.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getBundleExtra("bundle").getString("good_ids"));
        assertEquals(1012, intent.getBundleExtra("bundle").getInt("sku_id"));
        assertEquals(2, intent.getBundleExtra("bundle").getInt("nums"));
    }

    @Test
    public void moreThanTheGoodsSingleMaxIsRefused() {
        // 不粘炒锅 sells at most 5 at a time
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 108));
        // The count starts at 1, so five tvAdd taps make 6, one over the limit. The toast is
        // checked right after the add tap.
        click(detail.findViewById(R.id.tv_addCart));
        for (int i = 1; i <= 5; i++) {
            click(popup(R.id.tvAdd));
        }
        click(popup(R.id.tvAddCart));
        assertEquals("该商品单次最多购买5件", lastToast());
        assertEquals(null, cartLine(1081));
    }

    @Test
    public void tooLargeAQuantityIsRefusedWithAMessage() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 101));
        click(detail.findViewById(R.id.tv_addCart));
        ((TextView) popup(R.id.tvNumber)).setText("99999999999");
        // 99999999999 is above the int maximum of 2147483647. Both the minus tap and the add tap
        // refuse it with the same toast, and the popup stays open.
        click(popup(R.id.tvSub));
        assertEquals("填写的数量不符合规范或者数量过大", lastToast());
        click(popup(R.id.tvAddCart));
        assertEquals("填写的数量不符合规范或者数量过大", lastToast());
        // the popup stays for a number that fits, and nothing went into the cart
        assertNotNull(popup(R.id.tvAddCart));
        assertEquals(null, cartLine(1011));
    }

    @Test
    public void pointsGoodIsRedeemedThroughTheIntegralOrder() {
        // Goods 112 is priced in points: 450 in row 607 and in the popup, with a redeem label on
        // tv_buy. Buying starts IntegralOrderSureActivity with id 112, sku 1121, num 1 and type 1.
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 112));
        assertEquals("450积分", text(row(detail, 607), R.id.tvIntegralNumber));
        assertEquals("立即兑换", ((TextView) detail.findViewById(R.id.tv_buy)).getText().toString());
        click(detail.findViewById(R.id.tv_buy));
        assertEquals("450积分", text(popup(R.id.tvPrice), R.id.tvPrice));
        click(popup(R.id.tvBuy));
        final Intent intent = waitForStarted();
        assertEquals(IntegralOrderSureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(112, intent.getIntExtra("id", 0));
        assertEquals(1121, intent.getIntExtra("skuId", 0));
        assertEquals(1, intent.getIntExtra("num", 0));
        assertEquals(1, intent.getIntExtra("type", 0));
    }

    // ------------------------------------------------------------------ G3

    @Test
    public void collectThenUncollectFollowsTheServer() {
        // Each toggle is checked both in the server's collects for this user and in the label, and
        // the first toggle also posts "collect_change".
        GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 103));
        final TextView tvCollect = detail.findViewById(R.id.tv_collect);
        assertEquals("收藏", tvCollect.getText().toString());
        click(detail.findViewById(R.id.layout_good_collect));
        waitFor(() -> collects().contains(103) && "已收藏".contentEquals(tvCollect.getText()));
        assertTrue(events.contains("collect_change"));

        // a page opened later shows the state the server keeps
        final GoodDetailDelegate again = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 103));
        assertEquals("已收藏", ((TextView) again.findViewById(R.id.tv_collect)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(again.findViewById(R.id.layout_good_collect));
        waitFor(() -> !collects().contains(103)
                && "收藏".contentEquals(((TextView) again.findViewById(R.id.tv_collect)).getText()));
    }

    @Test
    public void outOfStockGoodAsksForRestock() {
        // Goods 105 is out of stock, so tv_buy reads 求补货 and the restock popup is already shown on
        // opening, with no tap needed.
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 105));
        final TextView tvAddCart = detail.findViewById(R.id.tv_addCart);
        assertEquals("求补货", ((TextView) detail.findViewById(R.id.tv_buy)).getText().toString());
        click(popup(R.id.tvGetMore));
        waitFor(() -> "已请求补货".contentEquals(tvAddCart.getText()));
        // The request is stored under this user's id in replenish_requests, and a tvSure popup
        // follows it.
        final JSONArray requested = servers.state.object("replenish_requests").getJSONArray(userId);
        assertTrue(requested.contains(105));
        assertNotNull(popup(R.id.tvSure));

        // A page opened later keeps the requested label and hides tv_buy.
        final GoodDetailDelegate again = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 105));
        assertEquals("已请求补货", ((TextView) again.findViewById(R.id.tv_addCart)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.tv_buy).getVisibility());
    }

    @Test
    public void materialTextIsCopiedAndSaved() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 101));
        final View material = row(detail, 111);
        // The copy button puts the material text on the system clipboard and confirms with a
        // toast.
        click(material.findViewById(R.id.tvBtnCopy));
        final ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("每天一小袋，办公室必备的健康零食，腰果巴旦木核桃一次吃够！",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("文案已复制到剪切板中，请直接粘贴使用", lastToast());

        // The save button opens a popup with a share view rather than saving at once.
        click(material.findViewById(R.id.tvBtnDown));
        assertNotNull(popup(R.id.tvShare));
    }

    @Test
    public void bannerTapShowsThePictureBig() {
        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 101));
        final RecyclerView list = detail.findViewById(R.id.recyclerView);
        final View banner = row(detail, 4);
        // The tap goes to the list's dispatchTouchEvent as a down and an up 50 ms apart at the
        // banner's centre, in list coordinates.
        final float x = banner.getLeft() + banner.getWidth() / 2f;
        final float y = banner.getTop() + banner.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted, after which a dialog must be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareOpensTheSharePlatformOrSignIn() {
        // Sharing a points goods starts SharePlatformDelegate with id 112, type 2 and its 450
        // points.
        final GoodDetailDelegate points = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 112));
        click(points.findViewById(R.id.icon_share));
        final Intent share = waitForStarted();
        assertEquals(SharePlatformDelegate.class.getName(), share.getComponent().getClassName());
        assertEquals(112, share.getIntExtra("id", 0));
        assertEquals(2, share.getIntExtra("type", 0));
        assertEquals(450, share.getIntExtra("integral", 0));

        final GoodDetailDelegate detail = open(GoodDetailDelegate.newInstance(RuntimeEnvironment.getApplication(), 101));
        // The sign state is cleared only after the second page is open, so the share tap starts
        // SignInActivity. That intent is read from the detail activity's shadow, not from the
        // application's.
        AccountManager.setSignState(false);
        click(detail.findViewById(R.id.icon_share));
        final Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Taps the view and lets the main thread run what follows, as the bound buttons take no
     * further tap until then (ButterKnife's debouncing).
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's setup() takes the activity through create, start and resume. The test waits
     * for a non-empty list before waiting out the follow-up replies.
     */
    private GoodDetailDelegate open(Intent intent) {
        final GoodDetailDelegate detail = Robolectric.buildActivity(GoodDetailDelegate.class, intent).setup().get();
        final RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the detail's reply asks for the sharer's profile, which rebinds the list when it comes
        waitForReplies();
        return detail;
    }

    /** The first row of that item type, laid out as the list shows it. */
    private static View row(GoodDetailDelegate detail, int itemType) {
        final RecyclerView list = detail.findViewById(R.id.recyclerView);
        final List<?> data = ((BaseQuickAdapter) list.getAdapter()).getData();
        // Returns the first row of the type and fails the test when none exists.
        for (int i = 0; i < data.size(); i++) {
            if (((MultipleItemEntity) data.get(i)).getItemType() == itemType) {
                return rowAt(list, i);
            }
        }
        throw new AssertionError("no row of type " + itemType);
    }

    private static View rowAt(RecyclerView list, int position) {
        // After settling, the list is scrolled, measured exactly at 1080 × 1920 and laid out. This
        // makes the row at that position attached, so findViewHolderForAdapterPosition can return
        // its holder.
        settle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position);
        }
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A view with that id in a popup or dialog shown now. */
    private static View popup(int id) {
        // Idles first so a popup posted by the last tap is attached. If several shown windows hold
        // the id, the last root in getViewRootNames order wins.
        shadowOf(Looper.getMainLooper()).idle();
        final WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View found = null;
        for (String name : windows.getViewRootNames()) {
            final View root = windows.getRootView(name);
            final View view = root == null ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                found = view;
            }
        }
        if (found == null) {
            throw new AssertionError("no popup shows view " + id);
        }
        return found;
    }

    /** Taps the value of the spec popup's first property that reads value. */
    private static void chooseSpec(String value) {
        // The tag view's grandparent is the spec list. Only its first child, the first property,
        // is searched, matching the tag text exactly.
        final RecyclerView specs = (RecyclerView) popup(R.id.tagFlow).getParent().getParent();
        final ViewGroup tags = specs.getChildAt(0).findViewById(R.id.tagFlow);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (value.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                click(tags.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no spec " + value);
    }

    /**
     * Finds the sku by id inside the goods' skus array in the server state and fails the test if
     * it is missing.
     */
    private static JSONObject sku(int goodsId, int skuId) {
        final JSONArray skus = servers.state.find("goods", "id", goodsId).getJSONArray("skus");
        for (int i = 0; i < skus.size(); i++) {
            if (skus.getJSONObject(i).getIntValue("id") == skuId) {
                return skus.getJSONObject(i);
            }
        }
        throw new AssertionError("no sku " + skuId);
    }

    /** The line of the user's cart on the stand-in that holds that sku, or null. */
    private JSONObject cartLine(int skuId) {
        final JSONArray cart = servers.state.object("carts").getJSONArray(userId);
        // A user with no cart yet has a null array, so the loop does not run and the result is
        // null.
        for (int i = 0; cart != null && i < cart.size(); i++) {
            if (cart.getJSONObject(i).getIntValue("sku_id") == skuId) {
                return cart.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray collects() {
        // An empty array stands in when the user has no collects, so contains can be called
        // safely.
        final JSONArray collects = servers.state.object("collects").getJSONArray(userId);
        return collects == null ? new JSONArray() : collects;
    }

    private static Intent waitForStarted() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the one-element array keeps
        // the intent the lambda polled.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
