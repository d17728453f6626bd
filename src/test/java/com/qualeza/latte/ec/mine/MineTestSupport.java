package com.qualeza.latte.ec.mine;

import static com.tormevel.yrg.AppTest.nextStarted;
import static com.tormevel.yrg.AppTest.settle;
import static com.tormevel.yrg.AppTest.waitFor;
import static com.tormevel.yrg.SignedIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.mine.delegate.PersonDelegate_V;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.MainActivity;
import com.tormevel.yrg.SignedIn;
import com.tormevel.yrg.stub.ShopState;
import com.tormevel.yrg.stub.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.Dispatcher;

/**
 * What the personal centre, check-in, order and after-sale tests share: signing in, asking the
 * stand-in through the app's own RestClient, reading the stand-in's state, opening the "我的" tab
 * of the main screen and finding views of rows and of popups.
 */
public final class MineTestSupport {

    private MineTestSupport() {
    }

    /** A fresh stand-in state, and the seeded user signed in as the app does; returns its id. */
    static String signIn() {
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        state().reset();
        return SignedIn.seededUser().getString("id");
    }

    static ShopState state() {
        return StubServers.startOnce().state;
    }

    static JSONObject wallet(String userId) {
        return state().object("wallets").getJSONObject(userId);
    }

    static JSONObject order(long id) {
        return state().find("orders", "id", id);
    }

    /** An order of one piece of a goods, made by the cart's submit as the order confirm page does; its id. */
    static int submitOrder(int goodsId, int skuId, int nums) {
        final JSONObject reply = post("v1/order/submit", "goods_id", goodsId, "sku_id", skuId, "nums", nums,
                "address_ids", 1);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.getJSONObject("data").getIntValue("order_id");
    }

    /**
     * Starts the app at its launcher (MainActivity) and taps the "我的" tab of the bottom bar; the
     * screens MainActivity itself started on the way are passed over.
     */
    static PersonDelegate_V openMineTab() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        while (nextStarted() != null) {
            // started by MainActivity before the tab was shown
        }
        ((LinearLayoutCompat) main.findViewById(R.id.navigationBottom)).getChildAt(3).performClick();
        settle();
        final Fragment mine = main.getSupportFragmentManager().findFragmentByTag("f3");
        assertTrue(mine instanceof PersonDelegate_V);
        return (PersonDelegate_V) mine;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs action while the stand-in holds its replies and the app sends one request at a time:
     * what action asks for is answered after it, in the order it was asked, and the test waits for
     * all of it.
     */
    static void heldReplies(Runnable action) {
        final Dispatcher dispatcher = AppTest.client().dispatcher();
        dispatcher.setMaxRequests(1);
        try {
            synchronized (state()) {
                action.run();
            }
            waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        } finally {
            dispatcher.setMaxRequests(64);
        }
    }

    /** Lays a list out tall enough to hold every row. */
    public static void layout(RecyclerView list) {
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 8, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The row view at position, as the list now shows it. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** Taps the view and lets the main looper run (ButterKnife ignores a second tap in one frame). */
    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view inside a list with a touch down and up, as a finger would, so that the list's
     * touch listeners (BRVAH's SimpleClickListener) see it.
     */
    static void touch(RecyclerView list, View target) {
        assertNotNull(target);
        final Rect rect = new Rect();
        target.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(target, rect);
        final float x = rect.exactCenterX();
        final float y = rect.exactCenterY();
        final long time = SystemClock.uptimeMillis();
        final MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        down.recycle();
        final MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A shown view whose text is exactly this, in any window, or null. */
    static TextView withText(String text) {
        final WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            final TextView found = withText(windows.getRootView(name), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static TextView withText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the view with this id, or null while the row holds no such view. */
    public static String text(View root, int id) {
        final TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the app to start a screen, which must be this one, and returns its intent. */
    static Intent awaitStarted(Class<? extends Activity> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted(type);
    }

    /** Starts the activity an intent names, as the system would, and returns it once shown. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}
