/*
 * Opens the hot-sale screen from its icon on the home page and checks its two tabs, the ranked
 * coupon list and a tap on a coupon. Only the first three coupons carry a rank badge, and each has
 * its own drawable.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.jz.rebate.activity.ReXiaoActivity;

public class ReXiaoTest extends AppTestCase {

    @Test
    public void hotSaleTabsListCouponsWithBadgesOnTheFirstThree() throws Exception {
        ReXiaoActivity activity = openFromIcon(openHome(), R.id.re_xiao, ReXiaoActivity.class);

        SlidingTabLayout tabs = activity.findViewById(R.id.re_xiao_table_layout);
        assertEquals(2, tabs.getTabCount());
        // The strip's second child is the second tab, titled 女装热销.
        assertEquals("女装热销", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getText().toString());
        GridView list = shownGrid(activity);
        // The list has one leading position plus ten coupons.
        assertEquals(1 + 10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("碎花雪纺连衣裙夏季新款", text(first, R.id.title));
        ImageView badge = first.findViewById(R.id.ranking_image);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Position 1 is the first coupon and shows ranking_1, and position 3 shows ranking_3.
        assertEquals(R.drawable.ranking_1, shadowOf(badge.getDrawable()).getCreatedFromResId());
        View third = list.getAdapter().getView(3, null, list);
        assertEquals(R.drawable.ranking_3, shadowOf(((ImageView) third.findViewById(R.id.ranking_image)).getDrawable()).getCreatedFromResId());
        // Position 4, the fourth coupon, hides its badge.
        assertEquals(View.GONE, list.getAdapter().getView(4, null, list).findViewById(R.id.ranking_image).getVisibility());

        // Tapping position 2 starts the detail page of coupon 560000023757.
        tapItem(list, 2);
        assertEquals("560000023757", nextStarted(activity).getStringExtra("item_id"));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
