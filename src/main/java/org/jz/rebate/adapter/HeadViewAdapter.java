/*
 * Lists CouponCategory items, each shown as a name and an optional icon, in one of two layouts
 * chosen by the constructor flag. Views are recycled through a ViewHolder kept in the view's tag.
 * On the category manager page the item at selectPosition gets the selected text color and every
 * other item the normal color. Icons are loaded by the universal image loader when a URL is
 * present.
 */
package org.jz.rebate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.jz.rebate.R;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.db.ImageOptionUtil;

public class HeadViewAdapter extends BaseAdapter {

	private Context mContext;

	private List<CouponCategory> mCategoryList;

	private LayoutInflater mInflater;

	/**
	 * Chooses the category_manager_item layout and turns on selection coloring; otherwise
	 * head_view_normal_item is used without coloring.
	 */
	private boolean isCouponCategoryManagerPage = false;

	/**
	 * Starts at 0, so the first item shows as selected until setSelectPosition is called.
	 */
	private int selectPosition;

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged to recolor the items.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public HeadViewAdapter(Context context, List<CouponCategory> list,
			boolean isCouponCategoryManagerPage) {
		mContext = context;
		mCategoryList = list;
		mInflater = LayoutInflater.from(context);
		this.isCouponCategoryManagerPage = isCouponCategoryManagerPage;
	}

	@Override
	public int getCount() {
		return mCategoryList == null ? 0 : mCategoryList.size();
	}

	@Override
	public CouponCategory getItem(int position) {
		return mCategoryList != null && mCategoryList.size() != 0 ? mCategoryList
				.get(position) : null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			if (isCouponCategoryManagerPage) {
				view = mInflater.inflate(R.layout.category_manager_item, null);
			} else {
				view = mInflater.inflate(R.layout.head_view_normal_item, null);
			}
			holder = new ViewHolder();
			// Both layouts are read by the same ids, so each must contain manager_item_name; the
			// icon may be missing, which is why it is null-checked below.
			holder.name = (TextView) view.findViewById(R.id.manager_item_name);
			holder.icon = (ImageView) view.findViewById(R.id.manager_item_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CouponCategory item = mCategoryList.get(position);
		holder.name.setText(item.getName());

		if (isCouponCategoryManagerPage) {
			// Both colors are set on every bind because a recycled view may carry the selected
			// color from another row.
			if (selectPosition == position) {
				holder.name.setTextColor(mContext.getResources()
						.getColor(R.color.coupon_category_manager_selected_color));
			} else {
				holder.name.setTextColor(mContext.getResources()
						.getColor(R.color.coupon_category_manager_normal_color));
			}
		}

		String icon = item.getIconUrl();
		// Skips loading when the URL is empty or the layout has no icon view.
		if (!TextUtils.isEmpty(icon) && holder.icon != null) {
			ImageLoader.getInstance().displayImage(icon, holder.icon,
					ImageOptionUtil.getNewsImageOptions());
		}

		return view;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView name;
	}
}
