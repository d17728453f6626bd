package com.tormevel.yrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.tormevel.yrg.stub.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;

/**
 * Base of the app's tests: the stand-in servers run in this JVM and the app is pointed at them
 * before it starts. Also the helpers the tests of every area share (waiting for replies, letting
 * the looper run, the last toast, the screens started, views in popups and dialogs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServers servers;

    @BeforeClass
    public static void startServers() {
        servers = StubServers.startOnce();
        servers.state.reset();
    }

    /**
     * ARouter starts once per process and keeps the Application it started with; each test has its
     * own Application, so ARouter's core is bound to the current one.
     */
    @Before
    public void bindRouterToThisApplication() throws ReflectiveOperationException {
        final Method init = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredMethod("init", Application.class);
        init.setAccessible(true);
        init.invoke(null, RuntimeEnvironment.getApplication());
    }

    /**
     * ButterKnife ignores a click until the main looper has run since the last one; a test that
     * ends before that would leave the next test's first click ignored.
     */
    @Before
    public void enableClicks() throws ReflectiveOperationException {
        final Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Activities of a test are never destroyed and its requests may still be running: the requests
     * are cancelled and their callbacks run now, and the next test gets a new default EventBus.
     */
    @After
    public void isolateFromTheNextTest() throws ReflectiveOperationException {
        client().dispatcher().cancelAll();
        final long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        client().connectionPool().evictAll();
        final Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** The app's HTTP client (RestCreator's). */
    public static OkHttpClient client() {
        try {
            final Field client = Class.forName("com.qualeza.latte.net.RestCreator$OkHttpHolder")
                    .getDeclaredField("OK_HTTP_CLIENT");
            client.setAccessible(true);
            return (OkHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every request the app has sent is answered and its callback has run. */
    public static void waitForReplies() {
        waitFor(() -> client().dispatcher().runningCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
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
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String lastToast() {
        final CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app started, which must be this screen. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        final Intent intent = nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A view with that id in any window shown now (dialogs and popups included), or null. */
    public static View inWindows(int id) {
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
}
