/*
 * Drives the search screen against the served coupon data. A keyword sent with the button or the
 * keyboard search action lists results, and loading more reports that there is no more. A blank
 * keyword only shows a hint. Stored history appears as tags that search when tapped, and the
 * delete and clear controls empty the history and the input box. Result counts include two
 * positions before the first result, so n results give a count of 2 + n and the first result sits
 * at position 2.
 */
package org.jz.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.jz.rebate.activity.SearchCouponActivity;
import org.jz.rebate.bean.SearchHistory;
import org.jz.rebate.db.SearchHistoryManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

    private SearchCouponActivity open() {
        // Each test builds a fresh screen, and the history tests insert their rows before calling
        // this so the screen lists them when it is created.
        return Robolectric.buildActivity(SearchCouponActivity.class).setup().get();
    }

    /** Types the keyword, taps the search button and waits for that many results. */
    private static GridView search(SearchCouponActivity activity, String keyword, int results) throws Exception {
        ((EditText) activity.findViewById(R.id.search_inputview)).setText(keyword);
        activity.findViewById(R.id.start_search).performClick();
        GridView grid = activity.findViewById(R.id.search_result_listview);
        waitFor(() -> grid.getAdapter().getCount() == 2 + results);
        return grid;
    }

    @Test
    public void searchListsResultsAndKeepsTheKeyword() throws Exception {
        SearchCouponActivity activity = open();
        GridView results = search(activity, "耳机", 6);
        // The results area becomes visible once a search has listed results.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals("蓝牙耳机无线降噪", titleAt(results, 2));
        // Position 3 is the second result.
        tapItem(results, 3);
        assertEquals("560000102947", nextStarted(activity).getStringExtra("item_id"));
        // A search saves its keyword to history, and the test waits for the single row to appear.
        waitFor(() -> SearchHistoryManager.getInstance().selectAll().size() == 1);
        assertEquals("耳机", SearchHistoryManager.getInstance().selectAll().get(0).getTitle());
        assertTrue(ShadowLog.getLogsForTag("QDNewsStatistics").toString().contains("shopping_search_start"));

        // A second keyword lists its own first page in place of the first one's results.
        EditText input = activity.findViewById(R.id.search_inputview);
        input.setText("连衣裙");
        // The keyboard search action runs the same search as the button, and the same grid then
        // holds five results for the new keyword instead of six.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getCount() == 2 + 5);
        assertEquals("碎花雪纺连衣裙夏季新款", titleAt(results, 2));
    }

    @Test
    public void loadMoreAsksForTheNextPage() throws Exception {
        SearchCouponActivity activity = open();
        GridView results = search(activity, "耳机", 6);
        // Called directly, as the refresh layout would call it when the list reaches its end. The
        // served data has no second page, so the screen shows no_more_news and the six results
        // stay.
        activity.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) activity.findViewById(R.id.refreshLayout));
        waitFor(() -> activity.getString(R.string.no_more_news).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2 + 6, results.getAdapter().getCount());
    }

    @Test
    public void blankKeywordOnlyHints() throws Exception {
        SearchCouponActivity activity = open();
        ((EditText) activity.findViewById(R.id.search_inputview)).setText("   ");
        // A keyword made only of spaces shows the hint toast, keeps the results area hidden and
        // saves nothing to history.
        activity.findViewById(R.id.start_search).performClick();
        assertEquals(activity.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(0, SearchHistoryManager.getInstance().selectAll().size());
    }

    @Test
    public void historyShowsNewestFirstAndATagSearchesIt() throws Exception {
        // Insert times 1 and 2 make 耳机 the newer entry, so it comes first among the tags.
        insert("茶", 1);
        insert("耳机", 2);
        SearchCouponActivity activity = open();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_history_layout).getVisibility());
        ViewGroup tags = activity.findViewById(R.id.search_history_linearlayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("耳机", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping the second tag, 茶, puts it in the box and searches it, which lists five tea
        // results.
        tags.getChildAt(1).performClick();
        assertEquals("茶", ((EditText) activity.findViewById(R.id.search_inputview)).getText().toString());
        GridView results = activity.findViewById(R.id.search_result_listview);
        waitFor(() -> results.getAdapter().getCount() == 2 + 5);
        assertEquals("西湖龙井茶叶250g", titleAt(results, 2));
    }

    @Test
    public void deleteClearsTheHistoryAndTheClearIconTheBox() throws Exception {
        insert("茶", 1);
        SearchCouponActivity activity = open();
        waitFor(() -> true);
        // Delete empties the history table and the tag row, hides the history section and confirms
        // with a toast.
        activity.findViewById(R.id.search_history_delete).performClick();
        assertEquals(0, SearchHistoryManager.getInstance().selectAll().size());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.search_history_linearlayout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals("已经清空搜索历史", ShadowToast.getTextOfLatestToast());

        EditText input = activity.findViewById(R.id.search_inputview);
        // Any text in the box shows the clear icon, and clicking it empties the box and hides the
        // icon again.
        input.setText("耳");
        View clear = activity.findViewById(R.id.search_history_clean);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void backViewCallsDoBack() {
        SearchCouponActivity activity = open();
        ArrayList<View> back = new ArrayList<>();
        // The back view is found by its content description, 返回, rather than by id.
        activity.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes a history row directly, and its insert time sets its place among the tags.
     */
    private static void insert(String title, long time) {
        SearchHistory history = new SearchHistory();
        history.setTitle(title);
        history.setInsertTime(time);
        SearchHistoryManager.getInstance().insert(history);
    }
}
