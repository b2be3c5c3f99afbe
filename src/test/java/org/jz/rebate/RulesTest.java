/*
 * Checks, without the coupon server, helpers that the screen tests rely on. These are the price
 * after the coupon that each cell type works out from the coupon text, the position layout of the
 * header grid, the loading dialog, and the device, channel, platform and network helpers. bind
 * builds and binds one cell through the view manager as a list would, and prices reads back the
 * two figures each price case compares.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.manager.BaseViewHolder;
import org.jz.rebate.manager.CouponViewHolder;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.request.RequestUtil;
import org.jz.rebate.utils.ChannelUtil;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.utils.OSSuporter;
import org.jz.rebate.utils.PlatformUtils;
import org.jz.rebate.view.HeaderGridView;
import org.jz.rebate.view.LoadingDialogUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestCase {

    /** The views of a coupon cell of the given type, bound to a coupon of that price and coupon text. */
    private static View bind(int type, String price, String couponInfo) {
        // createView and createHolder are called with the same type, and bindHolder then fills the
        // cell as position 0.
        CouponViewManager manager = CouponViewManager.getInstance(RuntimeEnvironment.getApplication());
        Coupon coupon = new Coupon();
        coupon.setTitle("茶");
        coupon.setZkFinalPrice(price);
        coupon.setCouponInfo(couponInfo);
        View view = manager.createView(type);
        BaseViewHolder holder = manager.createHolder(view, type);
        holder.bindHolder(coupon, type, 0);
        return view;
    }

    private static String prices(View cell) {
        // Joins the price after the coupon and the coupon amount as "price/amount" so that each
        // case fits one assertion.
        return text(cell, R.id.real_prise) + "/" + text(cell, R.id.coupon);
    }

    @Test
    public void priceAfterCouponFollowsBothCouponTexts() {
        // "5元无条件券" takes 5 off 39.90, giving 34.9 with the trailing zero dropped.
        assertEquals("34.9/5", prices(bind(CouponViewManager.COUPON_TYPE_TOP_RECOMMEND, "39.90", "5元无条件券")));
        // A coupon with a spending threshold counts only its 减 amount, so 120 minus 20 gives 100.
        assertEquals("100/20", prices(bind(CouponViewManager.COUPON_TYPE_TOP_NORMAL, "120", "满100元减20元")));
        // Coupon text with no reduction amount, a decimal amount or no coupon text at all leaves
        // the price at 120 with a coupon of 0.
        assertEquals("120/0", prices(bind(CouponViewManager.COUPON_TYPE_SEARCH, "120", "满100元")));
        assertEquals("120/0", prices(bind(CouponViewManager.COUPON_TYPE_SEARCH, "120", "5.5元无条件券")));
        assertEquals("120/0", prices(bind(CouponViewManager.COUPON_TYPE_SEARCH, "120", null)));
        // The DA_E cell keeps the cents, so 120.50 minus 20 gives 100.5, and it adds 元券 to the
        // amount.
        View cell = bind(CouponViewManager.COUPON_TYPE_DA_E, "120.50", "满100元减20元");
        assertEquals("100.5/20元券", prices(cell));
        // This cell's list price has two spaces after the label, not the three the detail page
        // uses.
        assertEquals("天猫价  ¥120.5", text(cell, R.id.prise));

        CouponViewHolder holder = new CouponViewHolder();
        // subZeroAndDot drops trailing zeros and then a trailing dot from a decimal. It keeps the
        // zeros of a whole number that has no dot, and it leaves ".50" as given.
        assertEquals("12", holder.subZeroAndDot("12.00"));
        assertEquals("120", holder.subZeroAndDot("120"));
        assertEquals(".50", holder.subZeroAndDot(".50"));
    }

    @Test
    public void headerRowTakesOnePositionPerColumn() {
        Application app = RuntimeEnvironment.getApplication();
        HeaderGridView grid = new HeaderGridView(app, null);
        // With two columns the header takes a full row of two positions: position 0 is the header
        // and position 1 a disabled filler. The three items start at position 2, so the count is
        // 5.
        grid.setNumColumns(2);
        grid.addHeaderView(new View(app));
        grid.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, grid.getHeaderViewCount());
        assertEquals(2 + 3, adapter.getCount());
        assertFalse(adapter.isEnabled(1));
        assertEquals("a", adapter.getItem(2));
        assertEquals("a", ((TextView) adapter.getView(2, null, grid)).getText().toString());

        // With the default single column the header takes one position, so the count is 3 and
        // position 2 holds the second item, b.
        HeaderGridView oneColumn = new HeaderGridView(app, null);
        oneColumn.addHeaderView(new View(app));
        oneColumn.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        assertEquals(1 + 2, oneColumn.getAdapter().getCount());
        assertEquals("b", oneColumn.getAdapter().getItem(2));
    }

    @Test
    public void loadingDialogShowsItsTextAndAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // createLoadingDialog shows the dialog as well as returning it.
        Dialog dialog = LoadingDialogUtil.getInstance().createLoadingDialog(activity, R.string.loading);
        assertTrue(dialog.isShowing());
        assertEquals("正在加载…", ((TextView) dialog.findViewById(R.id.progress_dialog_textview)).getText().toString());
        AnimationDrawable animation = (AnimationDrawable) dialog.findViewById(R.id.loadingIv).getBackground();
        // The loading image's background is a two-frame animation.
        assertEquals(2, animation.getNumberOfFrames());
    }

    @Test
    public void deviceAndPlatformHelpers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RequestUtil requestUtil = new RequestUtil();
        // The device object reports the Android OS code, a user agent that names Android, and the
        // screen density.
        JSONObject device = requestUtil.getDevice();
        assertEquals(RequestUtil.ANDROID, device.getInt(RequestUtil.OS));
        assertTrue(device.getString(RequestUtil.UA).contains("Android"));
        assertEquals(app.getResources().getDisplayMetrics().density, device.getDouble(RequestUtil.DENSITY), 0.001);
        // The first impression carries the ad id constant and the screen width in pixels.
        JSONObject impression = requestUtil.getImpression().getJSONObject(0);
        assertEquals(RequestUtil.ADI_VALUE, impression.getInt(RequestUtil.AID));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, impression.getInt(RequestUtil.WIDTH));
        // md5 returns lowercase hex. "abc" gives the well-known MD5 test digest, and null gives an
        // empty string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", RequestUtil.md5("abc"));
        assertEquals("", RequestUtil.md5(null));
        // The request helper and ChannelUtil both report the channel "official" for the test
        // build.
        assertEquals("official", requestUtil.getChannel());
        assertEquals("org.jz.rebate", PlatformUtils.getPackageName());
        assertEquals("1.0.0", PlatformUtils.getVersion());
        // Reading an unset system property returns the default that was passed in.
        assertEquals("fallback", OSSuporter.getProperties("ro.jz.unset", "fallback"));

        assertTrue(NetWorkUtils.getInstance().isAvailable(app));
        // Clearing the active network info makes isAvailable return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetWorkUtils.getInstance().isAvailable(app));
        assertEquals("official", ChannelUtil.getChannelCode(app));
    }
}
