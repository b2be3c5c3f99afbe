/*
 * Runs a coupon search screen. A keyword comes from the edit box, the keyboard's search action or
 * a tapped history chip, and goes through startSearch. startSearch checks the keyword, hides the
 * history panel, shows the loading dialog, requests page 1 and saves the keyword to
 * SearchHistoryManager on a background thread. Pulling up on BGARefreshLayout requests pageNum
 * after a one-second delay and appends the results. The searchCoupons list backing the adapter,
 * pageNum and the loadMore flag are shared by both response listeners and mErrorListener. initView
 * must run before initHistoryBean, because the latter touches the views that initView looks up.
 */
package org.jz.rebate.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Timer;
import java.util.TimerTask;

import org.jz.rebate.R;
import org.jz.rebate.adapter.CouponsAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.SearchHistory;
import org.jz.rebate.db.SearchHistoryManager;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.utils.Statistics;
import org.jz.rebate.view.AutoLinearLayout;
import org.jz.rebate.view.AutoTextView;
import org.jz.rebate.view.HeaderGridView;
import org.jz.rebate.view.LoadingDialogUtil;

/**
 * 搜索商品页面
 */
public class SearchCouponActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private Context context;

    /**
     * Created while the activity is constructed, so it is bound to the main looper, and runnables
     * posted by initHistoryBean run on the UI thread after the current message finishes.
     */
    private Handler searchHistoryHandler = new Handler();

    private EditText searchEditText;
    private ImageView deleteText;
    private TextView searchBtn;

    /**
     * Replaced wholesale by each initHistoryBean run and emptied by the delete-history button.
     */
    private List<SearchHistory> searchHistories = new ArrayList<>();

    private ImageView searchHistoryDelete; // 删除搜索历史
    private TextView searchHistoryHint; // 历史搜索提醒
    private AutoLinearLayout searchHistoryLinearLayout; // 历史搜索容器
    private View searchHistoryLayout; // 历史搜索布局

    private BGARefreshLayout searchRefreshLayout; // 搜素的刷新布局
    private HeaderGridView searchResultGridView;
    private CouponsAdapter searchCouponsAdapter;
    /**
     * The same instance is handed to the adapter, so it is only mutated in place (clear/addAll)
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private ArrayList<Coupon> searchCoupons = new ArrayList<>();

    private RelativeLayout noNetView;
    private Dialog progressDialog;

    /**
     * Next page that load-more asks for: it becomes 2 after a non-empty first page and rises by
     * one after each non-empty load-more, so after search, then one load-more, it is 3.
     */
    private int pageNum = 1;
    /**
     * Set while a load-more request is pending so repeated pull-ups don't stack requests; cleared
     * by the load-more success listener and by mErrorListener.
     */
    private boolean loadMore = false;

    public static final String NULL_STRING = "";
    public static final String NULL_SPACE = " ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        canSlipFinish = true;
        initDialog();
        initView();
        // Must follow initView, since initHistoryBean hides searchRefreshLayout and fills the
        // history views, which are still null before then.
        initHistoryBean();
    }

    private void initView() {
        context = this;
        searchEditText = (EditText) this.findViewById(R.id.search_inputview);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(mWatcher);
        // Only schedules the keyboard toggle; it fires 400 ms later on a Timer thread.
        showSoftInputFromWindow();
        deleteText = (ImageView) this.findViewById(R.id.search_history_clean);
        searchBtn = (TextView) this.findViewById(R.id.start_search);
        searchHistoryLayout = this.findViewById(R.id.search_history_layout);
        searchHistoryHint = (TextView) this.findViewById(R.id.search_history_hint);
        searchHistoryDelete = (ImageView) this.findViewById(R.id.search_history_delete);
        searchHistoryLinearLayout = (AutoLinearLayout) this.findViewById(R.id.search_history_linearlayout);

        searchRefreshLayout = (BGARefreshLayout) this.findViewById(R.id.refreshLayout);
        // Only pull-up loading is used, which is why onBGARefreshLayoutBeginRefreshing is empty.
        searchRefreshLayout.setPullDownRefreshEnable(false);
        searchRefreshLayout.setDelegate(this);
        searchRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        searchCouponsAdapter = new CouponsAdapter(this, searchCoupons, CouponViewManager.COUPON_TYPE_SEARCH);
        searchCouponsAdapter.setRefreshLayout(searchRefreshLayout);

        searchResultGridView = (HeaderGridView) this.findViewById(R.id.search_result_listview);
        // The inflated header is added at zero height inside a wrapper, so it takes no visible
        // space but still counts as a header, which getClickCoupon has to offset.
        View headView = LayoutInflater.from(context).inflate(R.layout.second_headview, null);
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        linearLayout.addView(headView, lp);
        searchResultGridView.addHeaderView(linearLayout);
        // Spacing and margins are given in dp and converted with the screen density, e.g. density
        // 2.0 gives 14 px vertical spacing, 16 px horizontal spacing and 18 px side margins.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        searchResultGridView.setVerticalSpacing((int) (7 * density));
        searchResultGridView.setHorizontalSpacing((int) (8 * density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int) (9 * density);
        params.setMargins(margin, 0, margin, 0);
        searchResultGridView.setLayoutParams(params);
        searchResultGridView.setAdapter(searchCouponsAdapter);
        noNetView = (RelativeLayout) findViewById(R.id.no_net_layout);
        deleteText.setOnClickListener(mClickListener);
        searchBtn.setOnClickListener(mClickListener);
        searchHistoryDelete.setOnClickListener(mClickListener);
        searchResultGridView.setOnItemClickListener(mItemClickListener);
        noNetView.setOnClickListener(mClickListener);
    }

    /**
     * 检测搜索内容是否为空或只含空格
     */
    public boolean isBlankSpace(String inputCh) {
        // Only the plain space character is stripped, so "   " counts as blank but a tab or
        // newline does not, unlike the trim() check in startSearch.
        return TextUtils.isEmpty(inputCh) || TextUtils.isEmpty(inputCh.replace(NULL_SPACE,NULL_STRING));
    }


    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search IME action starts a search; returning false leaves the event to the
            // default handling as well.
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
            }
            return false;
        }
    };

    /**
     * 搜索的TextWatcher
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For non-blank text, every change shows the clear icon and reloads history, which
            // also hides the result list.
            if (isBlankSpace(s.toString())) {
                deleteText.setVisibility(View.GONE);
            } else {
                deleteText.setVisibility(View.VISIBLE);
                initHistoryBean();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 设置视图的点击事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Retry path after a failed search: it hides both panels and searches again with
                // whatever text is currently in the box.
                case R.id.no_net_layout:
                    searchHistoryLayout.setVisibility(View.GONE);
                    searchRefreshLayout.setVisibility(View.GONE);
                    dismissNoNetView();
                    showDialog();
                    startSearch();
                    break;
                case R.id.search_history_clean:
                    dismissDialog();
                    dismissNoNetView();
                    // setText here fires mWatcher with blank text, which hides the clear icon;
                    // initHistoryBean then shows the history panel again.
                    searchEditText.setText(NULL_STRING);
                    initHistoryBean();
                    break;
                case R.id.start_search:
                    startSearch();
                    break;
                case R.id.search_history_delete:
                    // Clears the in-memory list, the stored rows and the chips together so the
                    // three stay consistent.
                    searchHistories.clear();
                    SearchHistoryManager.getInstance().clean();
                    searchHistoryLinearLayout.removeAllViews();
                    searchHistoryLayout.setVisibility(View.GONE);
                    toast("已经清空搜索历史");
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SearchCouponActivity.this,CouponDetailActivity.class);
            Coupon coupon = getClickCoupon(position);
            intent.putExtra("item_id",coupon.getNumIid());
            intent.putExtra("coupon_url",coupon.getCouponClickUrl());
            intent.putExtra("cat",coupon.getCategory());
            startActivity(intent);
        }
    };

    /**
     * 根据点击位置判断点击的是哪个Coupon
     */
    private Coupon getClickCoupon(int position){
        // Each header is counted as two grid positions, so with one header a click at position 2
        // maps to adapter item 0 and position 5 to item 3.
        int headerViewsCount = searchResultGridView.getHeaderViewCount() * 2;
        int newPosition = position - headerViewsCount;
        return searchCouponsAdapter.getItem(newPosition);
    }

    /**
     * 获取历史搜索Bean
     */
    private void initHistoryBean() {
        // Results are hidden at once, while the history refresh below is posted and runs later on
        // the main thread.
        searchRefreshLayout.setVisibility(View.GONE);
        searchHistoryHandler.post(new Runnable() {
            @Override
            public void run() {
                // The query result replaces searchHistories, and size() is called on it directly;
                // an empty result hides the hint, the delete icon and the whole history panel.
                searchHistories = SearchHistoryManager.getInstance().selectByFilter(null);
                if (searchHistories.size() == 0) {
                    searchHistoryHint.setVisibility(View.GONE);
                    searchHistoryDelete.setVisibility(View.GONE);
                    searchHistoryLayout.setVisibility(View.GONE);
                } else {
                    searchHistoryHint.setVisibility(View.VISIBLE);
                    searchHistoryDelete.setVisibility(View.VISIBLE);
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                }
                // Old chips are removed first so repeated calls (one per keystroke) don't
                // accumulate duplicates.
                searchHistoryLinearLayout.removeAllViews();
                for (SearchHistory bean : searchHistories) {
                    AutoTextView textView = createChildView();
                    textView.setText(bean.getTitle());
                    searchHistoryLinearLayout.addView(textView);
                }
            }
        });
    }
    private AutoTextView.onTextViewClickListener onTextViewClickListener = new AutoTextView.onTextViewClickListener() {

        @Override
        public void onTextViewClick(int pos, String text) {
            // A tapped history chip searches its own text directly rather than the edit box
            // contents.
            startSearch(text);
        }
    };

    /**
     * 动态添加搜索历史子View
     */
    private AutoTextView createChildView() {
        AutoTextView textView = new AutoTextView(context);
        // Tag and id both come from the view's hashCode and are not read elsewhere in this class.
        textView.setTag(textView.hashCode());
        textView.setBackgroundResource(R.drawable.search_history_item_bg);
        textView.setonTextViewClickListener(onTextViewClickListener);
        textView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        // Padding values are raw pixels, not dp, so chips look smaller on denser screens.
        textView.setPadding(40,18,38,20);
        textView.setId(textView.hashCode());
        textView.setTextColor(getResources().getColor(R.color.category_gridview_item_textcolor));
        return textView;
    }

    /**
     * 搜索商品
     */
    private void startSearch() {
        startSearch(searchEditText.getText().toString());
    }

    private void startSearch(String keyword) {
        // trim() removes all leading and trailing characters up to U+0020, so whitespace-only
        // input shows the hint toast and sends no request.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            toast(getString(R.string.search_hint));
        } else {
            closeKeyboard();
            searchHistoryLayout.setVisibility(View.GONE);
            searchRefreshLayout.setVisibility(View.GONE);
            // Puts the keyword into the box for history taps; this also fires mWatcher, which for
            // non-blank text calls initHistoryBean.
            searchEditText.setText(keyword);
            // Moves the cursor to the end of the text that was just set.
            searchEditText.setSelection(searchEditText.getText().length());

            dismissNoNetView();
            showDialog();
            // Always asks for page 1 of the keyword; failures go to mErrorListener, which also
            // handles load-more failures.
            NetInterfaceManager.getInstance().requestCoupons(new Response.Listener<List<Coupon>>() {
                @Override
                public void onResponse(List<Coupon> response) {
                    //关闭刷新
                    searchRefreshLayout.setVisibility(View.VISIBLE);
                    // Both refresh states are ended so a search started while loading more doesn't
                    // leave the footer spinning.
                    searchRefreshLayout.endRefreshing();
                    searchRefreshLayout.endLoadingMore();
                    dismissNoNetView();
                    if (response == null || response.size() == 0) {
                        toast(BaseApplication.getInstance().getString(R.string.no_update_news));
                    } else {
                        // A new keyword's first page replaces the list; load-more asks for page 2.
                        pageNum = 2;
                        searchCoupons.clear();
                        searchCoupons.addAll(response);
                        searchCouponsAdapter.notifyDataSetChanged();
                    }
                    dismissDialog();
                }
            },mErrorListener,null,null,keyword,1);
            // The keyword is stored as soon as the request is sent, without waiting for its
            // outcome, so failed searches also enter history.
            insertDb(keyword);
            Statistics.onEvent(this,"shopping_search_start");
        }
    }
    /**
     * Each call inserts a new row stamped with the current time; the database write runs off the
     * UI thread.
     */
    private void insertDb(final String title) {
        // 入库查询的关键词
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchHistory bean = new SearchHistory();
                bean.setTitle(title);
                bean.setInsertTime(System.currentTimeMillis());
                SearchHistoryManager.getInstance().insert(bean);
            }
        }).start();
    }

    /**
     * 延时开启输入法
     */
    public void showSoftInputFromWindow() {
        // The Timer runs on its own thread; cancelling it inside run() lets that thread end after
        // the single 400 ms task.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 400);
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // 隐藏软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 初始化progressDialog
     */
    private void initDialog() {
        // Created once; showDialog and dismissDialog check isShowing so repeated calls don't
        // double-show or dismiss a hidden dialog.
        progressDialog = LoadingDialogUtil.getInstance().createLoadingDialog(this,R.string.loading);
    }

    /**
     * 显示进度条
     */
    private void showDialog() {
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    private void dismissDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Has the public void method(View) shape that Android's android:onClick attribute requires.
     */
    public void doBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // While a request is pending, further pull-ups fall through and just return true.
        if (!loadMore) {
            loadMore = true;
            // Waits one second before requesting, on a handler bound to the calling (main) thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetInterfaceManager.getInstance().requestCoupons(new Response.Listener<List<Coupon>>() {
                        @Override
                        public void onResponse(List<Coupon> response) {
                            searchRefreshLayout.endLoadingMore();
                            searchRefreshLayout.setVisibility(View.VISIBLE);
                            loadMore = false;
                            dismissDialog();
                            if (response == null || response.size() == 0) {
                                toast(getString(R.string.no_more_news));
                            } else {
                                // pageNum only advances on a non-empty page, so an empty page is
                                // asked for again on the next pull-up.
                                pageNum++;
                                searchCoupons.addAll(response);
                                searchCouponsAdapter.notifyDataSetChanged();
                            }
                        }
                    },mErrorListener,null,null,searchEditText.getText().toString(),pageNum);
                }
            }, 1000);
        }

        // Returning true tells BGARefreshLayout that loading more is in progress; endLoadingMore
        // in the listeners finishes it.
        return true;
    }

    /**
     * 错误监听器
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            loadMore = false;
            // The no-network view replaces the list only when nothing has loaded yet; otherwise
            // existing results stay and only a toast appears.
            if (searchCoupons!= null && searchCoupons.size() == 0) {
                showNoNetView();
                searchRefreshLayout.setVisibility(View.GONE);
            }
            // Tells a missing connection apart from a server or request failure for the toast
            // text.
            if(!NetWorkUtils.getInstance().isAvailable(SearchCouponActivity.this)) {
                toast(getString(R.string.no_network));
            } else {
                toast(getString(R.string.server_error));
            }
        }
    };

    private void toast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    public void showNoNetView() {
        // Guards calls made before initView has looked up the view.
        if(noNetView != null)
            noNetView.setVisibility(View.VISIBLE);
    }

    public void dismissNoNetView() {
        if(noNetView != null && noNetView.getVisibility() == View.VISIBLE)
            noNetView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissing on resume and on pause keeps a dialog from a pending request from lingering
        // across leaving or returning to the screen, e.g. coming back from the detail page.
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

}
