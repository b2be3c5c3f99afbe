/*
 * Volley GET that fetches the adzoneid value, hands it to the listener and saves it in
 * preferences. parse unwraps the envelope the same way as the detail request. optString gives an
 * empty string for a missing key, so a successful response without the key still succeeds with an
 * empty value. updateDB then leaves the stored value alone.
 */
package org.jz.rebate.net.request;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.rebate.net.parser.JsonConstants;
import org.jz.rebate.utils.AESEncryptUtil;
import org.jz.rebate.utils.PreferanceUtil;

public class GetTaobaoKeyRequest extends LYBaseRequest<String> {
    private Response.Listener<String> mListener;
    private RequestParams mParams;

    public GetTaobaoKeyRequest(RequestParams params,Response.Listener<String> listener) {
        // No error listener is taken; failures go to the shared default one, which only logs.
        super(Request.Method.GET, params.getUrl(),mDefaultErrorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected String parse(String response) {

        String  item = null;
        try {
            JSONObject data = new JSONObject(response);
            if (!data.optBoolean(JsonConstants.SUCCESS)) {
                return null;
            }

            String dataJsonString = data.optString(JsonConstants.DATA);
            int encrypt = data.optInt(JsonConstants.ENCRYPT);
            if (JsonConstants.ENCRYPT_TRUE == encrypt) {
                dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
            }

            data = new JSONObject(dataJsonString);
            // A missing key gives an empty string, never null. Only a rejected or malformed
            // response yields null and a ParseError.
            item = data.optString(JsonConstants.ADZONEID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return mListener;
    }

    @Override
    protected void updateDB(String adzoneid) {
        // Skipping empty values keeps a previously saved adzoneid when the server omits it.
        if(!TextUtils.isEmpty(adzoneid)){
            PreferanceUtil.setAdzoneid(adzoneid);
        }
    }

    @Override
    protected void updateCache(String response) {
        super.updateCache(response);
    }

    @Override
    protected void saveTimeStamp() {

    }
}
