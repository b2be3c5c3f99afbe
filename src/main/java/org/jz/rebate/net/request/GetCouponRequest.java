/*
 * Volley GET for one page of coupons. parse hands the body to the shared coupon list parser, and
 * the base delivers the resulting list. A rejected or empty response parses to an empty list,
 * which still counts as success. Malformed JSON yields null and so a ParseError. No coupon data or
 * timestamp is stored.
 */
package org.jz.rebate.net.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.net.parser.GetCouponParser;

public class GetCouponRequest extends LYBaseRequest<List<Coupon>> {
    private Response.Listener<List<Coupon>> mListener;
    private RequestParams mParams;

    public GetCouponRequest(RequestParams params,Response.Listener<List<Coupon>> listener,Response.ErrorListener errorListener) {
        super(Request.Method.GET, params.getUrl(),errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected List<Coupon> parse(String response) {
        List<Coupon> items = null;
        try {
            // parseJson logs the raw body and returns an empty list, not null, for any response
            // without items.
            items = GetCouponParser.getInstance().parseJson(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected Response.Listener<List<Coupon>> getListener() {
        return mListener;
    }

    @Override
    protected void updateDB(List<Coupon> items) {
        if (items != null && items.size() == 0) {

        }
    }

    @Override
    protected void updateCache(List<Coupon> response) {
        // Delegates to the base hook, which does nothing.
        super.updateCache(response);
    }

    @Override
    protected void saveTimeStamp() {
    }
}
