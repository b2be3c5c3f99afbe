/*
 * Robolectric tests of SecondCouponActivity, the coupon list opened from a second-level category
 * or a recommend icon of TopCouponActivity, run against the CouponServer held in the inherited
 * server field. Two tests reach the activity through the home screen and check the grid's column
 * count, its positions and the detail intent. The other two build it straight from the intent made
 * by list() and check the no-net view, once with a stopped server and once with no active network.
 * The grid loads asynchronously, so each check of the adapter's count goes through waitFor before
 * any position is read.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import couponserver.CouponServer;

import org.junit.Test;
import org.jz.rebate.activity.SecondCouponActivity;
import org.jz.rebate.activity.TopCouponActivity;
import org.jz.rebate.utils.CouponParamsUtil;
import org.jz.rebate.utils.PreferanceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SecondCouponTest extends AppTestCase {

    @Test
    public void subCategoryListsTwoColumnsAndOpensDetail() throws Exception {
        TopCouponActivity home = openHome();
        tapFirstSubCategory(home);
        // The activity is built from the intent that home started, so it gets exactly the extras
        // the tap put there; setup() takes it through create, start and resume.
        SecondCouponActivity activity = Robolectric.buildActivity(SecondCouponActivity.class, nextStarted(home)).setup().get();

        assertEquals("连衣裙", text(activity.findViewById(android.R.id.content), R.id.title));
        GridView list = activity.findViewById(R.id.coupon_gridview);
        // The count is written as 2 + 5 here and as 1 + 9 in the one-column test, so the first
        // term matches the column count of each list.
        waitFor(() -> list.getAdapter().getCount() == 2 + 5);
        assertEquals(2, list.getNumColumns());
        assertEquals("法式复古收腰连衣裙", titleAt(list, 3));
        // The item at index 3 must come back as the item_id extra of the next started intent.
        tapItem(list, 3);
        assertEquals("560000007919", nextStarted(activity).getStringExtra("item_id"));
        // The back view only has to finish the activity, which isFinishing shows straight after
        // the click.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recommendIconListIsOneColumnWithCouponTexts() throws Exception {
        SecondCouponActivity activity = openFromIcon(openHome(), R.id.jiu_kuai_jiu, SecondCouponActivity.class);
        GridView list = activity.findViewById(R.id.coupon_gridview);
        waitFor(() -> list.getAdapter().getCount() == 1 + 9);
        assertEquals(1, list.getNumColumns());
        // Position 1 is the first one after the single leading position, built without a recycled
        // view.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("简约字母印花T恤", text(first, R.id.title));
        // The prise view holds the label and price, while real_prise holds the bare number: 24 is
        // 29 less the 5 yuan coupon.
        assertEquals("天猫价  ¥29", text(first, R.id.prise));
        assertEquals("24", text(first, R.id.real_prise));
        assertEquals("5元券", text(first, R.id.coupon));
        assertEquals("月销2709", text(first, R.id.volume));
    }

    @Test
    public void serverErrorShowsNoNetViewAndTappingItRetries() throws Exception {
        // Stopping the server before the build makes the first load fail, which must show the
        // no-net layout and the server_error toast.
        server.stop();
        SecondCouponActivity activity = Robolectric.buildActivity(SecondCouponActivity.class, list("1601")).setup().get();
        View noNet = activity.findViewById(R.id.no_net_layout);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // The refresh layout must be hidden while the no-net view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_gridview).getVisibility());

        // Port 0 gives the new server a new port, so the stored server URL must point at it before
        // the retry, or the retry would go to the stopped server.
        server = new CouponServer(0);
        PreferanceUtil.setNoRecoveryString(PreferanceUtil.KEY_SERVER_URL, server.getBaseUrl());
        // Tapping the no-net view is the retry; once the 2 + 5 positions have loaded, the view
        // must be gone.
        noNet.performClick();
        GridView list = activity.findViewById(R.id.coupon_gridview);
        waitFor(() -> list.getAdapter().getCount() == 2 + 5);
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void withoutNetworkTheNoNetViewShowsAtOnceAndTheFailureSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the no-net view must already show when setup returns, before
        // any request answers; the toast comes later, so it is awaited, and it must name
        // no_network, not server_error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        SecondCouponActivity activity = Robolectric.buildActivity(SecondCouponActivity.class, list("1601")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_net_layout).getVisibility());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the intent that a second-level category tap sends (type 2000, the given cat and the
     * name 连衣裙), which the title view must show.
     */
    private static Intent list(String cat) {
        return new Intent(RuntimeEnvironment.getApplication(), SecondCouponActivity.class)
                .putExtra(CouponParamsUtil.COUPON_CATEGORY_TYPE, 2000)
                .putExtra(CouponParamsUtil.COUPON_CATEGORY_CAT, cat)
                .putExtra(CouponParamsUtil.COUPON_CATEGORY_NAME, "连衣裙");
    }
}
