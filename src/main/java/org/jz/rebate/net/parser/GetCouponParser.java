/*
 * Maps each element of a coupon list response to a Coupon bean. It relies on the inherited
 * envelope handling for the success check, decryption and extraction of the list array. Every
 * field is read with optString or optInt, so an element missing any key still yields a bean with
 * empty strings or 0. Only an element that is not a JSON object aborts the whole list with a
 * JSONException. No version is saved for coupons, so the timestamp the base class records is never
 * stored through this parser.
 */
package org.jz.rebate.net.parser;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.rebate.bean.Coupon;

public class GetCouponParser extends LYBaseJsonParserUtils<Coupon> {
    private static final String TAG = "GetCouponJsonParser";
    /**
     * Shared instance, created eagerly; GetCouponRequest reaches it through getInstance.
     */
    private static GetCouponParser sInstance = new GetCouponParser();

    public static GetCouponParser getInstance() {
        return sInstance;
    }

    @Override
    public List<Coupon> parseJson(String content) throws JSONException {

        Log.d(TAG, "content:" + content);

        return super.parseJson(content);
    }

    /**
     * Values that look numeric, such as the final price, volume and counts, are kept as strings
     * exactly as the server sends them. Only userType is converted, and it becomes 0 when absent
     * or not numeric.
     */
    @Override
    public Coupon creatBean(String curJsonS) throws JSONException {
        JSONObject jsonObject = new JSONObject(curJsonS);
        Coupon item = new Coupon();
        item.setSmallImages(jsonObject.optString(JsonConstants.SMALL_IMAGES));
        item.setShopTitle(jsonObject.optString(JsonConstants.SHOP_TITLE));
        item.setUserType(jsonObject.optInt(JsonConstants.USER_TYPE));
        item.setTitle(jsonObject.optString(JsonConstants.TITLE));
        item.setZkFinalPrice(jsonObject.optString(JsonConstants.ZK_FINAL_PRICE));
        item.setTitle(jsonObject.optString(JsonConstants.TITLE));
        item.setNick(jsonObject.optString(JsonConstants.NICK));
        item.setSellerId(jsonObject.optString(JsonConstants.SELLER_ID));
        item.setVolume(jsonObject.optString(JsonConstants.VOLUME));
        item.setPictUrl(jsonObject.optString(JsonConstants.PICT_URL));
        item.setItemUrl(jsonObject.optString(JsonConstants.ITEM_URL));
        item.setCouponTotalCount(jsonObject.optString(JsonConstants.COUPON_TOTAL_COUNT));
        item.setCommissionRate(jsonObject.optString(JsonConstants.COMMISSION_RATE));
        item.setCouponInfo(jsonObject.optString(JsonConstants.COUPON_INFO));
        item.setCategory(jsonObject.optString(JsonConstants.CATEGORY));
        item.setNumIid(jsonObject.optString(JsonConstants.NUM_IID));
        item.setCouponRemainCount(jsonObject.optString(JsonConstants.COUPON_REMAIN_COUNT));
        item.setCouponStartTime(jsonObject.optString(JsonConstants.COUPON_START_TIME));
        item.setCouponEndTime(jsonObject.optString(JsonConstants.COUPON_END_TIME));
        item.setCouponClickUrl(jsonObject.optString(JsonConstants.COUPON_CLICK_URL));
        item.setItemDescription(jsonObject.optString(JsonConstants.ITEM_DESCRIPTION));
        return item;
    }

    /**
     * Empty, so the parameterless saveVersion inherited from the base class does nothing for
     * coupons.
     */
    @Override
    public void saveVersion(long timestamp) {
    }
}
