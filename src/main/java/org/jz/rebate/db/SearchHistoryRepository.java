/*
 * Maps SearchHistory beans to and from rows of the history table. Update and delete find rows by a
 * title literal built in getTitleSelection, not by id. Because insertItem updates before it
 * inserts, saving a title that already exists refreshes that row instead of adding a duplicate.
 * Listing goes through SearchHistoryManager, since selectAllItem here returns null.
 */
package org.jz.rebate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jz.rebate.bean.SearchHistory;

public class SearchHistoryRepository extends BaseRepository<SearchHistory>
		implements IRepository<SearchHistory> {

	public SearchHistoryRepository(Context context) {
		super(context);
	}

	@Override
	public List<SearchHistory> queryResult(Cursor cursor) {
		List<SearchHistory> searchHistoryList = new ArrayList<SearchHistory>();
		while (cursor.moveToNext()) {
			SearchHistory historyBean = new SearchHistory();
			int index = cursor.getColumnIndex(DBConstants.COLUMN_ID);
			if (hasColumn(index)) {
				historyBean.setId(cursor.getInt(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_TITLE);
			if (hasColumn(index)) {
				historyBean.setTitle(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_INSERT_TIME);
			if (hasColumn(index)) {
				historyBean.setInsertTime(cursor.getLong(index));
			}

			searchHistoryList.add(historyBean);
		}
		return searchHistoryList;
	}

	/**
	 * _id is put in only when it is positive, and title only when it is not empty. insert_time is
	 * always written, so an update with an empty title leaves the stored title unchanged.
	 */
	@Override
	public ContentValues getContentValues(SearchHistory item) {
		ContentValues cv = null;
		if (item == null) {
			cv = null;
		} else {
			int id = item.getId();
			String title = item.getTitle();
			long insertTime = item.getInsertTime();

			cv = new ContentValues();
			if (id > 0)
				cv.put(DBConstants.COLUMN_ID, id);
			if (!TextUtils.isEmpty(title))
				cv.put(DBConstants.COLUMN_TITLE, title);
			cv.put(DBConstants.COLUMN_INSERT_TIME, insertTime);
		}
		return cv;
	}

	/**
	 * Replaces each run of one or more quotes with exactly two quotes. For example, a'b becomes
	 * a''b, and a'''b also becomes a''b.
	 */
	protected String regularTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			title = Pattern.compile("'+").matcher(title).replaceAll("''");
		}
		return title;
	}

	/**
	 * Returns -2 for a null item. It also returns -2 when a row with the same title was updated,
	 * and otherwise returns the insert result.
	 */
	@Override
	public long insertItem(SearchHistory item) {
		long result = -2;
		ContentValues cv = getContentValues(item);
		if (cv != null) {
			int success = updateItem(item);
			if (success <= 0)
				result = insert(DBConstants.TABLE_SEARCH_HISTORY, null, cv);
		}
		return result;
	}

	@Override
	public int updateItem(SearchHistory item) {
		ContentValues cv = getContentValues(item);
		String title = item.getTitle();
		String where = getTitleSelection(title);
		return update(DBConstants.TABLE_SEARCH_HISTORY, cv, where, null);
	}

	/**
	 * The title must not be null. Quotes are doubled here and then escaped again in
	 * getTitleSelection, but the second pass leaves the result the same. For example, it's becomes
	 * it''s, and the clause is title='it''s'.
	 */
	@Override
	public int deleteItem(SearchHistory item) {
		String title = item.getTitle().replace("'", "''");
		String where = getTitleSelection(title);
		return delete(DBConstants.TABLE_SEARCH_HISTORY, where, null);
	}

	@Override
	public void deleteAllItem() {
		delete(DBConstants.TABLE_SEARCH_HISTORY, null, null);
	}

	/**
	 * Always returns null, so history lists have to come from the manager's query.
	 */
	@Override
	public List<SearchHistory> selectAllItem() {
		return null;
	}

	/**
	 * Builds an equality clause on title. For example, a title of it's gives title='it''s'.
	 */
	public String getTitleSelection(String title) {
		return DBConstants.COLUMN_TITLE + "='" + regularTitle(title) + "'";
	}
}
