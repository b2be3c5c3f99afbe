/*
 * Turns a category list response into CouponCategory beans and records the response timestamp in
 * preferences. The base class checks and decrypts the envelope, then calls creatBean once for each
 * list element. saveVersion receives the timestamp the base class kept from the last parse, so it
 * only means something after parseJson has run on the same shared instance.
 */
package org.jz.rebate.net.parser;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.utils.PreferanceUtil;

public class CouponCategoryParser extends LYBaseJsonParserUtils<CouponCategory> {
    private static final String TAG = "CouponCategoryParser";
    /**
     * One shared instance, created eagerly. The base class keeps the last timestamp in a field, so
     * every caller of getInstance sees the timestamp of whichever parse ran last.
     */
    private static CouponCategoryParser sInstance = new CouponCategoryParser();

    public static CouponCategoryParser getInstance() {
        return sInstance;
    }

    @Override
    public List<CouponCategory> parseJson(String content) throws JSONException {

        // Logs the raw body before the base class validates it.
        Log.d(TAG, "content:" + content);

        return super.parseJson(content);
    }

    /**
     * A missing key becomes an empty string, and sort or type becomes 0, rather than failing. Only
     * an element that is not valid JSON throws.
     */
    @Override
    public CouponCategory creatBean(String curJsonS) throws JSONException {
        JSONObject jsonObject = new JSONObject(curJsonS);
        CouponCategory item = new CouponCategory();
        item.setId(jsonObject.optString(JsonConstants.ITEMID));
        item.setName(jsonObject.optString(JsonConstants.NAME));
        item.setCate(jsonObject.optString(JsonConstants.CATE));

        item.setDescription(jsonObject.optString(JsonConstants.DESCRIPTION));
        item.setSort(jsonObject.optInt(JsonConstants.SORT));
        item.setType(jsonObject.optInt(JsonConstants.TYPE));
        item.setKeyWord(jsonObject.optString(JsonConstants.KEYWORD));
        item.setIconUrl(jsonObject.optString(JsonConstants.ICONURL));
        item.setParentId(jsonObject.optString(JsonConstants.PARENTID));
        item.setParentCate(jsonObject.optString(JsonConstants.PARENTCATE));
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        // Stored under the fixed key timestamp_category. The value is 0 when the response carried
        // no timestamp, because optLong defaults to 0.
        PreferanceUtil.setNoRecoveryLong("timestamp_category", timestamp);
    }
}
