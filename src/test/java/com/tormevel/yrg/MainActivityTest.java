/*
 * Drives MainActivity through Robolectric against the stub servers and checks its behaviour: the
 * four bottom tabs, the cart badge, the daily notice overlay, the update dialog, EventBus-driven
 * navigation, the launch ad redirect and double-back exit. Each test starts the activity with
 * start(), which also drains the main looper. It then changes server state through servers.state
 * or posts MessageEvents, and waits with AppTest's helpers. The badge, shown-tab and notice
 * helpers read the screen, in part through reflection on private fields of the bar's views.
 */
package com.tormevel.yrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.cart.delegate.ShopCartDelegate;
import com.qualeza.latte.ec.config.ADPage;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.main.delegate.IndexDelegate3;
import com.qualeza.latte.ec.mine.delegate.PersonDelegate_V;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.ec.sort.SortDelegate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mall.youmi.shop.wxapi.WXPayEntryActivity;

public class MainActivityTest extends AppTest {

    /**
     * Tab classes in bar order: index i of this array must match child i of the navigation bar and
     * page i of the ViewPager2.
     */
    private static final Class<?>[] TABS = {IndexDelegate3.class, SortDelegate.class, ShopCartDelegate.class, PersonDelegate_V.class};

    private MainActivity start(Intent intent) {
        final Application app = RuntimeEnvironment.getApplication();
        // A null intent means a normal launch; passing an intent lets a test add extras such as
        // the launch ad.
        final Intent launch = intent != null ? intent
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // setup() only runs the lifecycle, so the extra idle runs the work those callbacks posted
        // before the test reads the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static LinearLayoutCompat bar(MainActivity main) {
        return main.findViewById(R.id.navigationBottom);
    }

    private static Fragment shownTab(MainActivity main) {
        final int item = ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem();
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and that
        // id is the position by default, so the current item 2 finds tag "f2".
        return main.getSupportFragmentManager().findFragmentByTag("f" + item);
    }

    private static String badge(MainActivity main) throws ReflectiveOperationException {
        // Child 2 of the bar is the cart item. The badge text sits in the private
        // mBadgePainter.mBadgeText, read by reflection, so renaming either field breaks this
        // helper with NoSuchFieldException.
        final View cart = bar(main).getChildAt(2);
        final Field painter = cart.getClass().getDeclaredField("mBadgePainter");
        painter.setAccessible(true);
        final Object badgePainter = painter.get(cart);
        final Field text = badgePainter.getClass().getDeclaredField("mBadgeText");
        text.setAccessible(true);
        return (String) text.get(badgePainter);
    }

    @Test
    public void launcherOpensTheHomeTabAndEachTabShowsItsPage() {
        final Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        final MainActivity main = start(null);
        assertTrue(shownTab(main) instanceof IndexDelegate3);
        // Clicks from the last tab down to the first, so every click switches page, including the
        // first one, which leaves the home tab.
        for (int i = TABS.length - 1; i >= 0; i--) {
            bar(main).getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(TABS[i].getSimpleName(), TABS[i].isInstance(shownTab(main)));
        }
    }

    @Test
    public void cartBadgeShowsTheCartCountCappedAndHidesAtZero() throws Exception {
        final JSONObject user = SignedIn.seededUser();
        final JSONArray cart = servers.state.object("carts").getJSONArray(user.getString("id"));
        // A quantity of 150 exceeds what the badge shows, so the expected text is the capped "99+"
        // rather than "150".
        cart.add(new JSONObject().fluentPut("id", 1).fluentPut("goods_id", 101).fluentPut("sku_id", 1011).fluentPut("num", 150));
        final MainActivity main = start(null);
        waitFor(() -> "99+".equals(badgeOrNull(main)));

        cart.getJSONObject(0).put("num", 7);
        // Editing the stub's cart changes nothing on screen by itself; the "cart_num" event makes
        // the activity fetch the count again, which then reads 7.
        EventBus.getDefault().post(new MessageEvent<>("cart_num", null));
        waitFor(() -> "7".equals(badgeOrNull(main)));

        cart.clear();
        EventBus.getDefault().post(new MessageEvent<>("cart_num", null));
        // With an empty cart the count is zero and the painter's text becomes null, which the test
        // takes as the hidden badge.
        waitFor(() -> badgeOrNull(main) == null);
    }

    private static String badgeOrNull(MainActivity main) {
        try {
            return badge(main);
        } catch (ReflectiveOperationException e) {
            // Wraps the reflection failure so the helper fits inside a BooleanSupplier for
            // waitFor.
            throw new AssertionError(e);
        }
    }

    @Test
    public void noticeShowsOnceADay() {
        final MainActivity first = start(null);
        // The first start must put up exactly one notice overlay, titled from the stub's "notice"
        // record.
        waitFor(() -> notices(first).size() == 1);
        assertEquals(servers.state.object("notice").getString("title"), notices(first).get(0));

        final MainActivity second = start(null);
        // The second start gets a 1.5 s window to post a notice of its own; the count must still
        // be one afterwards.
        final long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, notices(second).size());
    }

    /** The titles of the notice overlays on the screen. */
    private static List<String> notices(MainActivity main) {
        // Overlays count as notices only if they contain both tvTitle and btnSure, so other
        // windows with a title view are ignored.
        final List<String> titles = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            final View title = view.findViewById(R.id.tvTitle);
            if (title instanceof android.widget.TextView && view.findViewById(R.id.btnSure) != null) {
                titles.add(((android.widget.TextView) title).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void newerVersionOffersTheUpdateForcedAsTheServerSays() {
        final JSONObject update = servers.state.object("app_update");
        // One above the app's own version code makes the server's version newer, which is what
        // triggers the dialog.
        update.put("version_number", BuildConfig.VERSION_CODE + 1);
        update.put("force", 0);
        start(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(optional.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(shadowOf(optional).isCancelable());
        optional.dismiss();

        update.put("force", 1);
        start(null);
        // getLatestDialog still returns the dismissed optional dialog until a new one appears, so
        // the wait must also require a different instance.
        waitFor(() -> ShadowDialog.getLatestDialog() != optional && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The positive button opens an ACTION_VIEW intent, yet the forced dialog must stay showing
        // so the user cannot carry on.
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(forced.isShowing());
    }

    @Test
    public void eventsSelectTabsOpenSignInAndThePaymentResultOnce() {
        final MainActivity main = start(null);
        // "main_index" with 3 selects the fourth tab, the person page.
        EventBus.getDefault().post(new MessageEvent<>("main_index", 3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof PersonDelegate_V);

        // Clears earlier starts so the next assertion sees only the screen the logout event opens.
        shadowOf(main).clearNextStartedActivities();
        EventBus.getDefault().post(new MessageEvent<>("logout_token", "请先登录"));
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().post(new MessageEvent<>("pay_success", null));
        final Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is told to finish through a "finish" extra; the null check after it
        // proves the event started one screen, not two.
        assertEquals("finish", result.getStringExtra("finish"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void launchAdRedirectsThroughNavigation() {
        final Application app = RuntimeEnvironment.getApplication();
        // The ad's extra is read at start, so it must be on the launch intent before the activity
        // is built.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("key_ad", new ADPage.DataBean.StartPageBean("goods", "103", "https://img.shop.example/ad.jpg", "新品"));
        final MainActivity main = start(launch);
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailDelegate.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishesTheActivities() {
        final MainActivity main = start(null);
        // The first back only arms the exit; a second back inside two seconds finishes the
        // activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
