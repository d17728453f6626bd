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

import java.lang.reflect.Method;

import java.util.function.BooleanSupplier;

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

    @After
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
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
