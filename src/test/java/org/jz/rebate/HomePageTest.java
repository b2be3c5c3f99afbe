/*
 * Checks the home screen against the served categories and coupons. It covers the tab strip, the
 * coupon grid of the shown category, the ad zone id handed to both the trade helper and
 * preferences, the no-network panel and its retry, the category manager overlay, and the search
 * and cart entries. Most tests go through openHome. One builds the activity itself so it can stop
 * the server and seed stored categories before the first load.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import couponserver.CouponServer;

import java.util.Arrays;

import org.junit.Test;
import org.jz.rebate.activity.SearchCouponActivity;
import org.jz.rebate.activity.TopCouponActivity;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.utils.PreferanceUtil;
import org.jz.rebate.utils.TaoBaoKeUtil;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends AppTestCase {

    @Test
    public void homePageShowsServedCategoriesCouponsAndAdZone() throws Exception {
        TopCouponActivity activity = openHome();
        // The strip's children are the tab title views in served order, with 推荐 first and 数码
        // fourth.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.slidingTabLayout)).getChildAt(0);
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("数码", ((TextView) strip.getChildAt(3)).getText().toString());
        GridView grid = shownGrid(activity);
        // Position 1 holds the first coupon, with position 0 coming before it.
        View first = grid.getAdapter().getView(1, null, grid);
        assertEquals("碎花雪纺连衣裙夏季新款", text(first, R.id.title));
        assertEquals("79", text(first, R.id.real_prise));
        // The list cell shows the bare coupon amount, 10, without the text the detail page adds
        // around it.
        assertEquals("10", text(first, R.id.coupon));
        assertEquals(View.GONE, activity.findViewById(R.id.no_net_layout).getVisibility());
        // The ad zone id arrives after start, so the test waits for the trade helper to hold it
        // and then checks that the same id was stored in preferences.
        waitFor(() -> "109876543210".equals(TaoBaoKeUtil.getInstance().getAdzoneid()));
        assertEquals("109876543210", PreferanceUtil.getAdzoneid());
    }

    @Test
    public void serverErrorShowsNoNetPanelAndTappingItRetriesOnTheShownCategory() throws Exception {
        server.stop();
        // Stored from an earlier start: 推荐 second, where the server now lists it first.
        CouponCategoryManager.getInstance().insertList(Arrays.asList(category("2", "女装", "16", 1), category("1", "推荐", "999", 2)));
        // The activity is built directly so that the stopped server and the stored categories are
        // in place when the screen first loads.
        TopCouponActivity activity = Robolectric.buildActivity(TopCouponActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Page 1 is 推荐 in the stored order. The last check below shows that after the retry the
        // pager still shows 推荐, now at index 0 in the served order.
        pager.setCurrentItem(1);
        ViewGroup page = (ViewGroup) pager.getParent();
        // The no-network panel is the last child of the pager's parent.
        View noNet = page.getChildAt(page.getChildCount() - 1);
        // The failed load shows the panel and a server-error toast.
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        // A fresh server is started and its base URL is written under the server-URL key, so the
        // retry reaches it instead of the stopped one.
        server = new CouponServer(0);
        PreferanceUtil.setNoRecoveryString(PreferanceUtil.KEY_SERVER_URL, server.getBaseUrl());
        // Tapping the panel retries, and four tabs mean the served categories have replaced the
        // two stored ones.
        noNet.performClick();
        SlidingTabLayout tabs = activity.findViewById(R.id.slidingTabLayout);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals("推荐 stays shown", 0, pager.getCurrentItem());
    }

    /**
     * Builds a category as it would be stored: every one gets type 1, and sort fixes its place
     * among the stored tabs.
     */
    private static CouponCategory category(String id, String name, String cate, int sort) {
        CouponCategory category = new CouponCategory();
        category.setId(id);
        category.setName(name);
        category.setCate(cate);
        category.setType(1);
        category.setSort(sort);
        return category;
    }

    @Test
    public void categoryManagerListsTopCategoriesAndSwitchesTab() throws Exception {
        TopCouponActivity activity = openHome();
        View manager = activity.findViewById(R.id.coupon_category_manager_layout);
        activity.findViewById(R.id.open_category_manager).performClick();
        assertEquals(View.VISIBLE, manager.getVisibility());
        GridView categories = activity.findViewById(R.id.coupon_category_manager_gridview);
        // The manager lists the four top categories. Entry 0, the shown tab, uses the selected
        // colour, and the others use the normal one.
        assertEquals(4, categories.getAdapter().getCount());
        TextView selected = categories.getAdapter().getView(0, null, categories).findViewById(R.id.manager_item_name);
        TextView other = categories.getAdapter().getView(2, null, categories).findViewById(R.id.manager_item_name);
        assertEquals("美食", other.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.coupon_category_manager_selected_color), selected.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.coupon_category_manager_normal_color), other.getCurrentTextColor());

        // Picking 美食 at position 2 closes the overlay and moves the pager to the same index, whose
        // grid then lists the nut pack at position 2.
        categories.performItemClick(other, 2, 2);
        assertEquals(View.GONE, manager.getVisibility());
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("每日坚果混合装30包", titleAt(shownGrid(activity), 2));

        // Both the bottom area and the close button hide the overlay again.
        activity.findViewById(R.id.open_category_manager).performClick();
        activity.findViewById(R.id.coupon_category_manager_bottom).performClick();
        assertEquals(View.GONE, manager.getVisibility());
        activity.findViewById(R.id.open_category_manager).performClick();
        activity.findViewById(R.id.close_category_manager).performClick();
        assertEquals(View.GONE, manager.getVisibility());
    }

    @Test
    public void searchBoxAndCartAreCountedAndCartComesBackUnpaid() throws Exception {
        TopCouponActivity activity = openHome();
        activity.findViewById(R.id.top_search_layout).performClick();
        Intent search = nextStarted(activity);
        assertEquals(SearchCouponActivity.class.getName(), search.getComponent().getClassName());

        // The cart opens the carts page through the trade helper, whose callback reports failure
        // here, and both the search and cart clicks are logged as statistics events.
        activity.findViewById(R.id.top_shopping_cart_img).performClick();
        assertTrue(ShadowLog.getLogsForTag("AlibcTrade").get(0).msg.contains("my carts"));
        assertTrue(ShadowLog.getLogsForTag("TB_LOG").get(0).msg.startsWith("onFailure"));
        String events = ShadowLog.getLogsForTag("QDNewsStatistics").toString();
        assertTrue(events.contains("eventId = shopping_search_click"));
        assertTrue(events.contains("eventId = shopping_cart_click"));
    }
}
