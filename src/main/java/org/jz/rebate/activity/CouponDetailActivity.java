/*
 * Shows one coupon item. It reads the item id, coupon URL and category from the launching Intent,
 * then requests the item's detail and a recommended coupon list through NetInterfaceManager. From
 * the responses it fills the title, prices, coupon panel, image banner and recommendation grid.
 * onCreate fixes the setup order: views and the adapter exist before the requests that write into
 * them, and the trade parameters exist before the click listeners that use them. Buttons open the
 * coupon URL through the Alibc trade SDK, copy the getTbPwd() value, or show a dialog with
 * shareable text built from the loaded detail; tapping a grid item opens another instance of this
 * screen.
 */
package org.jz.rebate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jz.rebate.R;
import org.jz.rebate.adapter.CouponsAdapter;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponDetail;
import org.jz.rebate.manager.CouponViewManager;
import org.jz.rebate.manager.TaoBaoKeTradeCallback;
import org.jz.rebate.net.NetInterfaceManager;
import org.jz.rebate.utils.BannerImageLoader;
import org.jz.rebate.utils.ClipboardUtil;
import org.jz.rebate.utils.Statistics;
import org.jz.rebate.utils.TaoBaoKeUtil;
import org.jz.rebate.view.CouponGridView;
import org.jz.rebate.view.LoadingDialogUtil;

public class CouponDetailActivity extends BaseActivity {

    /**
     * Delay between banner pages, in milliseconds, as passed to setDelayTime.
     */
    public static final int REPEAT_TIME = 5000;
    private ImageView back;
    private ImageView share;
    private Banner banner;
    private TextView title;
    private TextView prise;
    private TextView realPrise;
    private TextView volume;
    private View couponLayout;
    private TextView couponFinish;
    private TextView couponAmount;
    private TextView couponTime;
    private TextView liJiLingQuan;
    private TextView lingQuan;
    private CouponGridView gridView;
    private TextView tKLLingQuan;

    /**
     * Both come from the Intent. couponUrl is the page gotoTaobaoPage opens; if it is null or
     * empty, that method only shows a toast.
     */
    private String itemId;
    private String couponUrl;

    /**
     * Backing list shared with the adapter. initData appends to it in place, so the grid shows new
     * rows once notifyDataSetChanged is called.
     */
    private List<Coupon> coupons = new ArrayList<>();
    private CouponsAdapter adapter;
    /**
     * Null until the detail response arrives. The share and copy buttons check it first because
     * the dialog and price helpers read its fields.
     */
    private CouponDetail couponDetail;
    private Dialog progressDialog;
    private Activity activity;
    private String cat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs its findViewById calls.
        setContentView(R.layout.detail_layout);
        canSlipFinish = true;
        // The dialog is created first so showDialog and dismissDialog have an instance when
        // callbacks or clicks reach them.
        initDialog();
        initArguments();
        initView();
        initTaobao();
        // The requests go out only after initView, because their callbacks write to the views and
        // the adapter. initTaobao runs before initListener, so no click can reach AlibcTrade.show
        // with null parameters.
        initData();
        initListener();
    }

    private void initDialog() {
        progressDialog = LoadingDialogUtil.getInstance().createLoadingDialog(this,R.string.loading);
    }

    private void showDialog(){
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void dismissDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void initArguments() {
        Intent intent = getIntent();
        itemId = intent.getStringExtra("item_id");
        couponUrl = intent.getStringExtra("coupon_url");
        cat = intent.getStringExtra("cat");
    }

    private void initView() {
        activity = this;
        back = (ImageView) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        banner = (Banner) findViewById(R.id.banner);
        title = (TextView) findViewById(R.id.title);
        prise = (TextView) findViewById(R.id.prise);
        realPrise = (TextView) findViewById(R.id.real_prise);
        volume = (TextView) findViewById(R.id.volume);
        couponLayout = findViewById(R.id.coupon_layout);
        couponFinish = (TextView) findViewById(R.id.coupon_finish);
        couponAmount = (TextView) findViewById(R.id.coupon);
        couponTime = (TextView) findViewById(R.id.youxiaoqi);
        liJiLingQuan = (TextView) findViewById(R.id.li_ji_ling_quan);
        tKLLingQuan = (TextView) findViewById(R.id.tao_kou_ling_ling_quan);
        lingQuan = (TextView) findViewById(R.id.ling_quan);
        gridView = (CouponGridView) findViewById(R.id.recommend_gridview);
        adapter = new CouponsAdapter(this,coupons,CouponViewManager.COUPON_TYPE_TOP_NORMAL);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // Spacing and margins are dp values converted to pixels and truncated by the int cast; at
        // density 3.0, 7 dp gives 21 px and the 9 dp margin gives 27 px.
        gridView.setVerticalSpacing((int)(7*density));
        gridView.setHorizontalSpacing((int)(8*density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int) (9 * density);
        params.setMargins(margin, 0, margin, 0);
        gridView.setLayoutParams(params);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(mOnItemClickListener);

        // The banner's height is set to the screen width, so the images fill a square area.
        WindowManager manager = getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        banner.setLayoutParams(layoutParams);
    }

    private void initTaobao() {
        // These three objects are built once and reused by every gotoTaobaoPage call.
        alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
        //用户传递的私有淘客参数， 使用参数中的淘客code进行淘客跟踪
        String adzoneid = TaoBaoKeUtil.getInstance().getAdzoneid();
        String appKey = TaoBaoKeUtil.getInstance().getAppKey();

        // The pid is the configured prefix followed by the adzone id, and subPid reuses the same
        // value.
        String pid = TaoBaoKeUtil.getInstance().getPidPrefix() + adzoneid;
        alibcTaokeParams = new AlibcTaokeParams();

        alibcTaokeParams.adzoneid = adzoneid;
        alibcTaokeParams.pid = pid;
        alibcTaokeParams.subPid = alibcTaokeParams.pid;
        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey", appKey);
    }

    private void initData() {
        // Both requests dismiss the same loading dialog from their callbacks. A null detail
        // response leaves the views with their layout defaults and couponDetail stays null.
        NetInterfaceManager.getInstance().requestCouponDetail(new Response.Listener<CouponDetail>() {
            @Override
            public void onResponse(CouponDetail response) {
                if(response != null) {
                    bindDetailInfo(response);
                }
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        },itemId, couponUrl);

        // Rows are only appended, never cleared, so the grid holds what this one request returned;
        // a null or empty list leaves it unchanged.
        NetInterfaceManager.getInstance().requestCoupons(new Response.Listener<List<Coupon>>() {
            @Override
            public void onResponse(List<Coupon> response) {
                if(response != null  && response.size() > 0) {
                    coupons.addAll(response);
                    adapter.notifyDataSetChanged();
                }
                dismissDialog();
            }
        },null,"999",null  ,null,1);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Starts a new instance of this activity with the three extras that initArguments
            // reads, stacking the tapped coupon on top of the current one.
            Intent intent = new Intent(CouponDetailActivity.this,CouponDetailActivity.class);
            Coupon coupon = getClickCoupon(position);
            intent.putExtra("item_id",coupon.getNumIid());
            intent.putExtra("coupon_url", coupon.getCouponClickUrl());
            intent.putExtra("cat", coupon.getCategory());
            startActivity(intent);
        }
    } ;

    private Coupon getClickCoupon(int position) {
        return adapter.getItem(position);
    }

    private void bindDetailInfo(CouponDetail response) {
        couponDetail = response;
        title.setText(couponDetail.getTitle());
        prise.setText(metgeString("天猫价   ¥",subZeroAndDot(couponDetail.getZkFinalPrice())));
        realPrise.setText(subZeroAndDot(getRealPrise(couponDetail)));
        volume.setText(metgeString("包邮  月销",couponDetail.getVolume()));
        // A total coupon count of zero gives the panel its finished background and hides the
        // amount, validity and claim views; otherwise it shows the amount and the start-end
        // validity text.
        if(Integer.valueOf(couponDetail.getCouponTotalCount()) == 0){
            couponLayout.setBackgroundResource(R.drawable.quan_detail_finish);
            couponFinish(true);
        }else{
            couponLayout.setBackgroundResource(R.drawable.quan_detail);
            couponAmount.setText(metgeString(String.valueOf(couponDetail.getCouponAmount()),"元优惠券"));
            StringBuffer termOfValidiy = new StringBuffer();
            termOfValidiy.append("使用期限: ")
                    .append(couponDetail.getCouponStartTime())
                    .append("-")
                    .append(couponDetail.getCouponEndTime());
            couponTime.setText(termOfValidiy);
            couponFinish(false);
        }
        // initBanner reads the couponDetail field, so it runs only after that field is assigned
        // above.
        initBanner();
    }

    /**
     * Toggles four views as a group: true shows only the finished label, and false hides it and
     * shows the amount, validity and claim button.
     */
    private void couponFinish(boolean isFinish) {
        if(isFinish){
            couponFinish.setVisibility(View.VISIBLE);
            couponAmount.setVisibility(View.GONE);
            couponTime.setVisibility(View.GONE);
            liJiLingQuan.setVisibility(View.GONE);
        }else{
            couponFinish.setVisibility(View.GONE);
            couponAmount.setVisibility(View.VISIBLE);
            couponTime.setVisibility(View.VISIBLE);
            liJiLingQuan.setVisibility(View.VISIBLE);
        }
    }

    private String metgeString(String prefix, String suffix){
        return new StringBuffer().append(prefix).append(suffix).toString();
    }

    /**
     * With coupons left, the result is the final price minus the integer coupon amount, using
     * BigDecimal subtraction. For example, "29.9" and 10 give 19.9, returned as "19.9". With none
     * left, the final price string is returned unchanged. Double.valueOf throws
     * NumberFormatException if the price text is not numeric.
     */
    private String getRealPrise(CouponDetail bean) {
        String zkFinalPrice;
        if(Integer.valueOf(couponDetail.getCouponTotalCount()) == 0){
            zkFinalPrice = bean.getZkFinalPrice();
        }else{
            int couponInt = bean.getCouponAmount();
            BigDecimal zkPrise = BigDecimal.valueOf(Double.valueOf(bean.getZkFinalPrice()));
            BigDecimal coupon = BigDecimal.valueOf(couponInt);
            zkFinalPrice = String.valueOf(zkPrise.subtract(coupon).doubleValue());
        }
        return zkFinalPrice;
    }

    /**
     * string format
     * 如果s中包含"."则去掉末尾的0；反之还是原字符串
     */
    public String subZeroAndDot(String s) {
        // Trims only when a dot appears after the first character. "12.50" becomes "12.5", "12.00"
        // becomes "12." and then "12", and "100" is unchanged because it has no dot.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    private void initBanner() {
        // The small image list is used when it has entries; otherwise the single main picture URL
        // is the only page.
        List<String> images = new ArrayList<>();
        List<String> smallImages = couponDetail.getSmallImages();
        String pictUrl = couponDetail.getPictUrl();
        // With no images at all, the banner is never started. getSmallImages must return a list,
        // because isEmpty is called on it directly.
        if(smallImages.isEmpty() && TextUtils.isEmpty(pictUrl)) {
            return;
        }
        if (smallImages.isEmpty()) {
            images.add(pictUrl);
        } else {
            images = smallImages;
        }
        banner.setImages(images).setDelayTime(REPEAT_TIME).setBannerStyle(BannerConfig.NOT_INDICATOR).setImageLoader(new BannerImageLoader()).start();
        banner.updateBannerStyle(BannerConfig.NOT_INDICATOR);
    }

    private void initListener() {
        back.setOnClickListener(onClickListener);
        share.setOnClickListener(onClickListener);
        liJiLingQuan.setOnClickListener(onClickListener);
        tKLLingQuan.setOnClickListener(onClickListener);
        lingQuan.setOnClickListener(onClickListener);
    }


    /**
     * Built by initTaobao during onCreate and passed unchanged to each AlibcTrade.show call.
     */
    private AlibcShowParams alibcShowParams;
    private Map<String, String> exParams;
    private AlibcTaokeParams alibcTaokeParams;

    private void gotoTaobaoPage() {
        // The dialog is shown before the URL check, so the error path dismisses it again. On the
        // success path it stays up until onPause dismisses it.
        showDialog();
        if(TextUtils.isEmpty(couponUrl)){
            Toast.makeText(this, R.string.url_error,Toast.LENGTH_SHORT).show();
            dismissDialog();
            return;
        }
        // String.valueOf turns a null category into the text "null" instead of throwing.
        Statistics.onEvent(this,"shopping_goods_click",String.valueOf(cat));
        AlibcTrade.show(this, new AlibcPage(couponUrl), alibcShowParams, alibcTaokeParams, exParams, new TaoBaoKeTradeCallback());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading dialog opened by gotoTaobaoPage is removed here, so it is not still up when
        // the user comes back.
        dismissDialog();
    }

    private void showTaoKouLingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.detail_tao_kou_ling_dialog, null);
        TextView content = (TextView) v.findViewById(R.id.tao_kou_ling_content);
        // Kept final so the copy handler copies the same text that the dialog displays.
        final StringBuffer tKLContent = new StringBuffer();
        tKLContent.append(couponDetail.getTitle())
                .append("\n【在售价】")
                .append(subZeroAndDot(couponDetail.getZkFinalPrice()))
                .append("元\n")
                .append("【券后价】")
                .append(subZeroAndDot(getRealPrise(couponDetail)))
                .append("元\n")
                .append("---------------------------\n")
                .append("复制这条信息，")
                .append(couponDetail.getTbPwd())
                .append("，打开淘宝领券");
        content.setText(tKLContent);
        TextView btn_sure = (TextView) v.findViewById(R.id.tao_kou_ling_copy);
        ImageView btn_cancel = (ImageView) v.findViewById(R.id.tao_kou_ling_close);
        // 显示对话框
        final Dialog dialog = builder.create();
        // The custom view is set only after show(), because the AlertDialog installs its own
        // layout when first shown and would replace an earlier setContentView.
        dialog.show();
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Copies the whole shared text, price lines included, and then confirms with a
                // toast.
                ClipboardUtil.getInstance().copy(activity, tKLContent.toString(), null);
                Toast.makeText(activity,R.string.tao_kou_ling_shared,Toast.LENGTH_SHORT).show();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.share:
                    // Nothing to share until the detail has loaded.
                    if (couponDetail == null) {
                        break;
                    }
                    showTaoKouLingDialog();
                    break;
                // Both claim buttons take the same path to the trade page.
                case R.id.ling_quan:
                case R.id.li_ji_ling_quan:
                    gotoTaobaoPage();
                    break;
                case R.id.tao_kou_ling_ling_quan:
                    if (couponDetail == null) {
                        break;
                    }
                    String msg = activity.getResources().getString(R.string.tao_kou_ling_copy);
                    // Copies only the getTbPwd() value, with the tao_kou_ling_copy string passed
                    // as the message.
                    ClipboardUtil.getInstance().copy(activity, couponDetail.getTbPwd(), msg);
                    break;
            }
        }
    };
}
