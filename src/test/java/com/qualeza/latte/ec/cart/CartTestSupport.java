package com.qualeza.latte.ec.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;

import butterknife.internal.DebouncingOnClickListener;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.tormevel.yrg.SignedIn;
import com.tormevel.yrg.stub.ShopState;
import com.tormevel.yrg.stub.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the cart, order and pay tests share: signing in, asking the stand-in through the app's own
 * RestClient, reading the stand-in's state, and finding views of rows and of popups.
 */
final class CartTestSupport {

    private CartTestSupport() {
    }

    /** Signs the seeded user in (as the app does) and readies toasts; returns its id. */
    static String signIn() {
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        clicksEnabled();
        return SignedIn.seededUser().getString("id");
    }

    /** Adds num of a sku to the signed-in user's cart through v1/cart/join; returns the row's id. */
    static int joinCart(int goodsId, int skuId, int num) {
        final JSONObject data = (JSONObject) post("v1/cart/join", "goods_id", goodsId, "sku_id", skuId, "num", num);
        return data.getIntValue("cart_id");
    }

    /** A POST (JSON body) to the stand-in as the signed-in user; its reply's data, or an AssertionError. */
    static Object post(String path, Object... params) {
        final RestClientBuilder builder = RestClient.builder().url(path);
        for (int i = 0; i < params.length; i += 2) {
            builder.params((String) params[i], params[i + 1]);
        }
        final String[] reply = new String[2];
        builder.raw()
                .success(response -> reply[0] = response)
                .error((code, message) -> reply[1] = code + " " + message)
                .build()
                .postRaw();
        await(() -> reply[0] != null || reply[1] != null);
        if (reply[0] == null) {
            throw new AssertionError(path + " refused: " + reply[1]);
        }
        return JSON.parseObject(reply[0]).get("data");
    }

    /**
     * ButterKnife's click handlers ignore a click until a task they post after the previous one
     * has run on the main looper; a test that ended before it ran (the looper is cleared between
     * tests) would leave every later click ignored.
     */
    static void clicksEnabled() {
        try {
            final Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's state. */
    static ShopState state() {
        return StubServers.startOnce().state;
    }

    /** The user's cart on the stand-in. */
    static JSONArray cartOf(String userId) {
        final JSONArray cart = state().object("carts").getJSONArray(userId);
        return cart == null ? new JSONArray() : cart;
    }

    static JSONObject order(int id) {
        return state().find("orders", "id", id);
    }

    static JSONObject wallet(String userId) {
        return state().object("wallets").getJSONObject(userId);
    }

    /** AppTest.waitFor, for the helpers here: runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run a little, so that pending layout passes happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row view at position, as the list now shows it. */
    static View row(RecyclerView list, int position) {
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null || list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920 * 4, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            throw new AssertionError("no row at " + position);
        }
        return holder.itemView;
    }

    /** The root of the window shown now (a dialog or popup included) that holds a view with that id, or null. */
    static View windowWith(int id) {
        final View found = inWindows(id);
        return found == null ? null : found.getRootView();
    }

    /** A view with that id in any window shown now (dialogs and popups included), or null. */
    static View inWindows(int id) {
        final WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            final View root = windows.getRootView(name);
            final View found = root == null ? null : root.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    static String lastToast() {
        final CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would, and returns it once shown. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
