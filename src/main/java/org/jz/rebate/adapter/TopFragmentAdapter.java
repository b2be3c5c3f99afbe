/*
 * Pages through a list of top-level CouponCategory items, one TopCouponFragment per category, and
 * passes each page the coupons cached for its category id. getItem builds a new fragment from the
 * category's id, cate and keyword and binds the cached coupons. instantiateItem then pushes any
 * non-empty cached list into the fragment the base class returns, so restored fragments also
 * receive current data. POSITION_NONE makes notifyDataSetChanged recreate every page, which
 * setData needs after replacing the categories.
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
import org.jz.rebate.fragment.TopCouponFragment;

public class TopFragmentAdapter extends FragmentStatePagerAdapter {

	private FragmentManager mFragmentManager;

	private List<CouponCategory> topCouponCategories;

	/**
	 * Coupons already loaded for each category, keyed by category id; get returns null for a
	 * category not yet loaded.
	 */
	private HashMap<String, ArrayList<Coupon>> secondCouponCategories;

	public TopFragmentAdapter(FragmentManager fm,
			List<CouponCategory> topCouponCategories,
			HashMap<String, ArrayList<Coupon>> secondCouponCategories) {
		super(fm);
		mFragmentManager = fm;
		this.topCouponCategories = topCouponCategories;
		this.secondCouponCategories = secondCouponCategories;
	}

	@Override
	public int getCount() {
		return topCouponCategories.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Clamps an out-of-range position to the last category, so position 4 with two categories
		// becomes 1.
		if (position >= topCouponCategories.size()) {
			position = topCouponCategories.size() - 1;
		}
		CouponCategory couponCategory = topCouponCategories.get(position);
		String categoryId = couponCategory.getId();
		String cate = couponCategory.getCate();
		String keyword = couponCategory.getKeyWord();
		System.out.println("debug getitem:" + position);
		TopCouponFragment fragment = TopCouponFragment.newInstance(categoryId,
				cate, keyword);
		// May bind null when the map has no entry for this category id.
		fragment.bindCoupons(secondCouponCategories.get(categoryId));
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no categories, the title falls back to a fixed prefix followed by the position.
		return topCouponCategories.size() == 0 ? "标题" + position
				: topCouponCategories.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager that every fragment changed, so a data change rebuilds all pages.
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
		if (topCouponCategories.size() == 0) {
			position = 0;
		}
		System.out.println("debug instantiateItem:" + position);
		// Either a fragment the base class already holds or restored, or a new one from getItem.
		TopCouponFragment fgt = (TopCouponFragment) super.instantiateItem(
				container, position);
		String categoryId = topCouponCategories.get(position).getId();
		ArrayList<Coupon> coupons = secondCouponCategories.get(categoryId);
		// A missing or empty list leaves whatever coupons the fragment already holds.
		if (coupons != null && coupons.size() > 0) {
			fgt.setCoupons(coupons);
		}
		return fgt;
	}

	/**
	 * Swaps the list without notifying; notifyDataSetChanged must follow.
	 */
	public void setData(List<CouponCategory> list) {
		this.topCouponCategories = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Only fragments the fragment manager still lists are handed to the base class for
		// removal.
		if (mFragmentManager != null && mFragmentManager.getFragments().contains(fragment)) {
			super.destroyItem(container, position, object);
		}
	}

}
