package org.jz.rebate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.jz.rebate.bean.CouponCategory;

/**
 * Stores CouponCategory beans in tb_coupon_category. Rows are identified by data_id, not by the
 * autoincrement _id.
 */
public class CouponCategoryRepository extends BaseRepository<CouponCategory> implements IRepository<CouponCategory>{
	
	public CouponCategoryRepository(Context context) {
		super(context);
	}

	/**
	 * Upsert: -2 is returned both for a null item and when an existing row was updated, so -2
	 * alone does not mean failure.
	 */
	@Override
	public long insertItem(CouponCategory item) {
		long result = -2;
		ContentValues cv = getContentValues(item);
		if (cv != null) {
			// Updating first keeps one row per data id when the same category is saved again.
			int success = updateItem(item);
			if (success <= 0)
				result = insert(DBConstants.TABLE_COUPON_CATEGORY, null, cv);
		}
		return result;
	}

	@Override
	public int updateItem(CouponCategory item) {
		
		ContentValues cv = getContentValues(item);
		return update(DBConstants.TABLE_COUPON_CATEGORY, cv, DBConstants.COLUMN_DATA_ID + " = ?",
				new String[]{"" + item.getId()});
	}

	@Override
	public int deleteItem(CouponCategory item) {
		
		return delete(DBConstants.TABLE_COUPON_CATEGORY, DBConstants.COLUMN_DATA_ID + " = ?",
				new String[]{"" + item.getId()});
	}

	@Override
	public void deleteAllItem() {
		
		delete(DBConstants.TABLE_COUPON_CATEGORY, null, null);
	}

	@Override
	public List<CouponCategory> selectAllItem() {
		List<CouponCategory> list = query(DBConstants.TABLE_COUPON_CATEGORY, null, null, null, null, null,null,null);
		if (list == null || list.isEmpty()) {
			list = null;	
		}
		return list;
	}

	@Override
	public List<CouponCategory> queryResult(Cursor cursor) {
		List<CouponCategory> couponCategoryList = new ArrayList<CouponCategory>();
		String id;
		String name;
		int cgoryOrderId;
		String cate;
		String description;
		String keyWord;
		String iconUrl;
		String parentId;
		String parentCate;
		int type;
		while (cursor.moveToNext()) {
			CouponCategory categoryBean = new CouponCategory();
			int index = cursor.getColumnIndex(DBConstants.COLUMN_DATA_ID);
			if (hasColumn(index)) {
				id = cursor.getString(index);
				categoryBean.setId(id);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_NAME);
			if (hasColumn(index)) {
				name = cursor.getString(index);
				categoryBean.setName(name);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_SORT);
			if (hasColumn(index)) {
				cgoryOrderId = cursor.getInt(index);
				categoryBean.setSort(cgoryOrderId);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_CATE);
			if (hasColumn(index)) {
				cate = cursor.getString(index);
				categoryBean.setCate(cate);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_DESCRIPTION);
			if (hasColumn(index)) {
				description = cursor.getString(index);
				categoryBean.setDescription(description);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_KEY_WORD);
			if (hasColumn(index)) {
				keyWord = cursor.getString(index);
				categoryBean.setKeyWord(keyWord);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_ICON_URL);
			if (hasColumn(index)) {
				iconUrl = cursor.getString(index);
				categoryBean.setIconUrl(iconUrl);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_PARENT_ID);
			if (hasColumn(index)) {
				parentId = cursor.getString(index);
				categoryBean.setParentId(parentId);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_PARENT_CATE);
			if (hasColumn(index)) {
				parentCate = cursor.getString(index);
				categoryBean.setParentCate(parentCate);
			}

			index = cursor.getColumnIndex(DBConstants.COLUMN_TYPE);
			if (hasColumn(index)) {
				type = cursor.getInt(index);
				categoryBean.setType(type);
			}

			couponCategoryList.add(categoryBean);
		}
		return couponCategoryList;
	}

	@Override
	public ContentValues getContentValues(CouponCategory item) {
		ContentValues cv = null;
		if (item == null) {
			cv = null;
		} else {
			String id=item.getId();
			String name=item.getName();
			int sort=item.getSort();
			String cate=item.getCate();
			String description=item.getDescription();
			String keyWord=item.getKeyWord();
			String iconUrl=item.getIconUrl();
			String parentId=item.getParentId();
			String parentCate=item.getParentCate();
			int type=item.getType();

			cv = new ContentValues();
			cv.put(DBConstants.COLUMN_DATA_ID, id);
			cv.put(DBConstants.COLUMN_NAME, name);
			cv.put(DBConstants.COLUMN_SORT, sort);
			cv.put(DBConstants.COLUMN_CATE, cate);
			cv.put(DBConstants.COLUMN_DESCRIPTION, description);
			cv.put(DBConstants.COLUMN_KEY_WORD, keyWord);
			cv.put(DBConstants.COLUMN_ICON_URL, iconUrl);
			cv.put(DBConstants.COLUMN_PARENT_ID, parentId);
			cv.put(DBConstants.COLUMN_PARENT_CATE, parentCate);
			cv.put(DBConstants.COLUMN_TYPE, type);
		}
		return cv;
	}
}
