/*
 * Base for coupon row holders: subclasses override initHolder to cache a row's child views and
 * bindHolder to fill them from a Coupon.
 */
package org.jz.rebate.manager;

import android.content.Context;
import android.view.View;

import org.jz.rebate.bean.Coupon;

public abstract class BaseViewHolder {
	protected Context mContext;
	protected View mView;
	

	public BaseViewHolder initHolder(Context context, View convertView, int type) {
		return null;
	}
	
	
	public void bindHolder(Coupon bean, int type, int position){
		
	}
}
