package com.tormevel.yrg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tormevel.yrg.stub.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;

/**
 * Base of the app's tests: the stand-in servers run in this JVM and the app is pointed at them
 * before it starts.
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
        final Field client = Class.forName("com.qualeza.latte.net.RestCreator$OkHttpHolder")
                .getDeclaredField("OK_HTTP_CLIENT");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).dispatcher().cancelAll();
        final long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        final Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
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
}
