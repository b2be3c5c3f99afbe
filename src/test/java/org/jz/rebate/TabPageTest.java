/*
 * Robolectric tests of TopCouponActivity's tabs against the CouponServer in the inherited server
 * field. The recommend tab is a one-column list whose position 0 holds four icons, and each icon
 * must start the activity and extras asserted here. Another tab holds a grid of second-level
 * categories at position 0, above a two-column coupon grid. Further tests call the shown
 * TopCouponFragment's pull-up and pull-down callbacks directly, and check the no-net view and its
 * retry after the server stops, while assertSecondList holds the extras that every
 * SecondCouponActivity launch checked here must carry.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import couponserver.CouponServer;

import org.junit.Test;
import org.jz.rebate.activity.CouponDetailActivity;
import org.jz.rebate.activity.ReXiaoActivity;
import org.jz.rebate.activity.SecondCouponActivity;
import org.jz.rebate.activity.TopCouponActivity;
import org.jz.rebate.fragment.TopCouponFragment;
import org.jz.rebate.utils.CouponParamsUtil;
import org.jz.rebate.utils.PreferanceUtil;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabPageTest extends AppTestCase {

    @Test
    public void recommendTabListsOneColumnUnderFourIcons() throws Exception {
        TopCouponActivity activity = openHome();
        GridView grid = shownGrid(activity);
        assertEquals(1, grid.getNumColumns());
        // 1 + 20 is position 0, which holds the icons, plus twenty more.
        assertEquals(1 + 20, grid.getAdapter().getCount());
        View header = grid.getAdapter().getView(0, null, grid);

        // Each icon's type and cat fix which list the second activity asks for: 4000/9991,
        // 5000/9992 and 7000/9994, while re_xiao opens ReXiaoActivity instead.
        header.findViewById(R.id.jiu_kuai_jiu).performClick();
        assertSecondList(nextStarted(activity), 4000, "9991", "9块9包邮");
        header.findViewById(R.id.da_e_coupon).performClick();
        assertSecondList(nextStarted(activity), 5000, "9992", "大额券");
        header.findViewById(R.id.xiao_bian).performClick();
        assertSecondList(nextStarted(activity), 7000, "9994", "小编推荐");
        header.findViewById(R.id.re_xiao).performClick();
        assertEquals(ReXiaoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void otherTabListsSecondLevelCategoriesOverTwoColumns() throws Exception {
        TopCouponActivity activity = openHome();
        GridView grid = tapFirstSubCategory(activity);
        assertEquals(2, grid.getNumColumns());
        // Position 0 of this two-column grid holds the head_view_normal grid of second-level
        // categories.
        GridView categories = grid.getAdapter().getView(0, null, grid).findViewById(R.id.head_view_normal);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("T恤", text(categories.getAdapter().getView(1, null, categories), R.id.manager_item_name));
        // The tap made by tapFirstSubCategory must have started the 连衣裙 list, cat 1601, as type
        // 2000.
        assertSecondList(nextStarted(activity), 2000, "1601", "连衣裙");

        // 2 + 10 means two leading positions, one per column, so index 2 is the first position
        // after them.
        assertEquals(2 + 10, grid.getAdapter().getCount());
        tapItem(grid, 2);
        Intent detail = nextStarted(activity);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("560000000000", detail.getStringExtra("item_id"));
        assertEquals("https://uland.taobao.com/coupon/edetail?e=560000000000", detail.getStringExtra("coupon_url"));
        assertEquals("1601", detail.getStringExtra("cat"));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownTheFirstAgain() throws Exception {
        TopCouponFragment page = (TopCouponFragment) shownPage(openHome());
        GridView grid = page.getView().findViewById(R.id.coupon_gridview);
        BGARefreshLayout refresh = page.getView().findViewById(R.id.refresh_gridview);
        // The fragment's refresh callbacks are called directly, with no gesture. Loading more
        // appends: the count goes from 1 + 20 to 1 + 21, and the new row sits last, at index 21.
        page.onBGARefreshLayoutBeginLoadingMore(refresh);
        waitFor(() -> grid.getAdapter().getCount() == 1 + 21);
        assertEquals("芒果干500g", titleAt(grid, 21));
        // Refreshing replaces the list with the first page, so the count falls back to 1 + 20
        // instead of growing.
        page.onBGARefreshLayoutBeginRefreshing(refresh);
        waitFor(() -> grid.getAdapter().getCount() == 1 + 20);
    }

    @Test
    public void unansweredTabShowsNoNetViewAndTappingItRetries() throws Exception {
        openHome().finish();
        server.stop();
        TopCouponActivity activity = Robolectric.buildActivity(TopCouponActivity.class).setup().get();
        // The one-slot array lets the lambda hand the found fragment out, since a lambda can only
        // capture effectively final locals.
        TopCouponFragment[] page = new TopCouponFragment[1];
        waitFor(() -> {
            // The shown page is the fragment whose user-visible hint is set and whose view exists;
            // it is searched for again on each poll, because it may not be there on the first one.
            page[0] = (TopCouponFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().orElse(null);
            return page[0] != null && page[0].getView().findViewById(R.id.no_net_layout).getVisibility() == View.VISIBLE;
        });
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        server = new CouponServer(0);
        // The new server listens on a new port, so the stored URL is updated before the retry tap.
        PreferanceUtil.setNoRecoveryString(PreferanceUtil.KEY_SERVER_URL, server.getBaseUrl());
        View noNet = page[0].getView().findViewById(R.id.no_net_layout);
        noNet.performClick();
        GridView grid = page[0].getView().findViewById(R.id.coupon_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1 + 20);
        assertEquals(View.GONE, noNet.getVisibility());
        // After a successful retry the refresh layout must be visible again.
        assertEquals(View.VISIBLE, page[0].getView().findViewById(R.id.refresh_gridview).getVisibility());
    }

    /**
     * Checks one list launch: SecondCouponActivity as the target plus the three extras, where a
     * missing type reads as 0 and so fails any expected type.
     */
    private static void assertSecondList(Intent intent, int type, String cat, String name) {
        assertEquals(SecondCouponActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra(CouponParamsUtil.COUPON_CATEGORY_TYPE, 0));
        assertEquals(cat, intent.getStringExtra(CouponParamsUtil.COUPON_CATEGORY_CAT));
        assertEquals(name, intent.getStringExtra(CouponParamsUtil.COUPON_CATEGORY_NAME));
    }
}
