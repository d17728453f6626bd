package com.qualeza.latte.ec.cart;

import static com.tormevel.yrg.AppTest.inWindows;
import static com.tormevel.yrg.AppTest.settle;
import static com.tormevel.yrg.AppTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.tormevel.yrg.SignedIn;
import com.tormevel.yrg.stub.ShopState;
import com.tormevel.yrg.stub.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        waitFor(() -> reply[0] != null || reply[1] != null);
        if (reply[0] == null) {
            throw new AssertionError(path + " refused: " + reply[1]);
        }
        return JSON.parseObject(reply[0]).get("data");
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

    /** The text of the screen's text view. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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

    /** Starts the activity an intent names, as the system would, and returns it once shown. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
