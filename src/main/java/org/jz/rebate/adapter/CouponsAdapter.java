/*
 * Adapts a list of Coupon objects for a grid, with CouponViewManager creating the item views and
 * holders for the adapter's fixed type. getView creates and tags a new view and holder when there
 * is nothing to recycle, otherwise asks the manager for the holder of the recycled view, and then
 * binds the coupon to the holder.
 */
package org.jz.rebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.List;

import org.jz.rebate.bean.Coupon;
import org.jz.rebate.manager.BaseViewHolder;
import org.jz.rebate.manager.CouponViewManager;

public class CouponsAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Holds the caller's list by reference, so the caller's changes appear after
	 * notifyDataSetChanged.
	 */
	private List<Coupon> mCouponList;

	private BGARefreshLayout mRefreshLayout;

	private int type;

	public CouponsAdapter(Context context, List<Coupon> couponList, int type) {
		mContext = context;
		mCouponList = couponList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mCouponList == null ? 0 : mCouponList.size();
	}

	@Override
	public Coupon getItem(int position) {
		// Returns null for a null or empty list instead of reading from it.
		return mCouponList != null && mCouponList.size() != 0 ? mCouponList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position >= mCouponList.size() ? super
				.getItemViewType(position) : 0;
	}

	@Override
	public int getViewTypeCount() {
		// One view type, because every row of one adapter uses the same layout type.
		return 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Coupon bean = mCouponList.get(position);
		BaseViewHolder holder = null;
		if (view == null) {
			view = CouponViewManager.getInstance(mContext).createView(type);
			holder = CouponViewManager.getInstance(mContext).createHolder(view,
					type);
			view.setTag(holder);
		} else {
			holder = CouponViewManager.getInstance(mContext).getHolderTag(bean,
					view);
		}
		holder.bindHolder(bean, type, position);
		return view;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setData(List<Coupon> list) {
		mCouponList = list;
	}

	public void setRefreshLayout(BGARefreshLayout refreshlayout) {
		this.mRefreshLayout = refreshlayout;
	}

}
