/*
 * Opens the home page, waits for its tabs and its first grid, then prints each tab's title and
 * each coupon cell's title, price, coupon and volume to standard output. It asserts nothing.
 */
package org.jz.rebate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.jz.rebate.activity.TopCouponActivity;

/**
 * The start command's launcher (README), not a test: opens TopCouponActivity inside
 * BaseApplication under Robolectric, against the coupon-server stand-in, and prints what the home
 * page shows.
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void launch() throws Exception {
        TopCouponActivity activity = openHome();
        SlidingTabLayout tabs = activity.findViewById(R.id.slidingTabLayout);
        StringBuilder page = new StringBuilder("== Home page (coupon server " + server.getBaseUrl() + ")\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab strip's first child holds the tab views, and each tab is cast to a TextView
            // so its title can be read.
            page.append(" [").append(((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i)).getText()).append(']');
        }
        GridView grid = shownGrid(activity);
        page.append("\nCoupons of the first tab:");
        // Starts at getNumColumns() because the first row of positions belongs to the grid's
        // header, so only coupon cells get printed.
        for (int i = grid.getNumColumns(); i < grid.getAdapter().getCount(); i++) {
            // Builds a fresh cell for each position with no view to reuse, so the text read
            // matches the adapter's data even for cells that are off screen.
            View item = grid.getAdapter().getView(i, null, grid);
            page.append("\n  ").append(text(item, R.id.title)).append("  券后 ¥").append(text(item, R.id.real_prise))
                    .append("  券 ").append(text(item, R.id.coupon)).append("  ").append(text(item, R.id.volume));
        }
        System.out.println(page);
    }
}
