/*
 * Volley GET that turns one coupon detail response into a CouponDetail for its listener. parse
 * repeats the envelope steps of the list parser itself: it checks success, decrypts data when
 * encrypt is 1, parses the decoded text as an object and copies fields into the bean. Nothing is
 * stored, because the updateDB, updateCache and saveTimeStamp hooks the base calls are all empty.
 * The result reaches only the listener, and a null from parse becomes a ParseError for the error
 * listener.
 */
package org.jz.rebate.net.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jz.rebate.bean.CouponDetail;
import org.jz.rebate.net.parser.JsonConstants;
import org.jz.rebate.utils.AESEncryptUtil;

public class CouponDetailRequest extends LYBaseRequest<CouponDetail> {
    private Response.Listener<CouponDetail> mListener;
    private RequestParams mParams;

    public CouponDetailRequest(RequestParams params,Response.Listener<CouponDetail> listener,Response.ErrorListener errorListener) {
        super(Request.Method.GET, params.getUrl(),errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected CouponDetail parse(String response) {

        CouponDetail item = null;
        try {
            JSONObject data = new JSONObject(response);
            // The base already accepted the body if success was true or message was Success. A
            // body accepted only through the message is rejected here, which returns null and so a
            // ParseError.
            if (!data.optBoolean(JsonConstants.SUCCESS)) {
                return null;
            }

            String dataJsonString = data.optString(JsonConstants.DATA);
            int encrypt = data.optInt(JsonConstants.ENCRYPT);
            if (JsonConstants.ENCRYPT_TRUE == encrypt) {
                dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
            }

            // A JSONException here or earlier leaves item null. A later exception, inside the
            // image loop, returns the partly filled bean.
            data = new JSONObject(dataJsonString);
            item = new CouponDetail();
            item.setNick(data.optString(JsonConstants.NICK));
            item.setPictUrl(data.optString(JsonConstants.PICT_URL));
            item.setProvcity(data.optString(JsonConstants.PROVCITY));
            // A missing or non-array smallImages gives an empty list rather than null, so callers
            // can iterate without a null check.
            JSONArray jsonArray = data.optJSONArray(JsonConstants.SMALL_IMAGES);
            List<String> slist = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    slist.add(jsonArray.getString(i));
                }
            }
            item.setSmallImages(slist);
            item.setSellerId(data.optString(JsonConstants.SELLER_ID));
            item.setTitle(data.optString(JsonConstants.TITLE));
            item.setUserType(data.optInt(JsonConstants.USER_TYPE));
            item.setZkFinalPrice(data.optString(JsonConstants.ZK_FINAL_PRICE));
            item.setVolume(data.optString(JsonConstants.VOLUME));
            // Fields absent from the response become empty strings, and couponAmount and userType
            // become 0.
            item.setTbPwd(data.optString(JsonConstants.TB_PWD));
            item.setCouponTotalCount(data.optString(JsonConstants.COUPON_TOTAL_COUNT));
            item.setCouponAmount(data.optInt(JsonConstants.COUPON_AMOUNT));
            item.setCouponEndTime(data.optString(JsonConstants.COUPON_END_TIME));
            item.setCouponStartTime(data.optString(JsonConstants.COUPON_START_TIME));
            item.setCouponRemainCount(data.optString(JsonConstants.COUPON_REMAIN_COUNT));
            item.setCouponTotalCount(data.optString(JsonConstants.COUPON_TOTAL_COUNT));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    protected Response.Listener<CouponDetail> getListener() {
        return mListener;
    }

    @Override
    protected void updateDB(CouponDetail items) {

    }

    @Override
    protected void updateCache(CouponDetail response) {
    }

    @Override
    protected void saveTimeStamp() {

    }
}
