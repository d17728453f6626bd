/*
 * Drives the customer-service chat screen and the message detail screen under Robolectric, and
 * checks the chat server's rules directly over HTTP and WebSocket. The test itself acts as the
 * agent through a Socket helper that connects to the WebSocket host in the C_APP_IM_WS property
 * and queues every frame it receives. The chat test waits on both sides in turn: it taps rows the
 * app shows, awaits the matching frame at the agent, answers, and waits for the screen to change.
 * The row helpers first lay the RecyclerView out tall, because they only search child views that
 * exist.
 */
package com.qualeza.latte.ec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.ec.database.DataBaseUtil;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.tormevel.yrg.AppTest;
import com.tormevel.yrg.SignedIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Customer-service chat and message detail against the shop API and chat socket
 * stand-ins; the test plays the customer-service agent on the chat socket.
 */
public class ChatTest extends AppTest {

    /**
     * Set before each test and passed to the newInstance intent factories of both screens.
     */
    private Application app;

    @Before
    public void setUp() {
        // as MainActivity does at start
        app = RuntimeEnvironment.getApplication();
        // Toasts and the local database are initialised before the seeded sign-in, so the user's
        // token is stored where DataBaseUtil.getAccessToken later reads it.
        ToastUtils.init(app);
        DatabaseManager.getInstance().init(app);
        SignedIn.seededUser();
    }

    @Test
    public void chatWithCustomerService() {
        // The agent connects and sends its person_id frame before the chat opens, so the chat
        // server has an agent on hand by the time the user asks for a person.
        final Socket agent = new Socket("/agent");
        agent.send(frame(2000).fluentPut("person_id", "1"));

        final ActivityController<ServiceDelegate> first = openChat();
        final ServiceDelegate chat = first.get();
        // openChat has already waited for a QUESTION row, so the greeting card is the newest one.
        assertEquals("您好，请问有什么可以帮您？", last(chat, ServiceAdapter.QUESTION).getField(CommonOb.MultipleFields.TITLE));

        // a question shows as the user's choice and brings the next step's card
        touch(chat.mRecyclerView, question(chat, "订单问题"));
        // The tapped question becomes the title of the newest QUESTION row once the next step's
        // card is in.
        waitFor(() -> "订单问题".equals(last(chat, ServiceAdapter.QUESTION).getField(CommonOb.MultipleFields.TITLE)));
        assertEquals("订单问题", last(chat, ServiceAdapter.OWN_TEXT).getField(CommonOb.MultipleFields.TEXT));
        assertTrue(shows(chat.mRecyclerView, "发货与物流"));

        // to a person: the agent is assigned and the input bar opens
        touch(chat.mRecyclerView, last(chat.mRecyclerView, R.id.tvToService));
        // The assignment row names the agent, the same name checked later on the agent's reply.
        waitFor(() -> shows(chat.mRecyclerView, "客服- 客服小美为您服务"));
        assertEquals(View.VISIBLE, chat.mLayoutBottom.getVisibility());
        // The 2020 frame carries the key for this chat, and each later agent frame sends it back.
        final String key = agent.await(2020).getString("key");

        // a sent text reaches the agent and shows as the user's own, unread until the agent reads it
        chat.mEditText.setText("我的订单还没发货");
        // The text is set straight on the EditText, so the send button reads it without any
        // typing.
        chat.findViewById(R.id.tv_send).performClick();
        // The user's text reaches the agent as a 2100 frame; person_type 2 marks the user's side,
        // and msg_index is the number the read receipt echoes back.
        final JSONObject sent = agent.await(2100);
        assertEquals("我的订单还没发货", sent.getString("message"));
        assertEquals(2, sent.getIntValue("person_type"));
        waitFor(() -> shows(chat.mRecyclerView, "我的订单还没发货"));
        // A message stays marked "未读" until a 2200 frame with its msg_index arrives.
        assertTrue(shows(chat.mRecyclerView, "未读"));
        // The agent's 2200 frame lists the msg_index just received, and the app then relabels the
        // row "已读".
        agent.send(frame(2200).fluentPut("key", key).fluentPut("msg_ids", new int[]{sent.getIntValue("msg_index")}));
        waitFor(() -> shows(chat.mRecyclerView, "已读"));

        // the agent's reply shows on the service side
        agent.send(frame(2100).fluentPut("key", key).fluentPut("msg_content_type", 1).fluentPut("message", "已为您催促仓库发货"));
        waitFor(() -> shows(chat.mRecyclerView, "已为您催促仓库发货"));
        // The NAME field of the newest SERVICE_TEXT row holds the assigned agent's name.
        assertEquals("客服小美", last(chat, ServiceAdapter.SERVICE_TEXT).getField(CommonOb.MultipleFields.NAME));
        // the app marks the agent's message read, and the agent is told
        final int reply = agent.await(2100).getIntValue("msg_index");
        // Seeing the reply makes the app mark it read, and the 2200 frame's first id is that
        // reply's index.
        assertEquals(reply, agent.await(2200).getJSONArray("msg_ids").getIntValue(0));

        // a new chat loads the earlier messages on pulling down, oldest on top
        first.pause().stop().destroy();
        final ServiceDelegate again = openChat().get();
        touch(again.mRecyclerView, last(again.mRecyclerView, R.id.tvToService));
        // The refresh layout is only waited on once the person-chat row has been tapped again.
        waitFor(() -> again.mSwipeRefreshLayout.isEnabled());
        // onRefresh is called directly in place of a swipe gesture.
        again.onRefresh();
        waitFor(() -> shows(again.mRecyclerView, "已为您催促仓库发货"));
        final List<MultipleItemEntity> rows = ((ServiceAdapter) again.mRecyclerView.getAdapter()).getData();
        // The earlier user message must sit above the agent's reply, so the loaded history runs
        // oldest first.
        assertTrue(indexOf(rows, "我的订单还没发货") < indexOf(rows, "已为您催促仓库发货"));
        agent.close();
    }

    @Test
    public void messageDetailShowsAndIsRead() {
        final Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        // The last assertion reads is_read from this same record, so the server's change is seen
        // through it.
        final JSONObject message = servers.state.find("messages", "id", 1);
        final MessageDetailDelegate page = Robolectric.buildActivity(MessageDetailDelegate.class,
                MessageDetailDelegate.newInstance(app, 1, message.getString("title"),
                        message.getString("created_at"), message.getString("content"))).setup().get();

        assertEquals("消息详情", page.mTvTitle.getText().toString());
        // The HTML comes from the shadow's last loadDataWithBaseURL call on the WebView behind
        // mWebView.
        final String html = shadowOf((android.webkit.WebView) page.mWebView.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("会员积分规则调整通知"));
        assertTrue(html.contains(message.getString("content")));
        // The page posts "message_num_refresh" after marking the message read, so this wait comes
        // before the is_read check.
        waitFor(() -> posted.refreshed);
        EventBus.getDefault().unregister(posted);
        assertEquals(1, message.getIntValue("is_read"));
    }

    /** The stand-in's rules: signed-in users only, and a reader cannot mark its own messages read. */
    @Test
    public void chatRules() throws Exception {
        // The request carries no token, and the server answers with HTTP success but code 403 in
        // the JSON body.
        final okhttp3.Response reply = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("APP_HOST") + "v1/customer/reply?step=1&id=0").build()).execute();
        assertEquals(403, JSON.parseObject(reply.body().string()).getIntValue("code"));

        // The empty path is the customer endpoint, and an unknown auth_key is answered with a 1999
        // frame.
        final Socket stranger = new Socket("");
        stranger.send(frame(2000).fluentPut("auth_key", "no-such-token"));
        assertEquals("非法请求", stranger.await(1999).getString("message"));
        stranger.close();

        final Socket customer = new Socket("");
        final String token = DataBaseUtil.getAccessToken();
        customer.send(frame(2000).fluentPut("auth_key", token));
        customer.send(frame(2100).fluentPut("auth_key", token).fluentPut("msg_content_type", 1).fluentPut("message", "在吗"));
        // The server echoes the customer's own 2100 frame with its assigned msg_index.
        final int index = customer.await(2100).getIntValue("msg_index");
        customer.send(frame(2200).fluentPut("auth_key", token).fluentPut("msg_ids", new int[]{index}));
        // The 2101 query asks with the index after the sent message, and status 0 is expected
        // back.
        customer.send(frame(2101).fluentPut("auth_key", token).fluentPut("msg_index", index + 1));
        assertEquals(0, customer.await(2101).getIntValue("status"));
        customer.close();
    }

    /** Opens the chat as Android would start it and waits for the first question card. */
    private ActivityController<ServiceDelegate> openChat() {
        // setup() runs the activity through create, start and resume, as a normal launch would.
        final ActivityController<ServiceDelegate> chat = Robolectric.buildActivity(ServiceDelegate.class,
                ServiceDelegate.newInstance(app, 0, 0, 0, 0)).setup();
        waitFor(() -> last(chat.get(), ServiceAdapter.QUESTION) != null);
        return chat;
    }

    /**
     * Scans from the bottom so the newest row of that type wins, and returns null while no such
     * row exists.
     */
    private static MultipleItemEntity last(ServiceDelegate chat, int type) {
        final List<MultipleItemEntity> rows = ((ServiceAdapter) chat.mRecyclerView.getAdapter()).getData();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getItemType() == type) {
                return rows.get(i);
            }
        }
        return null;
    }

    /**
     * Returns -1 when no row's TEXT field matches.
     */
    private static int indexOf(List<MultipleItemEntity> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (text.equals(rows.get(i).getField(CommonOb.MultipleFields.TEXT))) {
                return i;
            }
        }
        return -1;
    }

    /** Lays the list out tall enough to hold every row. */
    private static void layout(RecyclerView list) {
        // Rows added since the last pass only get views after settling and a new layout.
        settle();
        // The width is exactly 1080 and the height at most 1920 * 8 = 15360, so the list gets
        // enough room to bind every row as a child rather than only those that fit one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 8, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Whether a text of a shown row reads text. */
    private static boolean shows(RecyclerView list, String text) {
        // find only sees views that exist, so the layout must come first.
        layout(list);
        return find(list, text) != null;
    }

    private static View find(View view, String text) {
        // isShown rules out views that are hidden themselves or under a hidden ancestor.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first match from the top is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The question of that text in the shown cards. */
    private static View question(ServiceDelegate chat, String text) {
        layout(chat.mRecyclerView);
        return find(chat.mRecyclerView, text);
    }

    /** The view with that id in the last row that has one. */
    private static View last(RecyclerView list, int id) {
        layout(list);
        // Scans children from the bottom, so the newest row that holds the id is the one used.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            final View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A finger's tap on the view inside the list, so that the list's touch listeners see it. */
    private static void touch(RecyclerView list, View target) {
        // Fails here rather than dispatching a tap at an unknown position.
        assertNotNull(target);
        final Rect rect = new Rect();
        target.getDrawingRect(rect);
        // The target's rect is moved into the list's coordinates, so the tap lands on it when
        // dispatched through the list.
        list.offsetDescendantRectToMyCoords(target, rect);
        final long time = SystemClock.uptimeMillis();
        final MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0);
        list.dispatchTouchEvent(down);
        down.recycle();
        // The up event shares the down time and comes 50 ms later at the same point.
        final MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0);
        list.dispatchTouchEvent(up);
        up.recycle();
        // The main looper is idled so that click handlers posted by the tap run before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject frame(int msgType) {
        // JSONObject(true) keeps insertion order, so msg_type is serialised first.
        return new JSONObject(true).fluentPut("msg_type", msgType);
    }

    /** A connection to the chat stand-in at path, keeping the frames it receives. */
    private static final class Socket extends WebSocketListener {
        /**
         * onMessage runs on OkHttp's thread while await iterates and removes on the test thread,
         * and a copy-on-write list lets it remove during iteration.
         */
        final List<JSONObject> frames = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        Socket(String path) {
            // OkHttp connects asynchronously, and frames sent before the socket opens are queued.
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(System.getProperty("C_APP_IM_WS") + path).build(), this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(JSON.parseObject(text));
        }

        void send(JSONObject frame) {
            socket.send(frame.toJSONString());
        }

        /** The first frame of that msg_type not taken yet. */
        JSONObject await(int msgType) {
            // A one-slot array lets the lambda hand its match back out.
            final JSONObject[] found = new JSONObject[1];
            waitFor(() -> {
                for (JSONObject frame : frames) {
                    if (frame.getIntValue("msg_type") == msgType) {
                        // Removing the frame makes the next await for the same type return the
                        // next frame of that type.
                        frames.remove(frame);
                        found[0] = frame;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        void close() {
            // 1000 is the WebSocket code for a normal closure.
            socket.close(1000, "done");
        }
    }

    /** Whether "message_num_refresh" was posted on EventBus. */
    public static class Posted {
        /**
         * Written on EventBus delivery and read by waitFor.
         */
        boolean refreshed;

        @Subscribe
        public void on(MessageEvent event) {
            // The OR keeps the flag true once the refresh event has been seen, whatever events
            // follow.
            refreshed |= "message_num_refresh".equals(event.getAction());
        }
    }
}
