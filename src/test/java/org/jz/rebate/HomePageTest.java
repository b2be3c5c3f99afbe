package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.jz.rebate.activity.TopCouponActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomePageTest extends AppTestCase {

    @Test
    public void homePageShowsServedCategoriesAndCoupons() throws Exception {
        ActivityController<TopCouponActivity> controller = Robolectric.buildActivity(TopCouponActivity.class).setup();
        final TopCouponActivity activity = controller.get();
        final SlidingTabLayout tabs = activity.findViewById(R.id.slidingTabLayout);
        waitFor(() -> tabs.getTabCount() == 4);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("数码", ((TextView) strip.getChildAt(3)).getText().toString());
        waitFor(() -> {
            GridView grid = findShownGrid(activity.getWindow().getDecorView());
            return grid != null && grid.getAdapter().getCount() > 1;
        });
        GridView grid = findShownGrid(activity.getWindow().getDecorView());
        View first = grid.getAdapter().getView(1, null, grid);
        assertEquals("碎花雪纺连衣裙夏季新款", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("79", ((TextView) first.findViewById(R.id.real_prise)).getText().toString());
        assertTrue(activity.findViewById(R.id.no_net_layout).getVisibility() != View.VISIBLE);
    }

    static GridView findShownGrid(View view) {
        if (view.getId() == R.id.coupon_gridview && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findShownGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
