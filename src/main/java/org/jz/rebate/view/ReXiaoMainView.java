/*
 * FrameLayout that shows coupon categories from CouponCategoryManager as swipeable tabs, one
 * ReXiaoFragmentAdapter page per category, with a SlidingTabLayout bound to a ChildViewPager.
 * Construction inflates re_xiao_page, wires the back button to finish the activity, and loads the
 * categories. It then seeds thirdCouponCategories with an empty coupon list per category id before
 * creating the adapter from that list and map. setParentLayout lets the inner pager hand edge
 * swipes to an outer ViewPager. onDestroy removes the page listener and calls the Alibc trade
 * SDK's static teardown.
 */
package org.jz.rebate.view;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.jz.rebate.R;
import org.jz.rebate.adapter.ReXiaoFragmentAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.db.CouponCategoryManager;

public class ReXiaoMainView extends FrameLayout implements OnTabSelectListener {
    public static final String TAG = "LYBMainView";

    private View mView;

    private LayoutInflater inflater;

    private FragmentActivity mActivity;

    private ViewPager viewPager;

    private ReXiaoFragmentAdapter mAdapetr;

    private SlidingTabLayout mTabLayout;

    private ChildViewPager mViewPager;

    private ArrayList<CouponCategory> reXiaoCategories = new ArrayList<>();

    /**
     * Maps a category id to its coupon list and is handed to the adapter along with the category
     * list.
     */
    public HashMap<String, ArrayList<Coupon>> thirdCouponCategories = new HashMap<>();

    public ReXiaoMainView(FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    public void setParentLayout(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Passes the outer pager down so swipes past the first or last tab reach it.
        mViewPager.setParentViewPager(this.viewPager);
    }

    public ReXiaoMainView bindFragment(Activity act) {
        return this;
    }

    private void init(FragmentActivity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        // Inflated with a null parent and attached by addView in initView.
        mView = inflater.inflate(R.layout.re_xiao_page, null);
        initView(mView);
        initData();
    }

    private void initView(View view) {
        mViewPager = (ChildViewPager)view
                .findViewById(R.id.re_xiao_viewpager);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.re_xiao_table_layout);
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        addView(mView);
    }

    private void initData() {
        initCategoryData();
        mAdapetr = new ReXiaoFragmentAdapter(mActivity.getSupportFragmentManager(),
                reXiaoCategories, thirdCouponCategories);
        // Keeps up to five pages on each side of the current one alive instead of rebuilding them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.addOnPageChangeListener(mPageListener);
        // Bound after setAdapter so the tabs can be built from the adapter's pages.
        mTabLayout.setViewPager(mViewPager);
    }

    private void initCategoryData() {
        reXiaoCategories.clear();
        // The initial empty list is cleared and then replaced by the manager's list, which must be
        // an ArrayList for this cast.
        reXiaoCategories = (ArrayList<CouponCategory>)CouponCategoryManager
                .getInstance().getReXiaoCouponCategory();
        for (int i = 0; i < reXiaoCategories.size(); i++) {
            // One empty bucket per id; a repeated id keeps a single entry because put replaces it.
            thirdCouponCategories.put(reXiaoCategories.get(i).getId(), new ArrayList<Coupon>());
        }
        // Runs from initData before the adapter exists, so here the mAdapetr check makes it do
        // nothing.
        updateCouponCategorys(reXiaoCategories);

    }

    /**
     * Swaps in a new category list while trying to keep the selected category: the selection's id
     * is looked up in the new list. For example, if the current tab's id now sits at position 4,
     * index becomes 4.
     */
    private void updateCouponCategorys(ArrayList<CouponCategory> list) {
        if (mAdapetr != null) {
            int currPosition = this.mViewPager.getCurrentItem();
            CouponCategory selectItem;
            // A position past the end of the current list falls back to 0 with a placeholder
            // selection.
            if (currPosition >= reXiaoCategories.size()) {
                currPosition = 0;
                selectItem = new CouponCategory();
            } else {
                selectItem = reXiaoCategories.get(currPosition);
            }
            int index = -1;
            CouponCategory item;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                String categoryId = item.getId();
                if (!thirdCouponCategories.containsKey(categoryId))
                    thirdCouponCategories.put(categoryId, new ArrayList<Coupon>());
                // A null id in the new list throws here.
                if (categoryId.equals(selectItem.getId())) {
                    index = i;
                }
            }
            // Index -1 means no match. Then the old position is clamped, so current 7 with a
            // five-item list gives index 4.
            if (index == -1) {
                // With an empty list, list.size() - 1 is -1, so index stays -1 and setCurrentItem
                // receives it.
                try{
                    index = currPosition > list.size() - 1 ? list.size() - 1
                        : currPosition;
                }catch(Exception exception){
                    
                }
            }
            
            // list must be a different object from reXiaoCategories, because clearing first would
            // empty it too.
            reXiaoCategories.clear();
            reXiaoCategories.addAll(list);
            mAdapetr.setData(list);
            updateView(index);
        }
    }

    private void updateView(int index) {
        if (mAdapetr != null) {
            // Refreshes the pages, rebinds the tabs so their titles match the new data, then
            // selects the chosen page.
            mAdapetr.notifyDataSetChanged();
            mTabLayout.setViewPager(mViewPager);
            mViewPager.setCurrentItem(index);
        }
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mViewPager.removeOnPageChangeListener(mPageListener);
        // Static SDK call made after the listener is removed; it is not tied to this view
        // instance.
        AlibcTradeSDK.destory();
    }
}
