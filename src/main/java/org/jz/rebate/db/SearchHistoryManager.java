/*
 * Keeps one lazily created manager for search history on top of a SearchHistoryRepository. Lists
 * are read from the history table, newest insert_time first, and can be narrowed by a substring
 * match on the title. Write operations go straight to the repository, where records are matched by
 * title.
 */
package org.jz.rebate.db;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.jz.rebate.activity.BaseApplication;
import org.jz.rebate.bean.SearchHistory;

public class SearchHistoryManager implements IDBManager<SearchHistory> {

	private SearchHistoryRepository mSearchHistoryRepository;

	private static SearchHistoryManager mSearchHistoryManager;

	/**
	 * Creates the instance on the first call with the application context and returns that same
	 * object on every later call.
	 */
	public static SearchHistoryManager getInstance() {
		if (mSearchHistoryManager == null) {
			mSearchHistoryManager = new SearchHistoryManager(
					BaseApplication.getInstance());
		}
		return mSearchHistoryManager;
	}

	private SearchHistoryManager(Context context) {
		mSearchHistoryRepository = new SearchHistoryRepository(context);
	}

	/**
	 * Passes a null filter, so getTitleFilter gives a null where clause and no title condition is
	 * applied.
	 */
	public List<SearchHistory> selectAll() {
		return selectByFilter(null);
	}

	public List<SearchHistory> selectByFilter(String filter) {
		String where = getTitleFilter(filter);
		return mSearchHistoryRepository.query(
				DBConstants.TABLE_SEARCH_HISTORY, null, where, null, null,
				null, DBConstants.COLUMN_INSERT_TIME + DBConstants.DESC, null);
	}

	/**
	 * Returns null for a null or empty filter. Otherwise it builds a substring LIKE with the
	 * quotes doubled, so "it's" becomes title LIKE '%it''s%'. Any % or _ in the filter still act
	 * as LIKE wildcards.
	 */
	public String getTitleFilter(String filter) {
		String where = null;
		if (!TextUtils.isEmpty(filter)) {
			// escape quotes so the filter cannot break out of the SQL literal
			where = DBConstants.COLUMN_TITLE + " LIKE '%" + filter.replace("'", "''") + "%'";
		}
		return where;
	}

	@Override
	public long insert(SearchHistory item) {
		return mSearchHistoryRepository.insertItem(item);
	}

	@Override
	public int update(SearchHistory item) {
		return mSearchHistoryRepository.updateItem(item);
	}

	@Override
	public int delete(SearchHistory item) {
		return mSearchHistoryRepository.deleteItem(item);
	}

	@Override
	public void clean() {
		mSearchHistoryRepository.deleteAllItem();
	}
}
