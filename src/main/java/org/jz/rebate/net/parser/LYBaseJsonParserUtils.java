/*
 * Base for list parsers. getData unwraps a response envelope into its list array, and parse hands
 * each element as text to the subclass's creatBean. The inner timestamp is remembered in
 * mTimestamp so that saveVersion() can later pass it to the subclass's storage. Callers must
 * therefore run parseJson before saveVersion on the same instance.
 */
package org.jz.rebate.net.parser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jz.rebate.utils.AESEncryptUtil;

public abstract class LYBaseJsonParserUtils<T> {
    public static final int COUNT_EMPTY = 0;
    private static final String TAG = "LYBaseParser";
    /**
     * Overwritten only when getData reaches the decoded data object. An empty or unsuccessful
     * response leaves the previous value in place.
     */
    protected long mTimestamp;

    public LYBaseJsonParserUtils() {
    }

    /**
     * Never returns null: every rejected response becomes an empty list. Only malformed JSON
     * throws.
     */
    public List<T> parseJson(String response) throws JSONException {

        JSONArray dataArray = getData(response);
        return parse(dataArray);
    }

    protected List<T> parse(JSONArray dataArray) throws JSONException {
        List<T> items = new ArrayList<>();
        if (dataArray != null) {
            int len = dataArray.length();
            for (int i = 0; i < len; i++) {
                // getString gives the element's JSON text, which creatBean parses again. One bad
                // element throws and discards the whole list.
                items.add(creatBean(dataArray.getString(i)));
            }
        }
        return items;

    }

    protected JSONArray getData(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject data = new JSONObject(response);
        // A missing success key reads as false, which rejects the response.
        if (!data.optBoolean(JsonConstants.SUCCESS)) {
            return null;
        }

        String dataJsonString = data.optString(JsonConstants.DATA);
        int encrypt = data.optInt(JsonConstants.ENCRYPT);
        if (JsonConstants.ENCRYPT_TRUE == encrypt) {
            // Only an encrypt value of exactly 1 triggers decryption.
            dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
        }
        Log.d(TAG, "base dataJsonString:" + dataJsonString);

        data = new JSONObject(dataJsonString);
        mTimestamp = data.optLong(JsonConstants.TIMESTAMP);

        JSONArray dataArray = data
                .optJSONArray(JsonConstants.LIST);
        // An empty list is turned into null, so parse returns an empty list the same way as for a
        // missing one.
        if (dataArray != null && dataArray.length() <= 0) {
            dataArray = null;
        }

        return dataArray;
    }

    public void saveVersion() {
        saveVersion(mTimestamp);
    }

    public abstract T creatBean(String curJsonS) throws JSONException;

    public abstract void saveVersion(long timestamp);
}
