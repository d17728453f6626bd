/*
 * Robolectric tests of the personal centre tab, each opened through MineTestSupport.openMineTab
 * after signIn resets the stub shop state, or after the sign state is cleared. Tests change that
 * state first, by posting orders or editing the seeded user, so the tab's first requests already
 * see it. Every test that reads the list first waits, in list, for the header row to show the
 * seeded nickname. Order badges are read by reflection from each badge layout's painter. Screens
 * the tab opens are checked through the intents that nextStarted returns, without starting them.
 */
package com.qualeza.latte.ec.mine;

import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.signIn;
import static com.qualeza.latte.ec.mine.MineTestSupport.state;
import static com.qualeza.latte.ec.mine.MineTestSupport.submitOrder;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.qualeza.latte.ec.mine.MineTestSupport.touch;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderMineHomeDelegate;
import com.qualeza.latte.ec.mine.delegate.OrderReturnDelegate;
import com.qualeza.latte.ec.mine.delegate.PersonDelegate_V;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.tormevel.yrg.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The personal centre tab. Its header shows the member's name, level, ID, money and order
 * counts from the stand-in; the order row, the service grid, the poster and the QR code work;
 * signed out it opens sign-in.
 */
public class PersonCentreTest extends AppTest {

    /**
     * Row 0 is the header; waiting for the nickname there means the member request has been
     * answered before any header view is read.
     */
    private static RecyclerView list(PersonDelegate_V centre) {
        final RecyclerView list = centre.getView().findViewById(R.id.recyclerViewList);
        AppTest.waitFor(() -> "小优".equals(text(row(list, 0), R.id.tvNickName)));
        return list;
    }

    /** The text a badge layout shows, or null while it is hidden. */
    private static String badge(View header, int id) {
        // Reads the private mBadgePainter field of the view with this id, then that painter's
        // mBadgeText; a renamed field surfaces as an AssertionError rather than a wrong text.
        try {
            final Object layout = header.findViewById(id);
            final Field painterField = layout.getClass().getDeclaredField("mBadgePainter");
            painterField.setAccessible(true);
            final Object painter = painterField.get(layout);
            final Field textField = painter.getClass().getDeclaredField("mBadgeText");
            textField.setAccessible(true);
            return (String) textField.get(painter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of the recommendations' title, once the first page has come. */
    private static int recommendTitle(RecyclerView list) {
        // A one-slot array, because the lambda cannot assign a local; the scan has no break, so it
        // keeps the last row of view type 9.
        final int[] found = {-1};
        AppTest.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.getAdapter().getItemViewType(i) == 9) {
                    found[0] = i;
                }
            }
            // True only once a row follows the title, e.g. title at 4 needs at least 6 items, so
            // the first recommended goods is already in the adapter.
            return found[0] >= 0 && list.getAdapter().getItemCount() > found[0] + 1;
        });
        return found[0];
    }

    @Test
    public void headerShowsTheMemberAndTheOrderCounts() {
        signIn();
        // one order awaiting payment and one paid with points (awaiting delivery); the seeded
        // order 1 awaits receipt
        submitOrder(101, 1011, 1);
        // Posted directly because submitOrder sends no order_type.
        post("v1/order/submit", "goods_id", 102, "sku_id", 1021, "nums", 1, "address_ids", 1, "order_type", 4);

        final PersonDelegate_V centre = MineTestSupport.openMineTab();
        final RecyclerView list = list(centre);
        // The unpaid badge reaching "1" shows the order counts have come; the header is read again
        // below, after this wait.
        AppTest.waitFor(() -> "1".equals(badge(row(list, 0), R.id.layoutUnPayNumber)));
        final View header = row(list, 0);
        assertEquals("普通会员", text(header, R.id.tvMemberLevel));
        assertEquals("用户ID:10001", text(header, R.id.tvNumber));
        // a type-1 member: the balance is labelled as after-sale compensation; no shop part
        assertEquals("200.00", text(header, R.id.tvMoney4));
        assertEquals("售后补偿", text(header, R.id.tvMoney4Title));
        assertEquals("0.00", text(header, R.id.tvMoneyBalance));
        assertEquals(View.GONE, header.findViewById(R.id.layoutShop2).getVisibility());
        assertEquals("1", badge(header, R.id.layoutUnSendNumber));
        assertEquals("1", badge(header, R.id.layoutUnGetNumber));
        assertNull(badge(header, R.id.layoutUnServiceNumber));

        // the service grid, without the promotion exam for this member
        final RecyclerView services = row(list, 1).findViewById(R.id.recyclerService);
        MineTestSupport.layout(services);
        assertEquals(9, services.getAdapter().getItemCount());
        assertEquals("优惠券", text(row(services, 0), R.id.tvName));
        assertEquals("我的二维码", text(row(services, 7), R.id.tvName));

        // recommended goods under their title; a tap opens the goods
        final int title = recommendTitle(list);
        // touch rather than tap, so the list's touch listener sees a down and an up on the row
        // under the title.
        touch(list, row(list, title + 1));
        // Only requires some goods id above zero to be passed, since the test does not fix which
        // goods is recommended first.
        assertTrue(nextStarted(GoodDetailDelegate.class).getBundleExtra("bundle").getInt("id") > 0);
    }

    @Test
    public void orderRowCopyIdAndTheQrCode() {
        signIn();
        final Application app = RuntimeEnvironment.getApplication();
        // Granted before the tab opens, so the long press below can save the image and give its
        // success toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final PersonDelegate_V centre = MineTestSupport.openMineTab();
        final RecyclerView list = list(centre);
        final View header = row(list, 0);

        tap(header.findViewById(R.id.layoutUnPay));
        // getIntExtra defaults to -1, so a missing index extra fails each of these checks.
        assertEquals(1, nextStarted(OrderMineHomeDelegate.class).getIntExtra("index", -1));
        tap(header.findViewById(R.id.layoutUnGet));
        assertEquals(3, nextStarted(OrderMineHomeDelegate.class).getIntExtra("index", -1));
        tap(header.findViewById(R.id.tvOrderTitleAll));
        assertEquals(0, nextStarted(OrderMineHomeDelegate.class).getIntExtra("index", -1));
        tap(header.findViewById(R.id.layoutService));
        nextStarted(OrderReturnDelegate.class);

        // copy the user ID
        tap(header.findViewById(R.id.tvNumber));
        final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the bare ID, without the "用户ID:" prefix the header shows.
        assertEquals("10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        // my QR code, from the service grid; a long press saves it
        final RecyclerView services = row(list, 1).findViewById(R.id.recyclerService);
        touch(services, row(services, 7));
        AppTest.waitFor(() -> inWindows(R.id.ivClose) != null);
        final View qr = inWindows(R.id.ivClose).getRootView().findViewById(R.id.ivImage);
        assertNotNull(qr);
        qr.performLongClick();
        AppTest.waitFor(() -> lastToast() != null && lastToast().startsWith("图片保存成功到："));
        tap(inWindows(R.id.ivClose));
        // After the close tap, no window still holds the close button, so the QR popup is gone.
        assertNull(inWindows(R.id.ivClose));
    }

    @Test
    public void shopMembersSharePosters() {
        signIn();
        // The user becomes type 3 before the tab opens, so the first member reply already carries
        // the shop fields.
        state().find("users", "id", 10001).put("type", 3);
        state().find("users", "id", 10001).put("typeName", "店主");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final PersonDelegate_V centre = MineTestSupport.openMineTab();
        final RecyclerView list = list(centre);
        AppTest.waitFor(() -> "店主".equals(text(row(list, 0), R.id.tvMemberLevel)));
        // a cart event asks member-stat again, which must not add its posters twice
        EventBus.getDefault().post(new MessageEvent<String>("cart_num", "刷新购物车"));
        // Waits until the second member-stat reply has been handled, so the poster count below
        // includes any posters it added.
        waitForReplies();
        final View header = row(list, 0);
        assertEquals("可提现", text(header, R.id.tvMoney4Title));
        assertEquals(View.VISIBLE, header.findViewById(R.id.layoutShop2).getVisibility());

        // the poster pictures of member-stat, each with the user's QR code
        touch(list, header.findViewById(R.id.layoutQr));
        AppTest.waitFor(() -> inWindows(R.id.vpPoster) != null);
        final androidx.viewpager.widget.ViewPager posters = (androidx.viewpager.widget.ViewPager) inWindows(R.id.vpPoster);
        // Three pages: the posters of one member-stat reply, not two replies' worth.
        assertEquals(3, posters.getAdapter().getCount());
        // Lets the pager lay out its current page before the save button is tapped.
        settle();
        tap(inWindows(R.id.tvSave));
        AppTest.waitFor(() -> lastToast() != null && lastToast().startsWith("图片保存成功到："));
    }

    @Test
    public void signedOutTheCentreOpensSignIn() {
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        // No signIn here: with the sign state false, the tab tap is what starts sign-in, and
        // openMineTab has already drained the screens MainActivity started, so the next started
        // intent is the sign-in one.
        AccountManager.setSignState(false);
        MineTestSupport.openMineTab();
        final Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
    }
}
