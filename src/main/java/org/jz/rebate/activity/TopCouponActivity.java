/*
 * Hosts a TopCouponMainView inside the content_root layout with its search view shown, and passes
 * the activity's onPause, onResume and onDestroy through to it. Swipe-to-finish is turned off for
 * this screen.
 */
package org.jz.rebate.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import org.jz.rebate.R;
import org.jz.rebate.view.TopCouponMainView;

public class TopCouponActivity extends BaseActivity{
	private RelativeLayout contentRoot;

	private TopCouponMainView mTopCouponMainView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canSlipFinish = false;
		setContentView(R.layout.top_coupon_page_root);
		// The view is built and bound to this activity before it is added, and the chained call
		// returns the view that is stored for the lifecycle forwarding below.
		mTopCouponMainView = new TopCouponMainView(this).bindFragment(this);
		mTopCouponMainView.setSearchViewShow(true);
		contentRoot = (RelativeLayout) findViewById(R.id.content_root);
		contentRoot.addView(mTopCouponMainView);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mTopCouponMainView != null) {
			mTopCouponMainView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTopCouponMainView != null) {
			mTopCouponMainView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTopCouponMainView != null) {
			mTopCouponMainView.onDestroy();
		}
	}

}
