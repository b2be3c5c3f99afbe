package org.jz.rebate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.flyco.tablayout.SlidingTabLayout;

import couponserver.CouponServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.jz.rebate.activity.TopCouponActivity;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.db.SearchHistoryManager;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.PreferanceUtil;
import org.jz.rebate.utils.TaoBaoKeUtil;
import org.robolectric.Robolectric;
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

    /** Opens the launcher page and waits until its tabs come from the server. */
    protected static TopCouponActivity openHome() throws Exception {
        TopCouponActivity activity = Robolectric.buildActivity(TopCouponActivity.class).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.slidingTabLayout);
        waitFor(() -> tabs.getTabCount() == 4);
        return activity;
    }

    /** The page the pager shows now, once its grid lists more than its header row. */
    protected static Fragment shownPage(FragmentActivity activity) throws Exception {
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                    page[0] = fragment;
                    GridView grid = fragment.getView().findViewById(R.id.coupon_gridview);
                    return grid.getAdapter().getCount() > grid.getNumColumns();
                }
            }
            return false;
        });
        return page[0];
    }

    protected static GridView shownGrid(FragmentActivity activity) throws Exception {
        return shownPage(activity).getView().findViewById(R.id.coupon_gridview);
    }

    /** Clicks the grid's cell at position as a tap would. */
    protected static void tapItem(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps an icon of the recommend tab's header and opens the page it starts. */
    protected static <T extends Activity> T openFromIcon(TopCouponActivity home, int icon, Class<T> page) throws Exception {
        GridView grid = shownGrid(home);
        grid.getAdapter().getView(0, null, grid).findViewById(icon).performClick();
        return Robolectric.buildActivity(page, nextStarted(home)).setup().get();
    }

    /** Shows the second tab and taps the first of its second-level categories. */
    protected static GridView tapFirstSubCategory(TopCouponActivity home) throws Exception {
        SlidingTabLayout tabs = home.findViewById(R.id.slidingTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        GridView grid = shownGrid(home);
        GridView categories = grid.getAdapter().getView(0, null, grid).findViewById(R.id.head_view_normal);
        tapItem(categories, 0);
        return grid;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title shown by the grid's cell at position. */
    protected static String titleAt(GridView grid, int position) {
        return text(grid.getAdapter().getView(position, null, grid), R.id.title);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
