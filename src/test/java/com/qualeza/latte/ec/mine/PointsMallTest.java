/*
 * Tests of the check-in calendar, reached through its ARouter path with type "-1"; the recorded
 * intent is then built into a real activity. Each page fragment is found by polling the activity's
 * fragments until one of the wanted class has a view, and its list is awaited until it holds
 * enough items. The exchange test reads the wallet's points and the coupon count from the stub
 * state before any tap, then checks each change against those starting values.
 */
package com.qualeza.latte.ec.mine;

import static com.qualeza.latte.ec.mine.MineTestSupport.row;
import static com.qualeza.latte.ec.mine.MineTestSupport.signIn;
import static com.qualeza.latte.ec.mine.MineTestSupport.start;
import static com.qualeza.latte.ec.mine.MineTestSupport.state;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static com.qualeza.latte.ec.mine.MineTestSupport.text;
import static com.qualeza.latte.ec.mine.MineTestSupport.wallet;
import static com.qualeza.latte.ec.mine.MineTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.signcalender.SignCalenderActivity;
import com.qualeza.latte.ec.signcalender.SignCouponDelegate;
import com.qualeza.latte.ec.signcalender.SignGoodDelegate;
import com.tormevel.yrg.AppTest;

import org.junit.Test;

/**
 * The check-in calendar's points-mall goods tab and its coupon exchange tab.
 */
public class PointsMallTest extends AppTest {

    private static SignCalenderActivity openCalendar() {
        // Navigation only records a started intent here; start builds the activity from it, so the
        // test holds the instance.
        ARouter.getInstance().build("/sign/activity").withString("type", "-1").navigation();
        final Intent intent = nextStarted(SignCalenderActivity.class);
        return start(SignCalenderActivity.class, intent);
    }

    private static <T extends Fragment> T page(SignCalenderActivity calendar, Class<T> type) {
        final Fragment[] found = new Fragment[1];
        AppTest.waitFor(() -> {
            // Settles on each poll, so a tab switch's fragment transaction commits before the
            // fragments are scanned.
            settle();
            for (Fragment fragment : calendar.getSupportFragmentManager().getFragments()) {
                // No break: the last fragment of this class with a view wins.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static RecyclerView listOf(Fragment page, int rows) {
        final RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // At least rows items, so rows beyond the count a test needs do not stall the wait.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    @Test
    public void pointsMallGoodsOpenTheirDetailAsPointsGoods() {
        signIn();
        final SignCalenderActivity calendar = openCalendar();
        final RecyclerView goods = listOf(page(calendar, SignGoodDelegate.class), 5);
        // the points-mall goods of the stand-in, priced in points
        assertEquals("坚果礼盒", text(row(goods, 0), R.id.tvTitle));
        assertEquals("890积分", text(row(goods, 0), R.id.tvPrice));
        assertEquals("蜂蜜柚子茶", text(row(goods, 4), R.id.tvTitle));

        tap(row(goods, 1));
        final Intent detail = nextStarted(GoodDetailDelegate.class);
        // Row 1 is the goods with id 104, opened with the isIntegral extra set.
        assertEquals(104, detail.getIntExtra("id", 0));
        assertTrue(detail.getBooleanExtra("isIntegral", false));
    }

    @Test
    public void exchangingACouponSpendsPointsAndWithoutEnoughIsRefused() {
        final String userId = signIn();
        // Taken before the calendar opens; with 1000 points, the header must read 1000 first and
        // 500 after one exchange.
        final int points = wallet(userId).getIntValue("integral");
        final int coupons = state().array("coupons").size();
        final SignCalenderActivity calendar = openCalendar();
        final View root = calendar.getWindow().getDecorView();
        AppTest.waitFor(() -> String.valueOf(points).equals(text(root, R.id.tvIntegralNumber)));

        // The click goes to the label's parent, the tab item, not to the label itself.
        tap((View) withText("优惠券").getParent());
        final RecyclerView list = listOf(page(calendar, SignCouponDelegate.class), 3);
        assertEquals("满50减5元券", text(row(list, 0), R.id.tvTitle));
        assertEquals("500积分兑换", text(row(list, 0), R.id.tvIntegral));

        // with enough points: confirmed in the popup, the points are spent and the coupon is the user's
        tap(row(list, 0));
        tap(inWindows(R.id.tvSure));
        AppTest.waitFor(() -> "兑换成功".equals(lastToast()));
        assertEquals(points - 500, wallet(userId).getIntValue("integral"));
        assertEquals(coupons + 1, state().array("coupons").size());
        // The new coupon is appended, so it sits at the old size as its index.
        final JSONObject coupon = state().array("coupons").getJSONObject(coupons);
        assertEquals("满50减5元券", coupon.getString("title"));
        assertEquals(userId, coupon.getString("user_id"));
        // the calendar shows the points left
        AppTest.waitFor(() -> String.valueOf(points - 500).equals(text(root, R.id.tvIntegralNumber)));

        // not enough points for the third coupon: refused, nothing spent
        tap(row(list, 2));
        tap(inWindows(R.id.tvSure));
        AppTest.waitFor(() -> "积分不足".equals(lastToast()));
        // A refused exchange leaves both the points and the coupon count where the first exchange
        // left them.
        assertEquals(points - 500, wallet(userId).getIntValue("integral"));
        assertEquals(coupons + 1, state().array("coupons").size());
    }
}
