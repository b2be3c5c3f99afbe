package org.jz.rebate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;

import couponserver.CouponServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.db.SearchHistoryManager;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.PreferanceUtil;
import org.jz.rebate.utils.TaoBaoKeUtil;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the coupon-server stand-in on 127.0.0.1 and points the app's server setting at it. The
 * app's singletons outlive one test inside Robolectric's sandbox, so each test gets new ones.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected CouponServer server;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        server = new CouponServer(0);
        PreferanceUtil.setNoRecoveryString(PreferanceUtil.KEY_SERVER_URL, server.getBaseUrl());
    }

    @After
    public void stopServer() throws Exception {
        ((RequestQueue) field(NetInterfaceManager.class, "mQueue").get(NetInterfaceManager.getInstance())).stop();
        server.stop();
    }

    private static void resetSingletons() throws Exception {
        Constructor<NetInterfaceManager> constructor = NetInterfaceManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        field(NetInterfaceManager.class, "sManager").set(null, constructor.newInstance());
        field(CouponCategoryManager.class, "mCategoryManager").set(null, null);
        field(SearchHistoryManager.class, "mSearchHistoryManager").set(null, null);
        field(CouponViewManager.class, "sInstance").set(null, null);
        field(TaoBaoKeUtil.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (answers come from
     * Volley's threads), for ten seconds at most.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
