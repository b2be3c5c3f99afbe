/*
 * Volley GET for the category list. parse delegates to the shared category parser. On a non-null
 * result, the base request replaces the category table and then saves the parser's timestamp, all
 * before the listener receives the list. A JSONException yields null, which the base turns into a
 * ParseError for the error listener.
 */
package org.jz.rebate.net.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONException;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.net.parser.CouponCategoryParser;

public class CouponCategoryRequest extends LYBaseRequest<List<CouponCategory>> {
    private Response.Listener<List<CouponCategory>> mListener;

    /**
     * Lets the caller learn that the stored categories were replaced. It is not called when the
     * table is left untouched.
     */
    public interface UpdataCallback {
        void updata();
    }

    private UpdataCallback mUpdataCallback;

    public CouponCategoryRequest(RequestParams params,
                                 Response.Listener<List<CouponCategory>> listener,Response.ErrorListener errorListener, UpdataCallback updataCallback) {
        super(Request.Method.GET, params.getUrl(),errorListener);
        mListener = listener;
        mUpdataCallback = updataCallback;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected List<CouponCategory> parse(String response) {
        List<CouponCategory> items = null;
        try {
            items = CouponCategoryParser.getInstance().parseJson(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected Response.Listener<List<CouponCategory>> getListener() {
        return mListener;
    }

    @Override
    protected void updateDB(List<CouponCategory> items) {
        // An empty list keeps the existing rows, so an empty or rejected response never wipes the
        // table.
        if (items == null || items.size() == 0) {
            return;
        }
        // Clearing before inserting makes the table hold exactly the latest list.
        CouponCategoryManager.getInstance().clean();
        CouponCategoryManager.getInstance().insertList(items);
        if (mUpdataCallback != null) {
            mUpdataCallback.updata();
        }
    }

    @Override
    protected void updateCache(List<CouponCategory> response) {
        super.updateCache(response);
    }

    @Override
    protected void saveTimeStamp() {
        // Runs after updateDB in the base sequence, so the timestamp is saved even when updateDB
        // skipped an empty list. The value is whatever the parser stored during this parse.
        CouponCategoryParser.getInstance().saveVersion();
    }
}
