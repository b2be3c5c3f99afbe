/*
 * Shows a paged grid of coupons for one category, with a header above the items. The arguments
 * from newInstance set the category and keyword. Category "999" gets a one-column grid under four
 * icon shortcuts; any other category gets a two-column grid under a grid of its sub-categories.
 * Coupons come from NetInterfaceManager.requestCoupons: refresh fetches page 1 after a one-second
 * delay and replaces the list, while loadMore appends the page in pageNum and then advances it.
 * Both share mErrorListener. Loading starts when the fragment becomes visible with an empty list,
 * on pull-to-refresh, on a scroll near the end, or on a tap on the no-network view.
 */
package org.jz.rebate.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jz.rebate.R;
import org.jz.rebate.activity.BaseApplication;
import org.jz.rebate.activity.CouponDetailActivity;
import org.jz.rebate.activity.ReXiaoActivity;
import org.jz.rebate.activity.SecondCouponActivity;
import org.jz.rebate.adapter.CouponsAdapter;
import org.jz.rebate.adapter.HeadViewAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.db.ImageOptionUtil;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.CouponParamsUtil;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.view.HeaderGridView;
import org.jz.rebate.view.LoadingDialogUtil;

public class TopCouponFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Set by initCoupon when cat is "999". It picks the header, the column count, the adapter type
     * and the header offset used in getClickCoupon.
     */
    private boolean is_recommend = false;
    private HeaderGridView gridView;
    private BGARefreshLayout refreshLayout;
    private Activity activity;
    /**
     * True while a next-page request is pending; cleared by that request's success handler or by
     * mErrorListener, so at most one page request runs at a time.
     */
    private boolean loadMore = false;
    private CouponsAdapter adapter;
    /**
     * Next page for loadMore to request. refresh sets it to 2 once page 1 has arrived, and each
     * non-empty loadMore response adds one: after a refresh, loadMore asks for page 2 and then
     * pageNum becomes 3.
     */
    private int pageNum = 1;
    /**
     * refresh and loadMore change this list in place and then call notifyDataSetChanged on the
     * adapter built from it.
     */
    private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
    private Handler mHandler = new Handler();
    /**
     * Filled only by initNormalHeadView, so it stays null in the recommend layout, where the
     * header grid and its listener are never created.
     */
    private List<CouponCategory> secondCategory;
    private String parentId, cat;

    /**
     * The header grid's adapter is built from secondCategory, so a header position indexes that
     * list directly.
     */
    private AdapterView.OnItemClickListener mHeadViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CouponCategory item = secondCategory.get(position);
            startSecondCouponActivity(item, CouponViewManager.COUPON_TYPE_TOP_NORMAL);
        }
    };

    private String keyword;
    /**
     * The three fields below are set by initRecommendHeadView for cates "9994", "9992" and "9991".
     * One stays null if its cate is missing from the recommends, and a tap on that icon then does
     * nothing.
     */
    private CouponCategory xiaoBianCC;
    private CouponCategory daECC;
    private CouponCategory jiuKuaiJiuCC;


    /**
     * Opens SecondCouponActivity with the category's cate, name and keyword plus the given view
     * type; a null item is ignored.
     */
    private void startSecondCouponActivity(CouponCategory item, int type) {
        if (item != null) {
            Intent intent = new Intent(activity, SecondCouponActivity.class);
            intent.putExtra(CouponParamsUtil.COUPON_CATEGORY_TYPE, type);
            intent.putExtra(CouponParamsUtil.COUPON_CATEGORY_CAT, item.getCate());
            intent.putExtra(CouponParamsUtil.COUPON_CATEGORY_NAME, item.getName());
            intent.putExtra(CouponParamsUtil.COUPON_CATEGORY_KEYWORD, item.getKeyWord());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Shared by the four recommend icons and the no-network view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jiu_kuai_jiu:
                    startSecondCouponActivity(jiuKuaiJiuCC, CouponViewManager.COUPON_TYPE_JIU_KUAI_JIU);
                    break;
                case R.id.da_e_coupon:
                    startSecondCouponActivity(daECC, CouponViewManager.COUPON_TYPE_DA_E);
                    break;
                case R.id.re_xiao:
                    startReXiaoActivity();
                    break;
                case R.id.xiao_bian:
                    startSecondCouponActivity(xiaoBianCC, CouponViewManager.COUPON_TYPE_XIAO_BIAN);
                    break;
                case R.id.no_net_layout:
                    // Retry path: the grid stays hidden until a successful refresh response makes
                    // it visible again; a failure brings the no-network view back through
                    // mErrorListener.
                    refreshLayout.setVisibility(View.GONE);
                    dismissNoNetView();
                    showDialog();
                    refresh();
                    break;
            }
        }
    };

    private void startReXiaoActivity() {
        Intent intent = new Intent(activity, ReXiaoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Positions include the header cells, so getClickCoupon maps them to an adapter index and
     * returns null for taps on the header.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            Coupon coupon = getClickCoupon(position);
            if (coupon != null) {
                intent.putExtra("item_id", coupon.getNumIid());
                intent.putExtra("coupon_url", coupon.getCouponClickUrl());
                intent.putExtra("cat", coupon.getCategory());
                getActivity().startActivity(intent);
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when two or fewer items remain below the visible ones. The loadMore flag keeps
            // repeated scroll callbacks from sending a second request while one is in flight. The
            // size check skips the empty grid.
            if (((firstVisibleItem + visibleItemCount >= totalItemCount - 2) && totalItemCount > 0)) {
                loadMore();
            }
        }
    };

    /**
     * Shared by refresh and loadMore. Clearing loadMore lets a later scroll retry the page, and
     * both refresh indicators are ended because either request may have failed.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadMore = false;
            refreshLayout.endRefreshing();
            refreshLayout.endLoadingMore();
            dismissDialog();
            // Toasts use the application context but are shown only while the fragment is
            // attached. A server error is reported only when nothing is on screen yet.
            if (!NetWorkUtils.getInstance().isAvailable(BaseApplication.getInstance())) {
                if (isAdded()) {
                    Toast.makeText(BaseApplication.getInstance(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            } else {
                //服务器错误
                if (coupons == null || coupons.size() == 0) {
                    if (isAdded()) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // With no coupons to show, the grid is swapped for the no-network view, whose click
            // handler retries.
            if (coupons == null || coupons.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                showNoNetView();
            }
            dismissDialog();
        }
    };

    /**
     * The arguments are read back in initCoupon. A category cate of "999" selects the recommend
     * layout.
     */
    public static TopCouponFragment newInstance(String categoryId, String categoryCate, String keyword) {
        TopCouponFragment fragment = new TopCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CouponParamsUtil.PARENT_ID, categoryId);
        bundle.putString(CouponParamsUtil.COUPON_CATEGORY_CAT, categoryCate);
        bundle.putString(CouponParamsUtil.COUPON_CATEGORY_KEYWORD, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCoupon must run here, before onCreateView, because initView reads is_recommend. The
        // fragment needs the Bundle set by newInstance, since initCoupon reads getArguments()
        // without a null check.
        initCoupon();
        initDialog();
        System.out.println("zoujd onCreate :###");
    }

    private void initCoupon() {
        Bundle args = getArguments();
        parentId = args.getString(CouponParamsUtil.PARENT_ID);
        cat = args.getString(CouponParamsUtil.COUPON_CATEGORY_CAT);
        keyword = args.getString(CouponParamsUtil.COUPON_CATEGORY_KEYWORD);
        // Category "999" selects the recommend layout: one column, the four-icon header and
        // adapter type COUPON_TYPE_TOP_RECOMMEND.
        if ("999".equals(cat)) {
            is_recommend = true;
        }
    }

    private void initDialog() {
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
        System.out.println("zoujd onCreateView :###");
        View view = initView();
        handlerLoadingView();
        return view;
    }

    /**
     * With an empty list and a network connection, the dialog waits for the first load; without a
     * connection, the no-network view shows at once. A recreated view that already has coupons
     * shows no dialog.
     */
    private void handlerLoadingView() {
        if (coupons != null && coupons.size() == 0) {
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

    @NonNull
    private View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.top_coupon_fragment, null);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_gridview);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        gridView = (HeaderGridView) view.findViewById(R.id.coupon_gridview);
        mNoNetView = (RelativeLayout) view.findViewById(R.id.no_net_layout);
        // Sizes below are in dp scaled by density: at density 2, the 8 dp spacing is 16 px and the
        // 9 dp side margins are 18 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int type;
        if (is_recommend) {
            type = CouponViewManager.COUPON_TYPE_TOP_RECOMMEND;
            initRecommendHeadView(density);
        } else {
            type = CouponViewManager.COUPON_TYPE_TOP_NORMAL;
            initNormalHeadView(density);
            gridView.setHorizontalSpacing((int) (8 * density));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int margin = (int) (9 * density);
            params.setMargins(margin, 0, margin, 0);
            gridView.setLayoutParams(params);
        }
        // The adapter type follows the layout chosen above, and it gets the refresh layout as
        // well.
        adapter = new CouponsAdapter(activity, coupons, type);
        adapter.setRefreshLayout(refreshLayout);
        gridView.setVerticalSpacing((int) (7 * density));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(mOnItemClickListener);
        gridView.setOnScrollListener(mOnScrollListener);
        mNoNetView.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * The header has a fixed height of 197 dp. Each icon is matched by its category cate. The
     * "9993" icon opens ReXiaoActivity, so no category is kept for it.
     */
    private void initRecommendHeadView(float density) {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_recommend, null);
        LinearLayout linearLayout = new LinearLayout(activity);
        int height = (int) (197 * density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        linearLayout.addView(headView, lp);
        gridView.setNumColumns(1);
        gridView.addHeaderView(linearLayout);
        ImageView jiuKuaijiu = (ImageView) linearLayout.findViewById(R.id.jiu_kuai_jiu);
        ImageView daECoupon = (ImageView) linearLayout.findViewById(R.id.da_e_coupon);
        ImageView reXiao = (ImageView) linearLayout.findViewById(R.id.re_xiao);
        ImageView xiaoBian = (ImageView) linearLayout.findViewById(R.id.xiao_bian);
        List<CouponCategory> recommends = CouponCategoryManager.getInstance().getHeadViewRecommends();
        for (CouponCategory couponCategory : recommends) {
            if ("9991".equals(couponCategory.getCate())) {
                showIcon(couponCategory.getIconUrl(), jiuKuaijiu);
                jiuKuaiJiuCC = couponCategory;
            } else if ("9992".equals(couponCategory.getCate())) {
                showIcon(couponCategory.getIconUrl(), daECoupon);
                daECC = couponCategory;
            } else if ("9993".equals(couponCategory.getCate())) {
                showIcon(couponCategory.getIconUrl(), reXiao);
            } else if ("9994".equals(couponCategory.getCate())) {
                showIcon(couponCategory.getIconUrl(), xiaoBian);
                xiaoBianCC = couponCategory;
            }
        }
        jiuKuaijiu.setOnClickListener(onClickListener);
        daECoupon.setOnClickListener(onClickListener);
        reXiao.setOnClickListener(onClickListener);
        xiaoBian.setOnClickListener(onClickListener);
    }

    /**
     * Skips an empty URL or a missing view and leaves the icon's layout image in place.
     */
    private void showIcon(String url, ImageView icon) {
        if (!TextUtils.isEmpty(url) && icon != null) {
            ImageLoader.getInstance()
                    .displayImage(url, icon, ImageOptionUtil
                            .getNewsImageOptions());
        }
    }

    /**
     * The header's height is set by hand from its row count at four per row: 20 dp plus 86 dp per
     * row. Example: 6 sub-categories give ceil(6/4) = 2 rows, 20 + 172 = 192 dp, or 576 px at
     * density 3; no sub-categories give a zero-height header.
     */
    private void initNormalHeadView(float density) {
        View headViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_normal, null);
        GridView headView = (GridView) headViewLayout.findViewById(R.id.head_view_normal);
        secondCategory = CouponCategoryManager.getInstance().getSecondCategory(String.valueOf(parentId));
        HeadViewAdapter headViewAdapter = new HeadViewAdapter(getContext(), secondCategory, false);
        headView.setAdapter(headViewAdapter);
        headView.setSelector(new ColorDrawable(0));
        headView.setOnItemClickListener(mHeadViewOnItemClickListener);
        LinearLayout linearLayout = new LinearLayout(activity);
        int height;
        int line = (int) Math.ceil(secondCategory.size() / (double) 4);
        if (secondCategory.size() == 0) {
            height = 0;
        } else {
            height = (int) (20 * density + 86 * density * line);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        linearLayout.addView(headViewLayout, lp);
        gridView.setNumColumns(2);
        gridView.addHeaderView(linearLayout);
    }

    /**
     * The code counts each header as one grid position per column, so the offset is the header
     * count times the column count. Example: in the two-column layout with one header, position 5
     * maps to adapter item 3, while positions 0 and 1 give null.
     */
    private Coupon getClickCoupon(int position) {
        int headerViewsCount;
        if (is_recommend) {
            headerViewsCount = gridView.getHeaderViewCount() * 1;
        } else {
            headerViewsCount = gridView.getHeaderViewCount() * 2;
        }
        int newPosition = position - headerViewsCount;
        if (newPosition < 0) {
            return null;
        } else {
            return adapter.getItem(newPosition);
        }
    }

    /**
     * Called when the fragment's visibility changes; loading is left to loadData, which acts only
     * when visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("zoujd top 3  refresh id:" + cat + " visibility:" + isVisibleToUser);
        loadData();
    }


    /**
     * Loads only for a visible fragment with no coupons yet, so switching back to a filled page
     * sends no new request.
     */
    private void loadData() {
        System.out.println("zoujd top 4   refresh id:" + cat + "  :" + getUserVisibleHint());
        if (getUserVisibleHint()) {
            if (coupons != null && coupons.size() == 0) {
                System.out.println("zoujd top 5 refresh id:" + cat);
                refresh();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Swaps the list reference only, without telling the adapter; a null argument is ignored and
     * the current list is kept.
     */
    public void bindCoupons(ArrayList<Coupon> coupons) {
        if (coupons != null) {
            this.coupons = coupons;
        }
    }


    /**
     * Unlike bindCoupons, this accepts null, and it also passes the list to an existing adapter
     * and closes the dialog. Before the view exists, only the field changes, and initView later
     * builds the adapter from it.
     */
    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
        if (adapter != null) {
            adapter.setData(coupons);
            adapter.notifyDataSetChanged();
            dismissDialog();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        System.out.println("zoujd top  2 refresh id:" + cat);
        refresh();
    }

    /**
     * The one-second delay runs on mHandler, so onDestroyView can cancel a request that has not
     * been sent. Page 1 is always requested. A non-empty response replaces the whole list and
     * resets pageNum to 2; an empty one leaves the list and pageNum as they were, though the grid
     * is still made visible.
     */
    private void refresh() {
        System.out.println("zoujd top refresh ********** id:" + cat);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetInterfaceManager.getInstance().requestCoupons(new Response.Listener<List<Coupon>>() {
                    @Override
                    public void onResponse(List<Coupon> response) {
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        refreshLayout.setVisibility(View.VISIBLE);
                        dismissDialog();
                        dismissNoNetView();
                        if (response != null && response.size() > 0) {
                            pageNum = 2;
                            coupons.clear();
                            coupons.addAll(response);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, mErrorListener, cat, null, keyword, 1);
            }
        }, 1000);
    }

    /**
     * Pull-up loading goes through the same guarded loadMore. Both of its response paths call
     * endLoadingMore to close the indicator.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadMore();
        return true;
    }

    /**
     * pageNum moves forward only after a non-empty response, so a failed or empty page is asked
     * for again on the next trigger.
     */
    private void loadMore() {
        System.out.println("zoujd top loadmore");
        if (!loadMore) {
            loadMore = true;
            NetInterfaceManager.getInstance().requestCoupons(new Response.Listener<List<Coupon>>() {
                @Override
                public void onResponse(List<Coupon> response) {
                    refreshLayout.endLoadingMore();
                    loadMore = false;
                    dismissNoNetView();
                    if (response != null && response.size() > 0) {
                        pageNum++;
                        coupons.addAll(response);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, mErrorListener, cat, null, keyword, pageNum);
        }
    }

    /**
     * Closes a dialog that may still be open from an earlier view.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A refresh still waiting for its delay and the loading dialog go with the view.
        mHandler.removeCallbacksAndMessages(null);
        dismissDialog();
    }
}
