/*
 * Pages through a list of CouponCategory items, one ReXiaoFragment per category, and passes each
 * page the coupons cached for its category id. getItem builds a new fragment from the category's
 * id, cate, parent cate and keyword and binds the cached coupons. instantiateItem then pushes any
 * non-empty cached list into the fragment the base class returns, whether new or restored.
 * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which setData relies on
 * after swapping the category list.
 */
package org.jz.rebate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.fragment.ReXiaoFragment;

public class ReXiaoFragmentAdapter extends FragmentStatePagerAdapter {

	private FragmentManager mFragmentManager;

	private List<CouponCategory> reXiaoCategories;

	/**
	 * Coupons already loaded, keyed by category id; a category without an entry gets null from
	 * get.
	 */
	private HashMap<String, ArrayList<Coupon>> thirdCouponCategories;

	public ReXiaoFragmentAdapter(FragmentManager fm,
			List<CouponCategory> reXiaoCategories,
			HashMap<String, ArrayList<Coupon>> thirdCouponCategories) {
		super(fm);
		mFragmentManager = fm;
		this.reXiaoCategories = reXiaoCategories;
		this.thirdCouponCategories = thirdCouponCategories;
	}

	@Override
	public int getCount() {
		return reXiaoCategories.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Clamps an out-of-range position to the last category, so position 5 with three
		// categories becomes 2.
		int i = position >= reXiaoCategories.size() ? reXiaoCategories.size() - 1
				: position;
		CouponCategory couponCategory = reXiaoCategories.get(i);
		String categoryId = couponCategory.getId();
		String categoryCate = couponCategory.getCate();
		String parentCate = couponCategory.getParentCate();
		String keyword = couponCategory.getKeyWord();
		ReXiaoFragment fragment = ReXiaoFragment.newInstance(categoryId,
				categoryCate, parentCate, keyword);
		fragment.bindCoupons(thirdCouponCategories.get(categoryId));
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no categories, the title falls back to a fixed prefix followed by the position.
		return reXiaoCategories.size() == 0 ? "标题" + position
				: reXiaoCategories.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every fragment counts as changed, so notifyDataSetChanged recreates all pages from the
		// current categories.
		return POSITION_NONE;
	}

	/**
	 * 
	 * @Description Be careful: what is the instantiateItem method return type.
	 *              It is extend from FragmentStatePagerAdapter.The instantiate
	 *              of the class is
	 * 
	 *              Fragment inherit
	 *              android.support.v4.app.FragmentStatePagerAdapter.instantiateItem
	 *              (ViewGroup container, int position) {}
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no categories, position is forced to 0 before the base call.
		if (reXiaoCategories.size() == 0) {
			position = 0;
		}
		// The base class returns the fragment it already holds or one restored from saved state,
		// and otherwise calls getItem.
		ReXiaoFragment fgt = (ReXiaoFragment) super.instantiateItem(container,
				position);
		String categoryId = reXiaoCategories.get(position).getId();
		ArrayList<Coupon> coupons = thirdCouponCategories.get(categoryId);
		// Only a non-empty list replaces the fragment's coupons, so a missing or empty entry leaves
		// the ones it already holds.
		if (coupons != null && coupons.size() > 0) {
			fgt.setCoupons(coupons);
		}
		return fgt;
	}

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the pager to rebuild.
	 */
	public void setData(List<CouponCategory> list) {
		this.reXiaoCategories = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Passes the removal to the base class only while the fragment manager still lists this
		// fragment; otherwise the call does nothing.
		if (mFragmentManager != null && mFragmentManager.getFragments().contains(fragment)) {
			super.destroyItem(container, position, object);
		}
	}

}
