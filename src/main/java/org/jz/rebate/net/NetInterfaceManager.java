/*
 * Builds parameter sets for the coupon server's endpoints and queues the matching Volley requests
 * on one shared queue. Each public request method builds a RequestParams for a ServerApi entry,
 * wraps it with the caller's listeners in a request object, and adds it to the queue. Results
 * reach the caller only through those listeners. Every parameter set carries the same device and
 * app fields, and the category and coupon-list sets also send a stored timestamp as ver.
 */
package org.jz.rebate.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.jz.rebate.activity.BaseApplication;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.bean.CouponDetail;
import org.jz.rebate.net.request.CouponCategoryRequest;
import org.jz.rebate.net.request.CouponDetailRequest;
import org.jz.rebate.net.request.GetCouponRequest;
import org.jz.rebate.net.request.GetTaobaoKeyRequest;
import org.jz.rebate.net.request.RequestParams;
import org.jz.rebate.utils.PreferanceUtil;

public class NetInterfaceManager {
	/**
	 * Created when the class is first loaded, so BaseApplication.getInstance must already return
	 * the application by then, because the constructor builds the queue from it.
	 */
	private static NetInterfaceManager sManager = new NetInterfaceManager();
	private RequestQueue mQueue;
	public static final String UTF_8 = "utf-8";
	/**
	 * Sent as a string for the page size of both coupon lists and coupon details.
	 */
	public static final String PAGE_SIZE = "20";

	private NetInterfaceManager() {
		mQueue = Volley.newRequestQueue(BaseApplication.getInstance());
	}

	public static NetInterfaceManager getInstance() {
		return sManager;
	}

	public void requestTaobaoKey(Response.Listener<String> listener) {
		RequestParams params = createCategoryParams(ServerApi.TAOBAO_KEY);
		GetTaobaoKeyRequest getTaobaoKeyRequest = new GetTaobaoKeyRequest(params, listener);
		mQueue.add(getTaobaoKeyRequest);
	}
	
	public void requestCouponCategory(Response.Listener<List<CouponCategory>> listener, Response.ErrorListener errorListener, CouponCategoryRequest.UpdataCallback callback) {
		RequestParams params = createCategoryParams(ServerApi.CATEGORY);
		CouponCategoryRequest request = new CouponCategoryRequest(params, listener, errorListener, callback);
		mQueue.add(request);
	}

	/**
	 * Serves both the TAOBAO_KEY and CATEGORY requests; ver comes from the stored long under
	 * timestamp_category.
	 */
	private RequestParams createCategoryParams(ServerApi serverApi) {
		Context context = BaseApplication.getInstance();
		RequestParams params = new RequestParams(serverApi);
		params.addDeviceName();
		params.addOsVersion();
		params.addAppKEY();
		params.addAppVersion();
		params.addChannel(context);
		params.addClentType();
		params.addImei(context);
		params.addPkGName(context);
		params.putValue("ver", String.valueOf(PreferanceUtil.getNoRecoveryLong("timestamp_category")));
		return params;
	}
	
	public void requestCoupons(Response.Listener<List<Coupon>> listener, Response.ErrorListener errorListener, String cat, String parentCat, String keyword, int pageNum) {
		RequestParams params = createGetCouponParams(cat, parentCat, keyword, pageNum);
		GetCouponRequest request = new GetCouponRequest(params, listener, errorListener);
		mQueue.add(request);
	}
	
	private RequestParams createGetCouponParams(String cat, String parentCate, String keyWord, int pageNum){
		Context context = BaseApplication.getInstance();
		RequestParams params = new RequestParams(ServerApi.COUPON);
		// Null and empty filters are both left out, so a call with no cat, parentCat or keyword
		// sends only paging and device fields.
		if (!TextUtils.isEmpty(cat)) {
			params.addCat(cat);
		}
		if (!TextUtils.isEmpty(parentCate)) {
			params.addParentCat(parentCate);
		}
		if (!TextUtils.isEmpty(keyWord)) {
			params.addQueryKeyword(keyWord);
		}
		params.addPageNum(pageNum);
		params.addPageSize(PAGE_SIZE);
		params.addDeviceName();
		params.addOsVersion();
		params.addAppKEY();
		params.addAppVersion();
		params.addChannel(context);
		params.addClentType();
		params.addImei(context);
		params.addPkGName(context);
		// Uses its own stored timestamp key, separate from the category one.
		params.putValue("ver", String.valueOf(PreferanceUtil.getNoRecoveryLong("timestamp_get_coupon")));
		return params;
	}
	
	public void requestCouponDetail(Response.Listener<CouponDetail> listener, Response.ErrorListener errorListener, String itemId, String couponUrl){
		RequestParams params = createCouponDetailParams(itemId, couponUrl);
		CouponDetailRequest request = new CouponDetailRequest(params, listener, errorListener);
		mQueue.add(request);
		
	}
	
	
	/**
	 * Unlike the list builders, this adds no ver field.
	 */
	private RequestParams createCouponDetailParams(String itemId, String couponUrl){
		Context context = BaseApplication.getInstance();
		RequestParams params = new RequestParams(ServerApi.COUPON_DETAIL);
		params.addItemId(itemId);
		params.addCouponUrl(couponUrl);
		params.addPageSize(PAGE_SIZE);
		params.addDeviceName();
		params.addOsVersion();
		params.addAppKEY();
		params.addAppVersion();
		params.addChannel(context);
		params.addClentType();
		params.addImei(context);
		params.addPkGName(context);
		return params;
	}

}
