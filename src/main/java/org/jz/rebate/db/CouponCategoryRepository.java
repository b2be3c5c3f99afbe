/*
 * Maps CouponCategory beans to and from rows of the category table. Rows are identified by the
 * data_id column, not by the autoincrement _id. insertItem works as an upsert: it first updates
 * any row with the same data id and inserts only if no row changed. queryResult turns a cursor
 * into beans and fills only the columns the cursor holds. The insert, update, delete and query
 * helpers come from BaseRepository.
 */
package org.jz.rebate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.jz.rebate.bean.CouponCategory;

public class CouponCategoryRepository extends BaseRepository<CouponCategory> implements IRepository<CouponCategory>{
	
	public CouponCategoryRepository(Context context) {
		super(context);
	}

	/**
	 * Returns -2 when the item is null. It also returns -2 when the update matched an existing
	 * row, so a result of -2 does not mean failure. For example, if a row with data id "5" already
	 * exists, the update returns 1, no insert runs, and the result stays -2.
	 */
	@Override
	public long insertItem(CouponCategory item) {
		long result = -2;
		ContentValues cv = getContentValues(item);
		if (cv != null) {
			int success = updateItem(item);
			if (success <= 0)
				result = insert(DBConstants.TABLE_COUPON_CATEGORY, null, cv);
		}
		return result;
	}

	/**
	 * The item must not be null, since getId is called on it. All mapped columns are overwritten,
	 * and the data id is passed as a bound argument rather than joined into the SQL.
	 */
	@Override
	public int updateItem(CouponCategory item) {
		
		ContentValues cv = getContentValues(item);
		return update(DBConstants.TABLE_COUPON_CATEGORY, cv, DBConstants.COLUMN_DATA_ID + " = ?",
				new String[]{"" + item.getId()});
	}

	/**
	 * Deletes every row whose data_id equals the item's id and returns how many rows were removed.
	 */
	@Override
	public int deleteItem(CouponCategory item) {
		
		return delete(DBConstants.TABLE_COUPON_CATEGORY, DBConstants.COLUMN_DATA_ID + " = ?",
				new String[]{"" + item.getId()});
	}

	/**
	 * Passing a null where clause removes every row in the table.
	 */
	@Override
	public void deleteAllItem() {
		
		delete(DBConstants.TABLE_COUPON_CATEGORY, null, null);
	}

	/**
	 * No sort order is given, and an empty result is turned into null, so callers must check for
	 * null.
	 */
	@Override
	public List<CouponCategory> selectAllItem() {
		List<CouponCategory> list = query(DBConstants.TABLE_COUPON_CATEGORY, null, null, null, null, null,null,null);
		if (list == null || list.isEmpty()) {
			list = null;	
		}
		return list;
	}

	/**
	 * Reads rows by calling moveToNext, starting from the cursor's current position. A column that
	 * is not in the projection fails the hasColumn check, so the bean keeps its default value for
	 * that field.
	 */
	@Override
	public List<CouponCategory> queryResult(Cursor cursor) {
		List<CouponCategory> couponCategoryList = new ArrayList<CouponCategory>();
		while (cursor.moveToNext()) {
			CouponCategory categoryBean = new CouponCategory();
			int index = cursor.getColumnIndex(DBConstants.COLUMN_DATA_ID);
			if (hasColumn(index)) {
				categoryBean.setId(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_NAME);
			if (hasColumn(index)) {
				categoryBean.setName(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_SORT);
			if (hasColumn(index)) {
				categoryBean.setSort(cursor.getInt(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_CATE);
			if (hasColumn(index)) {
				categoryBean.setCate(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_DESCRIPTION);
			if (hasColumn(index)) {
				categoryBean.setDescription(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_KEY_WORD);
			if (hasColumn(index)) {
				categoryBean.setKeyWord(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_ICON_URL);
			if (hasColumn(index)) {
				categoryBean.setIconUrl(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_PARENT_ID);
			if (hasColumn(index)) {
				categoryBean.setParentId(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_PARENT_CATE);
			if (hasColumn(index)) {
				categoryBean.setParentCate(cursor.getString(index));
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_TYPE);
			if (hasColumn(index)) {
				categoryBean.setType(cursor.getInt(index));
			}

			couponCategoryList.add(categoryBean);
		}
		return couponCategoryList;
	}

	/**
	 * Returns null for a null item, which insertItem uses to skip writing. _id is left out so that
	 * SQLite assigns it, and every other column is put in, even when its value is null.
	 */
	@Override
	public ContentValues getContentValues(CouponCategory item) {
		ContentValues cv = null;
		if (item == null) {
			cv = null;
		} else {
			cv = new ContentValues();
			cv.put(DBConstants.COLUMN_DATA_ID, item.getId());
			cv.put(DBConstants.COLUMN_NAME, item.getName());
			cv.put(DBConstants.COLUMN_SORT, item.getSort());
			cv.put(DBConstants.COLUMN_CATE, item.getCate());
			cv.put(DBConstants.COLUMN_DESCRIPTION, item.getDescription());
			cv.put(DBConstants.COLUMN_KEY_WORD, item.getKeyWord());
			cv.put(DBConstants.COLUMN_ICON_URL, item.getIconUrl());
			cv.put(DBConstants.COLUMN_PARENT_ID, item.getParentId());
			cv.put(DBConstants.COLUMN_PARENT_CATE, item.getParentCate());
			cv.put(DBConstants.COLUMN_TYPE, item.getType());
		}
		return cv;
	}
}
