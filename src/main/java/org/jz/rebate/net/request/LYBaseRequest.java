/*
 * Shared base for the app's Volley requests. parseNetworkResponse decodes the body, validates it
 * and calls the subclass's parse. For a non-null result it runs updateDB, updateCache and
 * saveTimeStamp in that order before wrapping the result. Volley then hands the result to
 * deliverResponse, which forwards it to the subclass's listener, or hands the error to the error
 * listener given to the constructor. Subclasses therefore finish their storage work before their
 * listener sees the data.
 */
package org.jz.rebate.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.jz.rebate.net.parser.JsonConstants;

public abstract class LYBaseRequest<T> extends Request<T> {
    private static final String TAG = "LYBaseRequest";
    private static final int RETRY_RETRIES = 1;

    /**
     * Fallback for subclasses that take no error listener. It only logs the error together with
     * the URL held in mUrl.
     */
    protected static Response.ErrorListener mDefaultErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "error msg: " + error.toString() + "|url:" + mUrl);
        }
    };

    private static String mUrl;

    public LYBaseRequest(int method, String url,Response.ErrorListener listener) {
        super(method, url,listener);
        mUrl = url;

        // Timeout of 25000 ms with one retry after the first attempt. With Volley's default
        // backoff multiplier of 1, the retry's timeout grows to 50000 ms.
        setRetryPolicy(new DefaultRetryPolicy(25000, RETRY_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    @Override
    protected void deliverResponse(final T response) {

        final Response.Listener<T> target = getListener();
        // A subclass that returns null from getListener drops the result without notice.
        if (target != null) {
            target.onResponse(response);
        }

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        String data = getJsonFromResponse(response);
        T initData = doParse(data);
        // Null covers an empty body, a failed success check and any subclass parse that gave up.
        // All of these become a ParseError.
        if (initData == null) {
            result = Response.error(new ParseError(response));
        } else {
            // These run before delivery, so storage is finished when the listener is called. They
            // are skipped entirely on a parse failure.
            updateDB(initData);
            updateCache(initData);
            saveTimeStamp();
            // parseCacheHeaders builds Volley's cache entry from the response headers.
            result = Response.success(initData, HttpHeaderParser.parseCacheHeaders(response));
        }
        return result;
    }

    private String getJsonFromResponse(NetworkResponse response) {
        // Starts empty, so a missing response or body reads as no data and doParse rejects it.
        String data = "";
        if (response != null && response.data != null) {
            try {
                // Decodes with the charset named in the response headers, which Volley defaults to
                // ISO-8859-1 when none is given. If the named charset is unsupported, the platform
                // default is used.
                data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                data = new String(response.data);
            }
        }

        return data;
    }

    protected abstract Response.Listener<T> getListener();

    private T doParse(String json) {
        Log.d(TAG, "Request url: " + getUrl() + " Do parse json: " + json);
        if (TextUtils.isEmpty(json)) {
            Log.i(TAG, "not receive the response data");
            return null;
        }
        if (!validateResponseSuccess(json)) {
            Log.i(TAG, "receive the response not success");
            return null;
        }

        // The subclass parse receives the same text that was just validated here.
        return parse(json);
    }

    private boolean validateResponseSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Accepts either a true success flag or a message equal to Success exactly. Unparsable
            // JSON counts as failure rather than throwing.
            if (jsonObject.optBoolean(JsonConstants.SUCCESS)
                    || jsonObject.optString(JsonConstants.MESSAGE).equals("Success")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected abstract T parse(String json);

    protected void updateDB(T t) {
    }

    protected void updateCache(T t) {
    }

    protected abstract void saveTimeStamp();
}
