/*
 * Checks RestClient against the test servers: the configuration set at start, a GET whose served
 * data reaches success, an exception thrown inside success that is not routed to error, and a
 * signed-out reply that GlobleError turns into a logout_token event. The test registers itself
 * with EventBus only in the last case and records each event's action in events.
 */
package com.qualeza.latte.net;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.tormevel.yrg.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RestClientTest extends AppTest {

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getAction());
    }

    @Test
    public void startConfiguresLatteFromTheSetting() {
        // The API host is the served URL and the loader delay is 1000.
        assertEquals(servers.api.url(), Latte.getConfiguration(ConfigKeys.API_HOST));
        assertEquals(1000L, (long) Latte.getConfiguration(ConfigKeys.LOADER_DELAYED));
    }

    @Test
    public void requestReachesTheStandInAndSuccessGetsItsData() {
        final String[] reply = new String[1];
        // The one-slot array lets the lambda store the reply; the wait polls it until non-null.
        RestClient.builder().url("v1/setting/notice")
                .success(response -> reply[0] = response)
                .build().get();
        waitFor(() -> reply[0] != null);
        // Compares against the served notice, read from the reply's data object.
        assertEquals(servers.state.object("notice").getString("title"),
                JSON.parseObject(reply[0]).getJSONObject("data").getString("title"));
    }

    @Test
    public void aSuccessCallbackThatFailsIsNotReportedAsAnError() {
        final List<String> calls = new ArrayList<>();
        RestClient.builder().url("v1/setting/notice")
                .success(response -> {
                    calls.add("success");
                    throw new IllegalStateException("the screen's own mistake");
                })
                .error((code, msg) -> calls.add("error " + code))
                .build().get();
        waitFor(() -> !calls.isEmpty());
        // Only success is recorded: its throw must not call error.
        assertEquals("[success]", calls.toString());
    }

    @Test
    public void signedOutReplyPostsLogoutToken() {
        // Registered only for this test and unregistered right after the wait, so other tests'
        // events are not recorded.
        EventBus.getDefault().register(this);
        RestClient.builder().url("v1/member/cart-num")
                .success(response -> events.add("success"))
                .error(new GlobleError())
                .build().get();
        waitFor(() -> !events.isEmpty());
        EventBus.getDefault().unregister(this);
        // logout_token arrives first, ahead of any success call.
        assertEquals("logout_token", events.get(0));
    }
}
