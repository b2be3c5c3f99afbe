/*
 * Keeps one lazily created manager for coupon categories on top of a CouponCategoryRepository
 * built from the application context. Read methods build a where clause and pass it to the
 * repository's query on the category table, sorted by the sort column in ascending order. Write
 * methods hand each bean straight to the repository, where an insert first tries an update by data
 * id. Where clauses are built by joining strings, so any value placed in quotes must have its
 * quotes doubled first.
 */
package org.jz.rebate.db;

import java.util.List;

import org.jz.rebate.activity.BaseApplication;
import org.jz.rebate.bean.CouponCategory;

public class CouponCategoryManager implements IDBManager<CouponCategory>{

	private CouponCategoryRepository mCouponCategoryRepository;

	private static CouponCategoryManager mCategoryManager;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CouponCategoryManager getInstance() {
		if (mCategoryManager == null) {
			mCategoryManager = new CouponCategoryManager();
		}
		return mCategoryManager;
	}
	
	private CouponCategoryManager() {
		mCouponCategoryRepository = new CouponCategoryRepository(BaseApplication.getInstance());
	}
	
	
	/**
	 * Returns null, not an empty list, when the table has no rows, because the repository's
	 * selectAllItem turns an empty result into null.
	 */
	public List<CouponCategory> selectAll(){
		return mCouponCategoryRepository.selectAllItem();
		
	}
	
	/**
	 * A null list is ignored. Each bean goes through insert, so a bean whose data id already has a
	 * row updates that row instead of adding a second one.
	 */
	public void insertList(List<CouponCategory> list) {
		if (list != null) {
			for (CouponCategory bean : list) 
				insert(bean);
		}
	}
	
	public List<CouponCategory> getTopCategory() {
		String where = DBConstants.COLUMN_TYPE + "='1'";
		return selectByFilter(where);
	}
	
	/**
	 * Quotes are doubled inside the literal. For example, parentId "a'b" gives the clause
	 * parentId='a''b'.
	 */
	public List<CouponCategory> getSecondCategory(String parentId) {
		// escape quotes so the id cannot break out of the SQL literal
		String where = DBConstants.COLUMN_PARENT_ID + "='" + (parentId == null ? null : parentId.replace("'", "''")) + "'";
		return selectByFilter(where);
	}
	
	/**
	 * Matches a fixed parentCate value and orders rows by sort in ascending order, the same way
	 * selectByFilter does.
	 */
	public List<CouponCategory> getHeadViewRecommends(){
		String where = DBConstants.COLUMN_PARENT_CATE + "='999'";
		return mCouponCategoryRepository.query(DBConstants.TABLE_COUPON_CATEGORY, null,
				where, null, null, null,
				DBConstants.COLUMN_SORT + DBConstants.ASC, null);
	
	}
	
	public List<CouponCategory> getReXiaoCouponCategory(){
		String where = DBConstants.COLUMN_PARENT_CATE + "='9993'";
		return mCouponCategoryRepository.query(DBConstants.TABLE_COUPON_CATEGORY, null,
				where, null, null, null,
				DBConstants.COLUMN_SORT + DBConstants.ASC, null);
		
	}

	/**
	 * The filter is used as the where clause exactly as given, so callers must quote and escape
	 * any values themselves.
	 */
	public List<CouponCategory> selectByFilter(String filter) {
		return mCouponCategoryRepository.query(DBConstants.TABLE_COUPON_CATEGORY, null,
				filter, null, null, null,
				DBConstants.COLUMN_SORT + DBConstants.ASC, null);
	}

	@Override
	public long insert(CouponCategory item) {
		return mCouponCategoryRepository.insertItem(item);
	}

	@Override
	public int update(CouponCategory item) {
		return mCouponCategoryRepository.updateItem(item);
	}

	@Override
	public int delete(CouponCategory item) {
		return mCouponCategoryRepository.deleteItem(item);
	}

	@Override
	public void clean() {
		mCouponCategoryRepository.deleteAllItem();
	}

}
