/*
 * Tests the singleton database managers CouponCategoryManager and SearchHistoryManager: inserts
 * that replace the row with the same key, ordered queries, and clean(). A value with an apostrophe
 * (it's) is used as a parent id, a filter and a title, and must come back unchanged. Each test
 * ends with clean() and pins what an emptied store returns.
 */
package org.jz.rebate.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.jz.rebate.AppTestCase;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.bean.SearchHistory;

public class StoreTest extends AppTestCase {

    private static CouponCategory category(String id, String name, int type, int sort, String parentId, String parentCate) {
        CouponCategory category = new CouponCategory();
        category.setId(id);
        category.setName(name);
        category.setType(type);
        category.setSort(sort);
        category.setParentId(parentId);
        category.setParentCate(parentCate);
        return category;
    }

    private static String names(List<CouponCategory> categories) {
        StringBuilder names = new StringBuilder();
        for (CouponCategory category : categories) {
            names.append(category.getName()).append(' ');
        }
        // Names are joined by single spaces and trimmed, so the list order shows in the result and
        // an empty list gives an empty string.
        return names.toString().trim();
    }

    @Test
    public void categoriesUpsertByDataIdAndListInSortOrder() {
        CouponCategoryManager manager = CouponCategoryManager.getInstance();
        // The data gives each query its own type, as the assertions below show: 1 for top, 2 for
        // second-level under a parentId, 3 for head-view recommends, and 4 for ReXiao.
        manager.insertList(Arrays.asList(category("1", "女装", 1, 2, "", ""), category("2", "推荐", 1, 1, "", ""),
                category("21", "连衣裙", 2, 1, "1", "16"), category("92", "大额券", 3, 2, "", "999"),
                category("91", "9块9", 3, 1, "", "999"), category("931", "今日热销", 4, 1, "", "9993"),
                category("5", "it's", 2, 1, "it's", "")));
        // The same id 1 with a new name and sort 3 replaces the row, so it now sorts after 推荐
        // (sort 1), giving 推荐 女士服装.
        manager.insert(category("1", "女士服装", 1, 3, "", ""));
        assertEquals("推荐 女士服装", names(manager.getTopCategory()));
        assertEquals("连衣裙", names(manager.getSecondCategory("1")));
        assertEquals("it's", names(manager.getSecondCategory("it's")));
        assertEquals("9块9 大额券", names(manager.getHeadViewRecommends()));
        assertEquals("今日热销", names(manager.getReXiaoCouponCategory()));
        manager.clean();
        assertEquals(0, manager.getTopCategory().size());
        // After clean(), getTopCategory gives an empty list but selectAll gives null; both results
        // are pinned.
        assertNull(manager.selectAll());
    }

    @Test
    public void searchHistoryUpsertsByTitleListsNewestFirstAndFilters() {
        SearchHistoryManager manager = SearchHistoryManager.getInstance();
        insert(manager, "耳机", 1);
        insert(manager, "it's", 2);
        insert(manager, "连衣裙", 3);
        // A second it's replaces the first by title, leaving three rows, with its later insert
        // time 4 putting it first.
        insert(manager, "it's", 4);
        List<SearchHistory> all = manager.selectAll();
        assertEquals(3, all.size());
        assertEquals("it's", all.get(0).getTitle());
        assertEquals(4, all.get(0).getInsertTime());
        assertEquals("耳机", all.get(2).getTitle());
        // t's matches only inside it's, so the filter matches substrings and keeps the apostrophe.
        assertEquals(1, manager.selectByFilter("t's").size());
        assertEquals("连衣裙", manager.selectByFilter("衣").get(0).getTitle());
        manager.clean();
        // Unlike the category manager, an emptied history gives an empty list, not null.
        assertEquals(0, manager.selectAll().size());
    }

    private static void insert(SearchHistoryManager manager, String title, long time) {
        SearchHistory history = new SearchHistory();
        history.setTitle(title);
        history.setInsertTime(time);
        manager.insert(history);
    }
}
