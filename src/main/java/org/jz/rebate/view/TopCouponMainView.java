/*
 * Builds a page that shows coupon categories as swipeable tabs, with a grid for jumping to a
 * category, a search entry, a cart button and a no-network panel. Construction inflates the
 * layout, loads the top categories from CouponCategoryManager and gives that list to both the grid
 * adapter and the fragment adapter, then asks the server for fresh categories. When that request
 * completes, a Handler message rereads the categories from the manager and rebuilds the tabs,
 * trying to keep the selected category. A failed request shows the no-network panel, and tapping
 * the panel retries.
 */
package org.jz.rebate.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jz.rebate.R;
import org.jz.rebate.activity.SearchCouponActivity;
import org.jz.rebate.adapter.HeadViewAdapter;
import org.jz.rebate.adapter.TopFragmentAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.manager.TaoBaoKeTradeCallback;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.net.request.CouponCategoryRequest;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.utils.Statistics;
import org.jz.rebate.utils.TaoBaoKeUtil;

public class TopCouponMainView extends FrameLayout implements
		OnTabSelectListener {
	public final static String TAG = "LYBMainView";
	private LayoutInflater inflater;
	private FragmentActivity mActivity;
	private View mView, mTopSearchView;
	private TopFragmentAdapter mAdapetr;
	private SlidingTabLayout mTabLayout;
	
	public RelativeLayout mNoNetView;

	private ChildViewPager mViewPager;
	private ViewPager viewPager;
	private ImageView mShoppingImg;

	private AlibcShowParams alibcShowParams;
	private Map<String, String> exParams;

	/**
	 * Message code that the refresh callback sends to mHandler to trigger a category reload.
	 */
	private final int UPDATA = 1;

	private ArrayList<CouponCategory> mTopCouponCategories = new ArrayList<CouponCategory>();// 一级分类列表
	/**
	 * Maps each category id to its coupon list; every top category gets an empty list, and the
	 * shown code adds entries but never removes them.
	 */
	public HashMap<String, ArrayList<Coupon>> mSecondCouponCategories = new HashMap<String, ArrayList<Coupon>>();
	/**
	 * Created with the constructing thread's looper, so the reload runs on that thread even if the
	 * request callback fires on another one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATA) {
				// The list is reread from CouponCategoryManager, because the update callback
				// carries no data.
				ArrayList<CouponCategory> list = (ArrayList<CouponCategory>) CouponCategoryManager
						.getInstance().getTopCategory();
				updateCouponCategorys(list);
				dismissNoNetView();
			}

		}
	};

	/**
	 * Must be called after construction, because mViewPager is only set once init has run.
	 */
	public void setParentLayout(ViewPager viewPager) {
		this.viewPager = viewPager;
		mViewPager.setParentViewPager(this.viewPager);
	}

	public TopCouponMainView bindFragment(Activity act) {
		return this;

	}

	public TopCouponMainView(FragmentActivity act) {
		super(act);
		init(act);
	}

	/**
	 * Order matters: initView must run first, because initData uses the pager, the tab layout and
	 * the grid that it looks up.
	 */
	private void init(FragmentActivity act) {
		mActivity = act;
		inflater = LayoutInflater.from(mActivity);
		// Inflated with no parent and attached later by addView at the end of initView.
		mView = inflater.inflate(R.layout.top_coupon_page, null);
		initView(mView);
		initData();
		initTaobao();
		requestTaobaoKey();
	}

	private void initView(View view) {
		mTopSearchView = view.findViewById(R.id.top_search_layout);
		mViewPager = (ChildViewPager) view.findViewById(R.id.main_viewpager);
		mTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
		mShoppingImg = (ImageView) view.findViewById(R.id.top_shopping_cart_img);
		closeManager = (ImageView) view.findViewById(R.id.close_category_manager);
		closeManagerBottom = view.findViewById(R.id.coupon_category_manager_bottom);
		openManager = (ImageView) view.findViewById(R.id.open_category_manager);
		managerLayout = view.findViewById(R.id.coupon_category_manager_layout);
		couponCategoryManagerGridView = (CouponGridView) view.findViewById(R.id.coupon_category_manager_gridview);
		mNoNetView = (RelativeLayout) view.findViewById(R.id.no_net_layout);

		mTopSearchView.setOnClickListener(mClickListener);
		closeManager.setOnClickListener(mClickListener);
		closeManagerBottom.setOnClickListener(mClickListener);
		openManager.setOnClickListener(mClickListener);
		mShoppingImg.setOnClickListener(mClickListener);
		mNoNetView.setOnClickListener(mClickListener);
		addView(mView);
	}

	public void setSearchViewShow(boolean tag) {
		if (tag) {
			mTopSearchView.setVisibility(View.VISIBLE);
		} else {
			mTopSearchView.setVisibility(View.GONE);
		}

	}

	private void initData() {
		// The category list must be loaded before the adapters below are created, because it is
		// reassigned here and the adapters receive the new instance.
		initCategoryData();
		// Sends the network request; its result only arrives later through mHandler, so the
		// adapters below start with the locally stored categories.
		refresh();
		headViewAdapter = new HeadViewAdapter(getContext(),
				mTopCouponCategories, true);
		headViewAdapter.setSelectPosition(mViewPager.getCurrentItem());
		couponCategoryManagerGridView.setAdapter(headViewAdapter);
		couponCategoryManagerGridView.setSelector(new ColorDrawable(0));
		couponCategoryManagerGridView
				.setOnItemClickListener(mHeadViewOnItemClickListener);

		mAdapetr = new TopFragmentAdapter(mActivity.getSupportFragmentManager(),
				mTopCouponCategories, mSecondCouponCategories);
		// Keeps up to five pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(mAdapetr);

		mViewPager.addOnPageChangeListener(mPageListener);
		// Bound after setAdapter so the tabs are built from the adapter's pages.
		mTabLayout.setViewPager(mViewPager);
	}

	private void initTaobao() {
		alibcShowParams = new AlibcShowParams(OpenType.Native, false);
		// Extra parameters that are passed with each AlibcTrade.show call in showCart.
		exParams = new HashMap<String, String>();
	    exParams.put("isv_code", "appisvcode");
	    exParams.put("alibaba", "阿里巴巴");  
	}

	private void requestTaobaoKey() {
		NetInterfaceManager.getInstance().requestTaobaoKey(
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "res:" + response);
						// A null or empty response leaves the earlier adzone id unchanged.
						if (!TextUtils.isEmpty(response)) {
							TaoBaoKeUtil.getInstance()
									.setAdzoneid(response);
						}

					}
				});
	}

	private void initCategoryData() {
		mTopCouponCategories.clear();
		// Replaces the list instance rather than filling it, so any earlier reference keeps the
		// old list.
		mTopCouponCategories = (ArrayList<CouponCategory>) CouponCategoryManager
				.getInstance().getTopCategory();
		for (int i = 0; i < mTopCouponCategories.size(); i++) {
			mSecondCouponCategories.put(mTopCouponCategories.get(i).getId(),
					new ArrayList<Coupon>());
		}
	}

	private void refresh() {
		NetInterfaceManager.getInstance().requestCouponCategory(null,
				errorListener, new CouponCategoryRequest.UpdataCallback() {
					@Override
					public void updata() {
						mHandler.sendEmptyMessage(UPDATA);
					}
				});
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The panel is shown on every error; only the toast text depends on whether the device
			// reports a network connection.
			showNoNetView();
			if (!NetWorkUtils.getInstance()
					.isAvailable(mActivity)) {
				Toast.makeText(mActivity, R.string.no_network,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.no_net_layout:
				// Retry path: the panel is hidden before the request, and a new failure shows it
				// again.
				dismissNoNetView();
				refresh();
				break;
			case R.id.top_search_layout:
				goSearchCouponActivity();
				break;
			case R.id.top_shopping_cart_img:
				showCart();
				break;
			case R.id.close_category_manager:
			case R.id.coupon_category_manager_bottom:
				closeManagerLayout();
				break;
			case R.id.open_category_manager:
				openManagerLayout();
				break;
			default:

			}

		}
	};

	private AdapterView.OnItemClickListener mHeadViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clamps the grid position to the tabs that exist; for example, with 8 tabs a tap at
			// position 9 selects tab 0.
			int selectPosition = 0;
			if (position < mTabLayout.getTabCount()) {
				selectPosition = position;
			} else {
				selectPosition = 0;
			}

			mTabLayout.setCurrentTab(selectPosition);
			// Picking a category also hides the grid.
			closeManagerLayout();
		}
	};

	private void goSearchCouponActivity() {
		Intent intentSearch = new Intent(mActivity,
				SearchCouponActivity.class);
		mActivity.startActivity(intentSearch);
		Statistics
				.onEvent(mActivity, "shopping_search_click");
	}

	public void showCart() {
		AlibcTrade.show(mActivity, new AlibcMyCartsPage(), alibcShowParams, null, exParams,
				new TaoBaoKeTradeCallback());
		// Records a click event after the cart page has been requested.
		Statistics
				.onEvent(
						mActivity,
						"shopping_cart_click");
	}

	private View managerLayout;
	private CouponGridView couponCategoryManagerGridView;
	private HeadViewAdapter headViewAdapter;

	private ImageView closeManager;
	private ImageView openManager;
	private View closeManagerBottom;

	private void closeManagerLayout() {
		managerLayout.setVisibility(View.GONE);
	}

	private void openManagerLayout() {
		// Syncs the grid highlight with the page shown now, because swiping does not update the
		// adapter.
		headViewAdapter.setSelectPosition(mViewPager.getCurrentItem());
		headViewAdapter.notifyDataSetChanged();
		managerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the top categories while trying to stay on the category that was showing, matched by
	 * id. Example: page 2 shows id "b" and the new list holds "b" at 4, so index becomes 4. With
	 * no match, index stays -1 and the old position is used instead, capped at the last item of the
	 * new list.
	 */
	private void updateCouponCategorys(ArrayList<CouponCategory> list) {
		if (mAdapetr != null) {
			int currPosition = mViewPager.getCurrentItem();
			int index = -1;
			CouponCategory selectItem;
			// When the old position is out of range (for example, an empty old list), the search
			// starts from position 0 with a new blank CouponCategory.
			if (currPosition >= mTopCouponCategories.size()) {
				currPosition = 0;
				selectItem = new CouponCategory();
			} else {
				selectItem = mTopCouponCategories.get(currPosition);
			}

			for (int i = 0; i < list.size(); i++) {
				CouponCategory item = list.get(i);
				String categoryId = item.getId();
				// New category ids get an empty coupon list, and ids that are missing from the new
				// list keep their entries.
				if (!mSecondCouponCategories.containsKey(categoryId)) {
					mSecondCouponCategories.put(categoryId,
							new ArrayList<Coupon>());
				}
				if (categoryId.equals(selectItem.getId())) {
					index = i;
				}
			}
			// An index of -1 means "no match".
			if (index == -1) {
				try {
					// Example: old position 5 with a 3-item new list gives index 2; an empty new
					// list gives index -1.
					if (currPosition > list.size() - 1) {
						index = list.size() - 1;
					} else {
						index = currPosition;
					}
				} catch (Exception e) {
				}

			}
			// Updated in place, so the grid adapter that was given this list sees the new
			// categories.
			mTopCouponCategories.clear();
			mTopCouponCategories.addAll(list);
			mAdapetr.setData(list);
			updateView(index);
		}
	}

	private void updateView(int index) {
		if (mAdapetr != null) {
			mAdapetr.notifyDataSetChanged();
			// Binding the tab layout again rebuilds the tabs for the new category titles.
			mTabLayout.setViewPager(mViewPager);
			// Selects the page chosen in updateCouponCategorys once the tabs have been rebuilt.
			mViewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onTabSelect(int position) {

	}

	@Override
	public void onTabReselect(int position) {

	}

    public void showNoNetView() {
        // Guards against calls made before initView has looked up the panel.
        if (mNoNetView != null) {
            mNoNetView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissNoNetView() {
        if (mNoNetView != null) {
            // Hides the panel only when it is currently visible.
            if (mNoNetView.getVisibility() == View.VISIBLE) {
                mNoNetView.setVisibility(View.GONE);
            }
        }
    }

	public void onPause() {

	}

	public void onResume() {

	}

	/**
	 * The host must call this itself; it detaches the page listener and shuts down the trade SDK
	 * that showCart uses.
	 */
	public void onDestroy() {
		mViewPager.removeOnPageChangeListener(mPageListener);
		AlibcTradeSDK.destory();
	}
}
