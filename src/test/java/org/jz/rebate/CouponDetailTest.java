/*
 * Drives the coupon detail screen against the served coupon data and checks both what it shows and
 * what its buttons do. start builds the screen from the three extras a list tap would carry. open
 * then waits until the volume line has text, which the tests take as the sign that the detail has
 * loaded. openFirst fixes the one coupon that most tests reuse. The tests cover the live and
 * used-up coupon layouts, sharing and password copying, a failed load, claiming with and without a
 * coupon URL, and the right-swipe gesture.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.jz.rebate.activity.CouponDetailActivity;
import org.jz.rebate.activity.TopCouponActivity;
import org.jz.rebate.utils.PreferanceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CouponDetailTest extends AppTestCase {

    /** Starts the detail page of a served coupon with the extras a list's tap gives. */
    private static CouponDetailActivity start(String itemId, String couponUrl, String cat) {
        // The three extras are the only input the screen gets here; cat is carried through so the
        // claim test can find it again as the label of the statistics event.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("item_id", itemId).putExtra("coupon_url", couponUrl).putExtra("cat", cat);
        // setup takes the activity through create, start and resume, so the returned screen is
        // already showing.
        return Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
    }

    /** Opens the detail page of a served coupon once it has loaded. */
    private static CouponDetailActivity open(String itemId, String couponUrl, String cat) throws Exception {
        CouponDetailActivity activity = start(itemId, couponUrl, cat);
        // An empty volume line counts as not loaded yet, and waiting on it keeps the callers'
        // assertions from running before the detail is filled in.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.volume).length() > 0);
        return activity;
    }

    private static CouponDetailActivity openFirst() throws Exception {
        // Coupon 560000000000 in category 1601 is served with a live coupon, and the title, prices
        // and password the other tests assert all belong to it.
        return open("560000000000", "https://uland.taobao.com/coupon/edetail?e=560000000000", "1601");
    }

    /** Native graphics lays the page out as a device does, where a focused grid scrolls the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsPricesCouponImagesAndRecommendations() throws Exception {
        CouponDetailActivity activity = openFirst();
        View page = activity.getWindow().getDecorView();
        assertEquals("碎花雪纺连衣裙夏季新款", text(page, R.id.title));
        assertEquals("天猫价   ¥89", text(page, R.id.prise));
        // The price after the coupon is the 89 sale price minus the 10 yuan coupon, which gives
        // 79.
        assertEquals("79", text(page, R.id.real_prise));
        assertEquals("包邮  月销3000", text(page, R.id.volume));
        assertEquals("10元优惠券", text(page, R.id.coupon));
        assertEquals("使用期限: 2026.12.01-2026.12.31", text(page, R.id.youxiaoqi));
        // For a live coupon the finished marker stays hidden and the claim button shows; the
        // used-up test checks the reverse.
        assertEquals(View.GONE, page.findViewById(R.id.coupon_finish).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.li_ji_ling_quan).getVisibility());
        ImageView image = (ImageView) ((Banner) page.findViewById(R.id.banner)).getChildAt(0);
        // The first banner child gets its drawable only once its image has loaded, so the test
        // waits on it instead of checking at once.
        waitFor(() -> image.getDrawable() != null);

        GridView recommended = page.findViewById(R.id.recommend_gridview);
        // All 20 recommendations must be in the grid before the scroll check, since filling the
        // grid is what could move focus and scroll the page.
        waitFor(() -> recommended.getAdapter().getCount() == 20);
        // The grid's third ancestor is taken as the scrolling container, and a scrollY of 0 means
        // filling the grid did not scroll the page down to it.
        assertEquals("the page stays at its top", 0, ((View) recommended.getParent().getParent().getParent()).getScrollY());
        // The latest dialog must be closed once the page has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Tapping position 1 starts another detail page, and the tapped coupon's id, 560000007919,
        // is passed under the same item_id extra.
        tapItem(recommended, 1);
        assertEquals("560000007919", nextStarted(activity).getStringExtra("item_id"));
        page.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usedUpCouponShowsTheFinishedStateAndThePlainPrice() throws Exception {
        // Coupon 560000039595 in category 1602 is served with its coupon used up.
        View page = open("560000039595", "https://uland.taobao.com/coupon/edetail?e=560000039595", "1602")
                .getWindow().getDecorView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.coupon_finish).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.coupon).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.li_ji_ling_quan).getVisibility());
        // With no coupon to take off, the price shown is the plain price.
        assertEquals("49", text(page, R.id.real_prise));
    }

    @Test
    public void shareCopiesTheWholeMessageAndThePasswordButtonThePassword() throws Exception {
        CouponDetailActivity activity = openFirst();
        // The clipboard is read back after each button to see which text that button copied.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message holds the title, the sale price, the price after the coupon and a divider
        // line, then the password wrapped in ￥ signs inside the instruction line.
        String message = ((TextView) dialog.findViewById(R.id.tao_kou_ling_content)).getText().toString();
        assertEquals("碎花雪纺连衣裙夏季新款\n【在售价】89元\n【券后价】79元\n---------------------------\n"
                + "复制这条信息，￥759DJHFK￥，打开淘宝领券", message);
        // Copying from the dialog puts the whole message on the clipboard, shows the shared toast
        // and closes the dialog.
        dialog.findViewById(R.id.tao_kou_ling_copy).performClick();
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tao_kou_ling_shared), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The password button replaces the clipboard with the ￥-wrapped password alone and shows a
        // different toast.
        activity.findViewById(R.id.tao_kou_ling_ling_quan).performClick();
        assertEquals("￥759DJHFK￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tao_kou_ling_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndPasswordDoNothingWhenTheDetailFailedToLoad() throws Exception {
        // The server is stopped before the activity starts, so the detail request fails.
        server.stop();
        CouponDetailActivity activity = start("560000000000", "https://uland.taobao.com/coupon/edetail?e=560000000000", "1601");
        // The dialog is captured right after start and must close even though the load failed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        activity.findViewById(R.id.share).performClick();
        activity.findViewById(R.id.tao_kou_ling_ling_quan).performClick();
        // The same dialog still being the latest shows that neither button opened a share dialog,
        // and the empty clipboard shows that nothing was copied.
        assertEquals(loading, ShadowDialog.getLatestDialog());
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void claimOpensTheCouponPageWithTheTaokePidAndComesBackUnpaid() throws Exception {
        // The adzone id is stored before the page opens and must appear as the last segment of the
        // pid that the claim sends.
        PreferanceUtil.setAdzoneid("109876543210");
        CouponDetailActivity activity = openFirst();
        // Claiming logs the coupon URL and pid under the trade tag, and the onFailure entry under
        // TB_LOG shows the trade call came back without a purchase.
        activity.findViewById(R.id.ling_quan).performClick();
        assertEquals("show page https://uland.taobao.com/coupon/edetail?e=560000000000 pid=mm_YOUR_MEMBER_ID_YOUR_SITE_ID_109876543210",
                ShadowLog.getLogsForTag("AlibcTrade").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("TB_LOG").get(0).msg.startsWith("onFailure"));
        // The click event carries the page's cat extra, 1601, as its label.
        assertTrue(ShadowLog.getLogsForTag("QDNewsStatistics").toString().contains("shopping_goods_click , eventLabel = 1601"));
    }

    @Test
    public void claimWithoutCouponUrlSaysTheUrlIsWrong() throws Exception {
        // An empty coupon_url leaves the claim with no page to open.
        CouponDetailActivity activity = open("560000055433", "", "3501");
        activity.findViewById(R.id.li_ji_ling_quan).performClick();
        assertEquals(activity.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        // No trade log entry means no coupon page was requested.
        assertTrue(ShadowLog.getLogsForTag("AlibcTrade").isEmpty());
    }

    @Test
    public void rightSwipeFinishesTheDetailPageButNotTheHomePage() throws Exception {
        CouponDetailActivity detail = openFirst();
        // A 30-pixel drag is too short to close the page.
        swipe(detail, 30);
        assertFalse(detail.isFinishing());
        // A 400-pixel rightward drag closes the detail page.
        swipe(detail, 400);
        assertTrue(detail.isFinishing());
        // The same 400-pixel swipe on the home page leaves it open, so the swipe-to-close
        // behaviour is not applied there.
        TopCouponActivity home = Robolectric.buildActivity(TopCouponActivity.class).setup().get();
        swipe(home, 400);
        assertFalse(home.isFinishing());
    }

    /**
     * Sends one down, move and up sequence that starts at x=10, y=300. For dx=400 the move lands
     * at x=210 and the up at x=410 after 100 ms, while y drifts only 10 pixels, so the gesture is
     * a mostly horizontal drag to the right.
     */
    private static void swipe(Activity activity, float dx) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx / 2, 305, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10 + dx, 310, 0));
    }
}
