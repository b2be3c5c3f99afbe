/*
 * Looks up and fills the child views of one coupon list row, with the views and text formats
 * chosen by the type constants from CouponViewManager. initHolder must run first: it saves the
 * context and row view and caches the child views that the type's layout contains, leaving the
 * rest null. bindHolder then dispatches on the same type to a chain of bind steps that share those
 * cached views and the last bound Coupon. The displayed price is the final price minus a whole
 * coupon amount parsed from text, with trailing zeros trimmed.
 */
package org.jz.rebate.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

import org.jz.rebate.R;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.db.ImageOptionUtil;
import org.jz.rebate.view.RotateTextView;

public class CouponViewHolder extends BaseViewHolder {

	/**
	 * Looked up only for the RE_XIAO and XIAO_BIAN types; null otherwise.
	 */
	private ImageView rankingImage;
	private RotateTextView rankingText;
	private ImageView mainImage;
	private TextView title;
	private TextView volume;
	/**
	 * Not looked up for TOP_RECOMMEND, so it stays null for that type.
	 */
	private TextView prise;
	private TextView realPrise;
	private TextView quan;
	/**
	 * Last Coupon passed to bindBaseData.
	 */
	private Coupon coupon;
	
	public CouponViewHolder(){
		
	}
	
	@Override
	public BaseViewHolder initHolder(Context context, View convertView, int type) {
		mContext = context;
		mView = convertView;
		// A type outside the constants matches no case, so no child views are cached, yet the
		// holder is still returned.
		switch (type) {
		case CouponViewManager.COUPON_TYPE_TOP_RECOMMEND:
			initTopRecommend();
			break;
		case CouponViewManager.COUPON_TYPE_TOP_NORMAL:
		case CouponViewManager.COUPON_TYPE_SEARCH:
			initTopNormal();
			break;
		case CouponViewManager.COUPON_TYPE_JIU_KUAI_JIU:
		case CouponViewManager.COUPON_TYPE_DA_E:
			initJiuKuaiJiu();
			break;
		case CouponViewManager.COUPON_TYPE_RE_XIAO:
		case CouponViewManager.COUPON_TYPE_XIAO_BIAN:
			initReXiao();
			break;
		}
		return this;
	}

	private void initTopRecommend() {
		mainImage = (ImageView) mView.findViewById(R.id.main_image);
		title = (TextView) mView.findViewById(R.id.title);
		volume = (TextView) mView.findViewById(R.id.volume);
		realPrise = (TextView) mView.findViewById(R.id.real_prise);
		quan = (TextView) mView.findViewById(R.id.coupon);
	}

	private void initTopNormal() {
		mainImage = (ImageView) mView.findViewById(R.id.main_image);
		title = (TextView) mView.findViewById(R.id.title);
		volume = (TextView) mView.findViewById(R.id.volume);
		prise = (TextView) mView.findViewById(R.id.prise);
		realPrise = (TextView) mView.findViewById(R.id.real_prise);
		quan = (TextView) mView.findViewById(R.id.coupon);
	}

	private void initJiuKuaiJiu() {
		mainImage = (ImageView) mView.findViewById(R.id.main_image);
		title = (TextView) mView.findViewById(R.id.title);
		volume = (TextView) mView.findViewById(R.id.volume);
		prise = (TextView) mView.findViewById(R.id.prise);
		realPrise = (TextView) mView.findViewById(R.id.real_prise);
		quan = (TextView) mView.findViewById(R.id.coupon);
	}

	private void initReXiao() {
		rankingImage = (ImageView) mView.findViewById(R.id.ranking_image);
		rankingText = (RotateTextView) mView.findViewById(R.id.ranking_text);
		mainImage = (ImageView) mView.findViewById(R.id.main_image);
		title = (TextView) mView.findViewById(R.id.title);
		volume = (TextView) mView.findViewById(R.id.volume);
		prise = (TextView) mView.findViewById(R.id.prise);
		realPrise = (TextView) mView.findViewById(R.id.real_prise);
		quan = (TextView) mView.findViewById(R.id.coupon);
	}

	@Override
	public void bindHolder(Coupon bean, int type, int position) {
		// The type must be the one given to initHolder, since each bind step writes to views that
		// only that type's init looked up. XIAO_BIAN shares the RE_XIAO layout but is bound
		// without ranking badges.
		switch (type) {
		case CouponViewManager.COUPON_TYPE_TOP_RECOMMEND:
			bindTopRecommend(bean);
			break;
		case CouponViewManager.COUPON_TYPE_TOP_NORMAL:
		case CouponViewManager.COUPON_TYPE_SEARCH:
			bindTopNormal(bean);
			break;
		case CouponViewManager.COUPON_TYPE_JIU_KUAI_JIU:
			bindNormal(bean);
			break;
		case CouponViewManager.COUPON_TYPE_DA_E:
			bindNormal(bean);
			break;
		case CouponViewManager.COUPON_TYPE_RE_XIAO:
			bindReXiao(bean, position);
			break;
		case CouponViewManager.COUPON_TYPE_XIAO_BIAN:
			bindNormal(bean);
			break;
		}
	}

	private void bindTopRecommend(Coupon bean) {
		bindBaseData(bean);
		bindTopRecommendVolume(bean);
		bindRealPrise(bean);
		bindCouponNum(bean);
	}

	private void bindBaseData(Coupon bean) {
		coupon = bean;
		String imgUrl = coupon.getPictUrl();
		// The image is requested only when there is a URL and the layout has a main image; the
		// title is set either way.
		if (!TextUtils.isEmpty(imgUrl) && mainImage != null) {
			ImageLoader.getInstance().displayImage(imgUrl, mainImage,
					ImageOptionUtil.getNewsImageOptions());
		}
		title.setText(coupon.getTitle());
	}

	private void bindTopRecommendVolume(Coupon bean) {
		volume.setText(bean.getVolume() + "人已购买");
	}

	private void bindTopNormalVolume(Coupon bean) {
		volume.setText("月销" + bean.getVolume());
	}

	private void bindTopNormal(Coupon bean) {
		bindBaseData(bean);
		bindTopNormalVolume(bean);
		bindTopNormalPrise(bean);
		bindRealPrise(bean);
		bindCouponNum(bean);
	}

	private void bindTopNormalPrise(Coupon bean) {
		prise.setText("原价 ¥ "+subZeroAndDot(bean.getZkFinalPrice()));
	}
	
	private void bindNormalPrise(Coupon bean) {
		prise.setText("天猫价  ¥"+subZeroAndDot(bean.getZkFinalPrice()));
	}

	private void bindNormal(Coupon bean) {
		bindBaseData(bean);
		bindTopNormalVolume(bean);
		bindNormalPrise(bean);
		bindRealPrise(bean);
		bindCouponInfo(bean);
	}

	private void bindReXiao(Coupon bean, int positon) {
		bindNormal(bean);
		bindReXiaoRanking(positon);
	}

	private void bindReXiaoRanking(int positon) {
		// Both visibilities are set on every call, so a holder bound earlier to a top-three row
		// does not keep its badge; rankingText is hidden in both branches. Example: position 1
		// shows ranking_2, and position 5 shows neither view.
		if (positon <= 2) {
			rankingImage.setVisibility(View.VISIBLE);
			rankingText.setVisibility(View.GONE);
		} else {
			rankingImage.setVisibility(View.GONE);
			rankingText.setVisibility(View.GONE);
		}
		if (positon == 0) {
			rankingImage.setImageResource(R.drawable.ranking_1);
		} else if (positon == 1) {
			rankingImage.setImageResource(R.drawable.ranking_2);
		} else if (positon == 2) {
			rankingImage.setImageResource(R.drawable.ranking_3);
		}
	}

	/**
	 * Reads the coupon amount from couponInfo in one of two forms. Text containing 无条件 is split on
	 * 元无条件券, so 20元无条件券 gives [20] and then 20. Other text is split on 减 and 元 is stripped from
	 * the second part, so 满99元减10元 gives 10. Any other shape, a non-integer amount, or any
	 * exception, including one from null text, leaves 0.
	 */
	private int getCouponNum(Coupon bean) {
		int couponInt = 0;
		try {
			
				String couponInfo = bean.getCouponInfo();
				if(!TextUtils.isEmpty(couponInfo) && couponInfo.contains("无条件")){
					String[] couponInfos = couponInfo.split("元无条件券");
					// split drops trailing empty strings, so a value ending in the separator
					// yields exactly one part.
					if(couponInfos != null && couponInfos.length == 1){
						couponInt = Integer.valueOf(couponInfos[0]);
					}
				}else{
					String[] couponInfos = couponInfo.split("减");
					if (couponInfos != null && couponInfos.length == 2) {
					couponInt = Integer.valueOf(couponInfos[1].replace("元", ""));
				}
				}
			} catch (Exception e) {

			}
		return couponInt;
	}

	private String getRealPrise(Coupon bean) {
		// Example: final price 39.9 and coupon 10 give 29.9, while a price of 39 gives 29.0, which
		// subZeroAndDot later shortens to 29. A final price that Double cannot parse throws out of
		// this method.
		int couponInt = getCouponNum(bean);
		BigDecimal zkPrise = BigDecimal.valueOf(Double.valueOf(bean
				.getZkFinalPrice()));
		BigDecimal coupon = BigDecimal.valueOf(couponInt);
		return String.valueOf(zkPrise.subtract(coupon)
				.doubleValue());
	}

	/**
	 * Shows only the bare amount, whereas bindCouponInfo appends 元券; an unparsable coupon shows 0.
	 */
	private void bindCouponNum(Coupon bean) {
		quan.setText(String.valueOf(getCouponNum(bean)));
	}

	private void bindCouponInfo(Coupon bean) {
		quan.setText(getCouponNum(bean)+"元券");
	}

	private void bindRealPrise(Coupon bean) {
		realPrise.setText(subZeroAndDot(getRealPrise(bean)));
	}

	/**
	 * Trailing zeros are stripped only when a dot appears after the first character, so 100 stays
	 * 100, 10.50 becomes 10.5, and 10.0 becomes 10. The anchored lazy pattern still removes every
	 * trailing zero, because a match has to reach the end of the string.
	 */
	public String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

}
