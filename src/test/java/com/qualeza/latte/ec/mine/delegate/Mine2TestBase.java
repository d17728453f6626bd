package com.qualeza.latte.ec.mine.delegate;

import static com.qualeza.latte.ec.mine.MineTestSupport.layout;
import static com.qualeza.latte.ec.mine.MineTestSupport.tap;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.qualeza.latte.ec.mine.MineTestSupport;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.SignedIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the settings, profile, balance, team and points tests share: a signed-in user on a fresh
 * stand-in, starting screens, tapping, finding rows, dialogs and the events the app posts.
 */
abstract class Mine2TestBase extends AppTest {

    /** The app's EventBus events, as they are posted. */
    public static final class Events {
        final List<MessageEvent> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            seen.add(event);
        }

        boolean has(String action) {
            for (MessageEvent event : seen) {
                if (action.equals(event.getAction())) {
                    return true;
                }
            }
            return false;
        }
    }

    protected final Events events = new Events();

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** A fresh stand-in, the seeded user signed in as the app does; the user's stand-in record. */
    protected JSONObject signIn() {
        return signIn(0, null);
    }

    /** The same, the seeded user being a member of this type (a shop owner is 3) when not 0. */
    protected JSONObject signIn(int type, String typeName) {
        final Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        servers.state.reset();
        if (type != 0) {
            servers.state.array("users").getJSONObject(0).put("type", type);
            servers.state.array("users").getJSONObject(0).put("typeName", typeName);
        }
        final JSONObject user = SignedIn.seededUser();
        EventBus.getDefault().register(events);
        return servers.state.find("users", "id", user.getLongValue("id"));
    }

    protected static JSONObject wallet(JSONObject user) {
        return servers.state.object("wallets").getJSONObject(user.getString("id"));
    }

    /**
     * The data rows of a list (its load-more footer and empty view left out), laid out tall enough
     * to hold them all.
     */
    protected static int rows(RecyclerView list) {
        layout(list);
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Waits until the list's load-more has come to rest (no footer asking for the next page for a
     * few checks in a row), so that a late page cannot land on what the test does next.
     */
    protected static void listAtRest(RecyclerView list) {
        int quiet = 0;
        final long end = System.currentTimeMillis() + 15000;
        while (quiet < 3) {
            layout(list);
            final RecyclerView.Adapter<?> adapter = list.getAdapter();
            final boolean footer = adapter instanceof BaseQuickAdapter
                    && adapter.getItemCount() > ((BaseQuickAdapter<?, ?>) adapter).getData().size()
                    && !((BaseQuickAdapter<?, ?>) adapter).getData().isEmpty();
            quiet = footer ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the list keeps loading");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of one view of every row of a list (rows without that view are left out). */
    protected static List<String> column(RecyclerView list, int id) {
        final List<String> texts = new ArrayList<>();
        final int count = rows(list);
        for (int i = 0; i < count; i++) {
            final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            final View view = holder == null ? null : holder.itemView.findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * A shown view whose text is exactly this, in the window shown last that has one (a popup or a
     * dialog before the screen under it), or null.
     */
    protected static TextView withText(String text) {
        final WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        final String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            final TextView found = MineTestSupport.withText(windows.getRootView(names[i]), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses a button of the dialog shown last (an AlertDialog's positive button is BUTTON_POSITIVE). */
    protected static void pressDialogButton(int which) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(which));
    }

    /** A GET to the stand-in as the signed-in user, through the app's RestClient: the reply's data. */
    protected static JSONObject get(String path, Object... params) {
        final RestClientBuilder builder = RestClient.builder().url(path);
        for (int i = 0; i < params.length; i += 2) {
            builder.params((String) params[i], params[i + 1]);
        }
        final JSONObject[] reply = new JSONObject[1];
        builder.success(response -> reply[0] = JSON.parseObject(response))
                .error((code, message) -> {
                    reply[0] = new JSONObject();
                    reply[0].put("code", code);
                    reply[0].put("message", message);
                })
                .build()
                .get();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
