/*
 * Shows a paged grid of coupons for one category, parent category and keyword, fetched through
 * NetInterfaceManager and drawn by CouponsAdapter from the mCoupons list. A first page is
 * requested when the page becomes visible with an empty list, after a pull-to-refresh, or after a
 * tap on the no-network layout, and each first-page request waits one second on mHandler. Further
 * pages come from the refresh layout's load-more callback or from scrolling near the end, and the
 * loadMore flag keeps only one such request in flight. Both paths share mErrorListener, which
 * stops the refresh animations and, while no coupons are loaded, hides the grid behind the
 * no-network layout.
 */
package org.jz.rebate.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.jz.rebate.R;
import org.jz.rebate.activity.BaseApplication;
import org.jz.rebate.activity.CouponDetailActivity;
import org.jz.rebate.adapter.CouponsAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.CouponParamsUtil;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.view.HeaderGridView;
import org.jz.rebate.view.LoadingDialogUtil;

public class ReXiaoFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout mRefreshLayout;
    private HeaderGridView mGridView;
    /**
     * True while a next-page request is in flight; the success listener in loadMore clears it, and
     * mErrorListener clears it on any failure.
     */
    private boolean loadMore = false;
    private String category_id;
    /**
     * Passed to the adapter when the view is built; refresh replaces its contents and loadMore
     * appends to it, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Coupon> mCoupons = new ArrayList<>();

    private Dialog progressDialog;
    private Activity activity;
    private CouponsAdapter mAdapter;

    private String parentCat;
    private String keyword;

    private static final int PAGE_NUM_START = 1;
    /**
     * Page sent with the next load-more request. Empty replies leave it unchanged, so the same
     * page is asked for again next time.
     */
    private int pageNum = PAGE_NUM_START;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            // The position counts the header views, so getClickCoupon shifts it back to an index
            // in the adapter.
            Coupon coupon = getClickCoupon(position);
            intent.putExtra("item_id", coupon.getNumIid());
            intent.putExtra("coupon_url", coupon.getCouponClickUrl());
            intent.putExtra("cat", coupon.getCategory());
            getActivity().startActivity(intent);
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last visible cell is two or fewer before the end, e.g. first 10 +
            // visible 8 >= total 20 - 2. The loadMore flag stops the repeated onScroll calls past
            // that spot from sending duplicate requests.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && totalItemCount > 0) {
                loadMore();
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_net_layout:
                    // The grid stays hidden until the reload answers; the success path of refresh
                    // makes it visible again.
                    mRefreshLayout.setVisibility(View.GONE);
                    dismissNoNetView();
                    showDialog();
                    refresh();
                    break;

                default:
                    break;
            }
        }
    };

    private Handler mHandler = new Handler();

    /**
     * The arguments are read back by initCoupon in onCreate, so they are still there when the
     * fragment is recreated.
     */
    public static ReXiaoFragment newInstance(String categoryId, String cat, String parentCat, String keyword) {
        ReXiaoFragment fragment = new ReXiaoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CouponParamsUtil.PARENT_ID, categoryId);
        bundle.putString(CouponParamsUtil.COUPON_CATEGORY_CAT, cat);
        bundle.putString(CouponParamsUtil.PARENT_CAT, parentCat);
        bundle.putString(CouponParamsUtil.COUPON_CATEGORY_KEYWORD, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCoupon();
        initDialog();
    }

    private void initCoupon() {
        Bundle args = getArguments();
        category_id = args.getString(CouponParamsUtil.COUPON_CATEGORY_CAT);
        parentCat = args.getString(CouponParamsUtil.PARENT_CAT);
        keyword = args.getString(CouponParamsUtil.COUPON_CATEGORY_KEYWORD);
    }

    private void initDialog() {
        // Built once here and then only shown or dismissed; showDialog and dismissDialog check for
        // null and for the current state, so repeated calls do nothing extra.
        progressDialog = LoadingDialogUtil.getInstance().createLoadingDialog(getContext(), R.string.loading);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView();
        handlerLoadingView();
        return view;
    }

    @NonNull
    private View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.re_xiao_fragment, null);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_gridview);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mGridView = (HeaderGridView) view.findViewById(R.id.coupon_gridview);
        // A transparent selector, so tapping a cell draws no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mNoNetView = (RelativeLayout) view.findViewById(R.id.no_net_layout);
        //设置头
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.second_headview, null);
        // The header is wrapped in a LinearLayout that gives it full width and a fixed height of
        // 10 pixels.
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        linearLayout.addView(headView, lp);
        mGridView.addHeaderView(linearLayout);
        mAdapter = new CouponsAdapter(activity, mCoupons, CouponViewManager.COUPON_TYPE_RE_XIAO);
        mAdapter.setRefreshLayout(mRefreshLayout);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);

        mGridView.setOnScrollListener(mOnScrollListener);
        mNoNetView.setOnClickListener(onClickListener);
        return view;
    }

    private Coupon getClickCoupon(int position) {
        // With one header, a click at position 3 maps to coupon index 2.
        int headerViewsCount = mGridView.getHeaderViewCount() * 1;
        int newPosition = position - headerViewsCount;
        return mAdapter.getItem(newPosition);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loadData fetches only when the page is visible and still empty, so showing a page that
        // already has coupons does not reload it.
        loadData();
    }

    private void loadData() {
        if (getUserVisibleHint() && mCoupons != null && mCoupons.size() == 0) {
            refresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    private void handlerLoadingView() {
        // Runs while the view is created. With no coupons yet, the dialog is shown if the network
        // is up; otherwise the no-network layout appears instead. If coupons are already present,
        // the dialog is dismissed.
        if (mCoupons != null && mCoupons.size() == 0) {
            if (NetWorkUtils.getInstance().isAvailable(BaseApplication.getInstance())) {
                showDialog();
            } else {
                showNoNetView();
                dismissDialog();
            }
        } else {
            dismissDialog();
        }

    }

    public void bindCoupons(ArrayList<Coupon> coupons) {
        if (coupons != null) {
            // This keeps the given reference rather than copying it, so later refresh and loadMore
            // calls change the caller's list.
            mCoupons = coupons;
        }
    }

    /**
     * A null list is ignored. The adapter is handed the list and notified only once the view exists.
     */
    public void setCoupons(ArrayList<Coupon> coupons) {
        bindCoupons(coupons);
        if (mAdapter != null) {
            // The adapter is handed the current list, and the dialog is closed because data has
            // arrived.
            mAdapter.setData(mCoupons);
            mAdapter.notifyDataSetChanged();
            dismissDialog();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    private void refresh() {
        // The request starts after a 1000 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetInterfaceManager.getInstance().requestCoupons(
                        new Response.Listener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> response) {
                                mRefreshLayout.endRefreshing();
                                mRefreshLayout.endLoadingMore();
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                dismissDialog();
                                dismissNoNetView();
                                if (response != null && response.size() > 0) {
                                    // Page 1 was just loaded, so the next load-more asks for page
                                    // 2. An empty reply keeps both the old coupons and pageNum.
                                    pageNum = 2;
                                    // The contents are replaced in place rather than a new list
                                    // being assigned to the field.
                                    mCoupons.clear();
                                    mCoupons.addAll(response);
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        }, mErrorListener, category_id, parentCat, keyword, PAGE_NUM_START
                );
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMore();
        // This returns true even when the flag made loadMore skip the request; endLoadingMore in
        // the listeners closes the footer.
        return true;
    }

    private void loadMore() {
        // Both the scroll listener and the refresh layout call this. The flag lets only the first
        // call through until a reply or an error arrives.
        if (!loadMore) {
            loadMore = true;
            NetInterfaceManager.getInstance().requestCoupons(new Response.Listener<List<Coupon>>() {
                @Override
                public void onResponse(List<Coupon> response) {
                    mRefreshLayout.endLoadingMore();
                    loadMore = false;
                    dismissNoNetView();
                    if (response != null && response.size() > 0) {
                        // For example, with pageNum 2, a non-empty page 2 moves it to 3.
                        pageNum++;
                        mCoupons.addAll(response);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, mErrorListener, category_id, parentCat, keyword, pageNum);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A refresh still waiting for its delay goes with the view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog is closed whenever the page resumes or pauses, so it never stays over
        // the screen across those changes.
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    /**
     * Shared by refresh and loadMore, so it resets the flag and ends both animations, whichever
     * request failed. Without a network it shows the no-network toast. With a network but no
     * coupons it shows the server-error toast. The isAdded checks show a toast only while the
     * fragment is attached.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            loadMore = false;
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            if (!NetWorkUtils.getInstance().isAvailable(BaseApplication.getInstance())) {
                if (isAdded()) {
                    Toast.makeText(BaseApplication.getInstance(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            } else if (mCoupons != null && mCoupons.size() == 0) {
                if (isAdded()) {
                    Toast.makeText(BaseApplication.getInstance(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }

            }

            // Only an empty list swaps the grid for the no-network layout; a failed load-more over
            // existing coupons leaves them on screen.
            if (mCoupons != null && mCoupons.size() == 0) {
                mRefreshLayout.setVisibility(View.GONE);
                showNoNetView();
            }
            dismissDialog();
        }

    };
}
