/*
 * Names each server endpoint that RequestParams can be built for, paired with the relative path
 * that getUrl returns.
 */
package org.jz.rebate.net;

public enum ServerApi {
	TAOBAO_KEY("/tb/getAppkeyInfo"),
	CATEGORY("/cps/category"),
	COUPON("/tb/getcoupon"),
	COUPON_DETAIL("/tb/gettbpwd");

	private String mUrl;

	private ServerApi(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
