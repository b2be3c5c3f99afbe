/*
 * Shows one coupon category in a pull-to-refresh grid, loading pages through
 * NetInterfaceManager.requestCoupons with the cat and keyword read from the launching intent.
 * onCreate reads the extras, builds the views, shows a loading dialog or the no-network view, and
 * then starts a refresh. A refresh fetches page 1 after a short delay and replaces the coupons,
 * while load-more fetches pageNum and appends to them. mCoupons is the same list the
 * CouponsAdapter draws from, so every change is made in place and followed by
 * notifyDataSetChanged. Failures from both requests go to one error listener, and tapping the
 * no-network view retries.
 */
package org.jz.rebate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.jz.rebate.R;
import org.jz.rebate.adapter.CouponsAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.CouponParamsUtil;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.view.HeaderGridView;
import org.jz.rebate.view.LoadingDialogUtil;

public class SecondCouponActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * Loading dialog built once in initDialog; showDialog and dismissDialog check its state, so
	 * repeated calls are harmless.
	 */
	private Dialog progressDialog;

	private HeaderGridView mGridView;

	private BGARefreshLayout mRefreshLayout;

	private CouponsAdapter mAdapter;

	private RelativeLayout mNoNetView;

	private String cat;

	private String name;

	private String keyword;

	/**
	 * Handed to CouponsAdapter by reference, so it must be cleared and refilled rather than
	 * reassigned, or the grid would keep drawing the old list.
	 */
	private ArrayList<Coupon> mCoupons = new ArrayList<Coupon>();

	/**
	 * Runs the delayed refresh; onDestroy drops anything still queued on it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Page to ask for on the next load-more. A good refresh sets it to 2, and each non-empty
	 * load-more adds one, so after a refresh and one load-more it is 3.
	 */
	private int pageNum = 1;

	/**
	 * True while a load-more request is pending; the success listener and mErrorListener both
	 * clear it.
	 */
	private boolean loadMore = false;

	/**
	 * Chooses the column count and header height in initView, the column count in getClickCoupon
	 * and the item layout in CouponsAdapter.
	 */
	private int type;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_coupon);
		canSlipFinish = true;
		// initCoupon must run first because initTitle reads name and initView reads type; initView
		// must come before handlerLoadingView so that mNoNetView exists when it is shown.
		initCoupon();
		initBack();
		initTitle();
		initDialog();
		initView();
		// mCoupons is still empty here, so this shows the dialog when online and the no-network
		// view when offline.
		handlerLoadingView();
		refresh();
	}

	private void initCoupon() {
		Intent args = getIntent();
		// The type defaults to COUPON_TYPE_TOP_NORMAL when the extra is absent, which picks the
		// two-column layout here and in getClickCoupon.
		type = args.getIntExtra(CouponParamsUtil.COUPON_CATEGORY_TYPE, CouponViewManager.COUPON_TYPE_TOP_NORMAL);
		// These extras may be absent and then stay null; cat and keyword are passed to every
		// request unchanged.
		cat = args.getStringExtra(CouponParamsUtil.COUPON_CATEGORY_CAT);
		name = args.getStringExtra(CouponParamsUtil.COUPON_CATEGORY_NAME);
		keyword = args.getStringExtra(CouponParamsUtil.COUPON_CATEGORY_KEYWORD);
	}

	private void initBack() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SecondCouponActivity.this.finish();
			}
		});
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(name);
	}

	private void initDialog() {
		progressDialog = LoadingDialogUtil.getInstance().createLoadingDialog(
				this, R.string.loading);
	}

	private void showDialog() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void initView() {
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_gridview);
		// Routes pull-down and pull-up gestures to onBGARefreshLayoutBeginRefreshing and
		// onBGARefreshLayoutBeginLoadingMore.
		mRefreshLayout.setDelegate(this);
		mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(
				this, true));
		mGridView = (HeaderGridView) findViewById(R.id.coupon_gridview);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts dp to pixels, so 7dp becomes 21 px at density 3.0.
		final float density = dm.density;
		// The RE_XIAO and XIAO_BIAN types get a 3dp header strip, for example 6 px at density 2.0.
		// Every other type gets a zero-height header.
		int headViewHeight = 0;
		switch (type) {
		case CouponViewManager.COUPON_TYPE_TOP_NORMAL:
			mGridView.setNumColumns(2);
			mGridView.setVerticalSpacing((int) (7 * density));
			mGridView.setHorizontalSpacing((int) (8 * density));
			// The two-column grid fills its parent with 9dp side margins and no top or bottom
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			int margin = (int) (9 * density);
			params.setMargins(margin, 0, margin, 0);
			mGridView.setLayoutParams(params);
			break;
		case CouponViewManager.COUPON_TYPE_JIU_KUAI_JIU:
		case CouponViewManager.COUPON_TYPE_DA_E:
			mGridView.setNumColumns(1);
			mGridView.setVerticalSpacing((int) (7 * density));
			break;
		case CouponViewManager.COUPON_TYPE_RE_XIAO:
		case CouponViewManager.COUPON_TYPE_XIAO_BIAN:
			mGridView.setNumColumns(1);
			headViewHeight = (int) (3 * density);
			break;
		}
		mNoNetView = (RelativeLayout) findViewById(R.id.no_net_layout);
		// The adapter gets the shared mCoupons list and the same type, so its item layout matches
		// the grid set up above.
		mAdapter = new CouponsAdapter(this, mCoupons, type);
		mAdapter.setRefreshLayout(mRefreshLayout);
		// A view inflated with a null parent loses its root layout parameters, so it is wrapped in
		// a LinearLayout whose height is set explicitly from headViewHeight.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.second_headview, null);
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headViewHeight);
		linearLayout.addView(headView, lp);
		mGridView.addHeaderView(linearLayout);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mNoNetView.setOnClickListener(onClickListener);
	}

	// The header row spans every column, so its cells must be skipped.
	private Coupon getClickCoupon(int position) {
		// Column count per row, matching initView; an unknown type keeps 1. With two columns and
		// one header view, tapping position 5 gives 5 - 2 = 3, the fourth coupon.
		int count = 1;
		switch (type) {
		case CouponViewManager.COUPON_TYPE_TOP_NORMAL:
			count = 2;
			break;
		case CouponViewManager.COUPON_TYPE_JIU_KUAI_JIU:
		case CouponViewManager.COUPON_TYPE_DA_E:
		case CouponViewManager.COUPON_TYPE_RE_XIAO:
		case CouponViewManager.COUPON_TYPE_XIAO_BIAN:
			count = 1;
			break;
		}

		int headerViewsCount = mGridView.getHeaderViewCount() * count;
		int newPosition = position - headerViewsCount;
		return mAdapter.getItem(newPosition);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SecondCouponActivity.this,
					CouponDetailActivity.class);
			Coupon coupon = getClickCoupon(position);
			// CouponDetailActivity receives the item id, coupon click URL and category under these
			// string keys.
			intent.putExtra("item_id",
					coupon.getNumIid());
			intent.putExtra("coupon_url",
					coupon.getCouponClickUrl());
			intent.putExtra("cat",
					coupon.getCategory());
			startActivity(intent);
		}
	};

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// A pull-down always restarts from page 1 through the same path as the first load.
		refresh();
	}

	private void refresh() {
		// The request goes out 1000 ms after the call, and onDestroy cancels it if the page closes
		// first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Always asks for page 1 and passes null as the fourth argument.
				NetInterfaceManager.getInstance().requestCoupons(
						new Response.Listener<List<Coupon>>() {
							@Override
							public void onResponse(List<Coupon> response) {
								// Both indicators are ended and the grid is shown again, because
								// the retry path hides it before calling refresh.
								mRefreshLayout.endRefreshing();
								mRefreshLayout.endLoadingMore();
								mRefreshLayout.setVisibility(View.VISIBLE);
								dismissDialog();
								dismissNoNetView();
								// A null or empty reply leaves the current coupons and pageNum as
								// they were.
								if (response != null && response.size() > 0) {
									pageNum = 2;
									mCoupons.clear();
									mCoupons.addAll(response);
									mAdapter.notifyDataSetChanged();
								}
							}
						}, mErrorListener, cat, null, keyword, 1);
			}
		}, 1000);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		loadMore();
		return true;
	}

	private void loadMore() {
		// Load-more triggers that arrive while a request is pending are dropped rather than
		// queued.
		if (!loadMore) {
			loadMore = true;
			NetInterfaceManager.getInstance()
					.requestCoupons(new Response.Listener<List<Coupon>>() {
						@Override
						public void onResponse(List<Coupon> response) {
							mRefreshLayout.endLoadingMore();
							loadMore = false;
							dismissNoNetView();
							if (response != null && response.size() > 0) {
								// pageNum advances only on a non-empty page, so an empty reply
								// means the next load-more asks for the same page again.
								pageNum++;
								mCoupons.addAll(response);
								mAdapter.notifyDataSetChanged();
							}
						}
					}, mErrorListener, cat, null, keyword, pageNum);
		}
	}

	/**
	 * Retry from the no-network view: the grid is hidden and the dialog shown until the refresh
	 * reply makes the grid visible again.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mRefreshLayout.setVisibility(View.GONE);
			dismissNoNetView();
			showDialog();
			refresh();
		}
	};

	/**
	 * Shared by refresh and load-more, so it resets the dialog, the loadMore flag and both refresh
	 * indicators, whichever request failed.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			loadMore = false;
			mRefreshLayout.endRefreshing();
			mRefreshLayout.endLoadingMore();
			// Offline gives the no-network toast; online gives the server-error toast only when
			// nothing is shown yet, so a failed load-more under loaded coupons shows no toast.
			if (!NetWorkUtils.getInstance().isAvailable(
					BaseApplication.getInstance())) {
				Toast.makeText(SecondCouponActivity.this, R.string.no_network,
						Toast.LENGTH_SHORT).show();
			} else {
				if (mCoupons == null || mCoupons.size() == 0) {
					Toast.makeText(SecondCouponActivity.this,
							R.string.server_error, Toast.LENGTH_SHORT).show();
				}
			}
			// With no coupons to show, the grid is swapped for the no-network view whatever the
			// cause, and tapping that view retries.
			if (mCoupons == null || mCoupons.size() == 0) {
				mRefreshLayout.setVisibility(View.GONE);
				showNoNetView();
			}
			dismissDialog();
		}
	};

	/**
	 * Used once from onCreate to decide between the loading dialog and the no-network view before
	 * the first reply.
	 */
	private void handlerLoadingView() {
		if (mCoupons != null && mCoupons.size() == 0) {
			if (NetWorkUtils.getInstance().isAvailable(
					BaseApplication.getInstance())) {
				showDialog();
			} else {
				showNoNetView();
				dismissDialog();
			}
		} else {
			dismissDialog();
		}
	}

	/**
	 * Null-checked because it is public and may run before initView has looked the view up.
	 */
	public void showNoNetView() {
		if (mNoNetView != null) {
			mNoNetView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissNoNetView() {
		if (mNoNetView != null && mNoNetView.getVisibility() == View.VISIBLE) {
			mNoNetView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A refresh still waiting for its delay goes with the page.
		mHandler.removeCallbacksAndMessages(null);
	}

}
