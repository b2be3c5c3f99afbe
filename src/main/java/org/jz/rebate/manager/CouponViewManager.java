/*
 * Inflates the row layout for a coupon type and pairs each row view with a CouponViewHolder stored
 * as that view's tag, through a process-wide singleton.
 */
package org.jz.rebate.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.jz.rebate.R;
import org.jz.rebate.bean.Coupon;

public class CouponViewManager {
	/**
	 * Types that share a layout come in pairs: 2000 with 3000, 4000 with 5000, and 6000 with 7000,
	 * while 1000 has its own.
	 */
	public static final int COUPON_TYPE_TOP_RECOMMEND = 1000;
	public static final int COUPON_TYPE_TOP_NORMAL = 2000;
	public static final int COUPON_TYPE_SEARCH = 3000;
	public static final int COUPON_TYPE_JIU_KUAI_JIU = 4000;
	public static final int COUPON_TYPE_DA_E = 5000;
	public static final int COUPON_TYPE_RE_XIAO = 6000;
	public static final int COUPON_TYPE_XIAO_BIAN = 7000;

	private static CouponViewManager sInstance;

	private Context mContext;
	private LayoutInflater mInflater;

	private CouponViewManager(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the context from the first call; later calls return the same instance whatever context
	 * they pass.
	 */
	public static CouponViewManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CouponViewManager(context);
		}
		return sInstance;
	}

	/**
	 * Returns null for a type outside the constants; layouts are inflated without a parent.
	 */
	public View createView(int type) {
		View view = null;
		switch (type) {
		case COUPON_TYPE_TOP_RECOMMEND:
			view = mInflater.inflate(R.layout.recommend_item, null);
			break;
		case COUPON_TYPE_TOP_NORMAL:
		case COUPON_TYPE_SEARCH:
			view = mInflater.inflate(R.layout.normal_item, null);
			break;
		case COUPON_TYPE_JIU_KUAI_JIU:
		case COUPON_TYPE_DA_E:
			view = mInflater.inflate(R.layout.jiu_kuai_jiu_item, null);
			break;
		case COUPON_TYPE_RE_XIAO:
		case COUPON_TYPE_XIAO_BIAN:
			view = mInflater.inflate(R.layout.re_xiao_item, null);
			break;
		}
		return view;
	}
	
	public BaseViewHolder createHolder(View view, int type) {
		BaseViewHolder holder = new CouponViewHolder();
		holder.initHolder(mContext, view, type);
		view.setTag(holder);
		return holder;
	}
	
	/**
	 * Expects a view that went through createHolder; otherwise the tag is null or not a
	 * CouponViewHolder.
	 */
	public BaseViewHolder getHolderTag(Coupon bean, View view) {
		return (CouponViewHolder) view.getTag();
	}
	
}
