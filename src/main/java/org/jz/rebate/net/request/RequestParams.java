/*
 * Collects the query parameters for one call to a ServerApi endpoint and turns them into a full
 * GET URL. Each value is passed through AESEncryptUtil.encoderByDES as it is stored. The add
 * methods fill a shared map from query key to encoded value. getUrl then joins the base server,
 * the API path and a query string built from that map, followed by a sig parameter computed from
 * the joined query. POST fields go into a second map and are stored without encoding. Parameters
 * must be added before getUrl is called, because the URL reflects the map only at that moment.
 */
package org.jz.rebate.net.request;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.jz.rebate.net.ServerApi;
import org.jz.rebate.utils.AESEncryptUtil;
import org.jz.rebate.utils.ChannelUtil;
import org.jz.rebate.utils.PlatformUtils;
import org.jz.rebate.utils.PreferanceUtil;
import org.jz.rebate.utils.TaoBaoKeUtil;

public class RequestParams {

    private static final String LOGTAG = RequestParams.class.getSimpleName();

    private static final String TYPE_BROWSER = "0";
    private ServerApi mServerApi;
    /**
     * Raw POST values keyed by field name; unlike the GET map, nothing here is encoded.
     */
    private HashMap<String, String> mPostParams;
    /**
     * Encoded GET values keyed by query name; adding a key that is already present overwrites the
     * earlier value.
     */
    private HashMap<String, String> mGetParams;
    private String mKeyword = "";

    public RequestParams(ServerApi api) {

        this.mServerApi = api;
        mGetParams = new HashMap<String, String>();
        mPostParams = new HashMap<String, String>();
    }

    /**
     * An empty key or value is dropped rather than stored, and a later call with the same key
     * replaces the earlier encoded value.
     */
    public void putValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        mGetParams.put(key, AESEncryptUtil.encoderByDES(value));
    }

    private String getValue(String key) {
        return mGetParams.get(key);
    }

    /**
     * channel
     */
    public void addChannel(Context context) {
        String channel = ChannelUtil.getChannelCode(context);
        if (!TextUtils.isEmpty(channel)) {
            channel = AESEncryptUtil.encoderByDES(channel);
            mGetParams.put("ch", channel);
        }
    }

    /**
     * imei identity
     */
    public void addImei(Context context) {
        String imei = PlatformUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            imei = AESEncryptUtil.encoderByDES(imei);
            mGetParams.put("imei", imei);
        }
    }

    /**
     * app version
     */
    public void addAppVersion() {
        String appVersion = PlatformUtils.getVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            appVersion = AESEncryptUtil.encoderByDES(appVersion);
            mGetParams.put("app_ver", appVersion);
        }
    }

    /**
     * package name
     */
    public void addPkGName(Context context) {
        String pkName = context.getPackageName();
        if (!TextUtils.isEmpty(pkName)) {
            pkName = AESEncryptUtil.encoderByDES(pkName);
            mGetParams.put("pkname", pkName);
        }
    }

    /**
     * app version code
     */
    public void addAppVersionCode() {
        // The build number is turned into decimal text first, e.g. 120 becomes "120", so the
        // emptiness check passes for any number.
        String appVersionCode = Integer.toString(PlatformUtils.getBrowserVersionCode());
        if (!TextUtils.isEmpty(appVersionCode)) {
            appVersionCode = AESEncryptUtil.encoderByDES(appVersionCode);
            mGetParams.put("app_ver_code", appVersionCode);
        }
    }

    /**
     * phone model
     */
    public void addModel() {
        String model = PlatformUtils.getModel();
        if (!TextUtils.isEmpty(model)) {
            model = AESEncryptUtil.encoderByDES(model);
            mGetParams.put("model", model);
        }
    }

    /**
     * device name
     */
    public void addDeviceName() {
        // Sends the same model string as addModel, but under the key device_name instead of model.
        String model = PlatformUtils.getModel();
        if (!TextUtils.isEmpty(model)) {
            model = AESEncryptUtil.encoderByDES(model);
            mGetParams.put("device_name", model);
        }
    }

    public void addClentType() {
        // TYPE_BROWSER is the fixed text "0", so every request that calls this carries the same
        // encoded client_type.
        String requestType = AESEncryptUtil.encoderByDES(TYPE_BROWSER);
        mGetParams.put("client_type", requestType);
    }

    public String getUrl() {

        StringBuffer buffer = new StringBuffer();
        String serverUrl = getServerUrl();

        String apiUrl = getApiUrl();

        buffer.append(serverUrl);
        buffer.append(apiUrl);
        buffer.append(getHttpGetParamUrl());

        return buffer.toString().replace(" ", "");
    }

    /*
     * get server url
     */
    public String getServerUrl() {
        // A server set in the settings (such as a stand-in on this machine) comes first.
        String serverUrl = PreferanceUtil.getNoRecoveryString(PreferanceUtil.KEY_SERVER_URL);
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        // With no override set, the choice between the test and production URL is made afresh on
        // each call by checking for the marker file.
        boolean isTest = isTest();
        return getServerUrl(isTest);
    }

    public static boolean isTest() {
        // Test mode is on whenever a file or folder with this name exists in the root of external
        // storage; its content is never read.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/news1234567890";
        File f = new File(path);
        return f.exists();
    }

    private String getServerUrl(boolean isTest) {
        return isTest ? RequestConstants.SERVER_URL_TEST : RequestConstants.SERVER_URL;
    }

    /**
     * get api url for server
     */
    private String getApiUrl() {
        return mServerApi.getUrl();
    }

    private String getHttpGetParamUrl() {
        String getParams = getHttpGetParams();
        // With no parameters, the URL ends at the API path with no "?" appended.
        if (TextUtils.isEmpty(getParams)) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("?");
        buffer.append(getParams);

        return buffer.toString();
    }

    private String getHttpGetParams() {
        // Returns null rather than an empty string, which getHttpGetParamUrl treats as empty.
        if (mGetParams.isEmpty()) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        // HashMap gives no fixed order, so the parameter order, and with it the signed text,
        // follows the map's internal order rather than the order the values were added.
        Iterator<String> iterator = mGetParams.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = getValue(key);
            String param = getGetParam(key, value);
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            buffer.append(param);
            buffer.append("&");
        }
        // Drops the trailing "&" left after the last parameter, so "a=1&b=2&" becomes "a=1&b=2"
        // before signing.
        buffer.deleteCharAt(buffer.length() - 1);
        // The signature is appended last, so it covers every parameter but not itself.
        addSignature(buffer);
        return buffer.toString();
    }

    private String getGetParam(String key, String value) {

        StringBuffer buffer = new StringBuffer();
        // Both key and value must be non-empty; otherwise the empty string is returned and the
        // caller skips the pair.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            buffer.append(key);
            buffer.append("=");
            buffer.append(value);
            return buffer.toString();
        }
        return "";
    }

    public void addPostData(String key, String value) {
        // Only the key is checked; a null or empty value is stored as given, and values are not
        // encoded here, unlike on the GET side.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mPostParams.put(key, value);
    }

    public HashMap<String, String> getPostParams() {
        // Returns the live map, so changes made by the caller affect this instance.
        return mPostParams;
    }

    private void addSignature(StringBuffer requestParams) {
        if (TextUtils.isEmpty(requestParams)) {
            return;
        }
        String requestParamStr = requestParams.toString();
        // The already-encoded query text, e.g. "ch=X&imei=Y", is encoded once more and appended as
        // "&sig=Z", giving the final query "ch=X&imei=Y&sig=Z".
        requestParamStr = AESEncryptUtil.encoderByDES(requestParamStr);
        requestParams.append("&");
        String sig = getGetParam("sig", requestParamStr);
        requestParams.append(sig);
    }

    /**
     * addCat
     */
    public void addCat(String cat) {
        if (!TextUtils.isEmpty(cat)) {
            String catDES = AESEncryptUtil.encoderByDES(cat);
            mGetParams.put("cat", catDES);
        }
    }

    /**
     * addParentCat
     */
    public void addParentCat(String parentCat) {
        if (!TextUtils.isEmpty(parentCat)) {
            String parentCatDES = AESEncryptUtil.encoderByDES(parentCat);
            mGetParams.put("pcat", parentCatDES);
        }
    }

    public void addItemId(String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            String itemIdDES = AESEncryptUtil.encoderByDES(itemId);
            mGetParams.put("item_id", itemIdDES);
        }
    }
    
    public void addCouponUrl(String couponUrl) {
        if (!TextUtils.isEmpty(couponUrl)) {
            String couponUrlDES = AESEncryptUtil.encoderByDES(couponUrl);
            mGetParams.put("coupon_url", couponUrlDES);
        }
    }

    /**
     * add Query Keyword
     */
    public void addQueryKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String keywordDES = AESEncryptUtil.encoderByDES(keyword);
            mGetParams.put("keyword", keywordDES);
        }
    }

    /**
     * addPageSize
     */
    public void addPageSize(String pageSize) {
        if (!TextUtils.isEmpty(pageSize)) {
            String pageSizeDES = AESEncryptUtil.encoderByDES(pageSize);
            mGetParams.put("page_size", pageSizeDES);
        }
    }

    /**
     * addPageNum
     */
    public void addPageNum(int pageNum) {
        // The page number becomes decimal text, e.g. 2 becomes "2", before it is encoded as
        // page_no.
        String pageNumStr = String.valueOf(pageNum);
        if (!TextUtils.isEmpty(pageNumStr)) {
            String pageNumDES = AESEncryptUtil.encoderByDES(pageNumStr);
            mGetParams.put("page_no", pageNumDES);
        }
    }

    /**
     * addOsVersion
     */
    public void addOsVersion() {
        String osVersion = PlatformUtils.getRELEASE();
        if (!TextUtils.isEmpty(osVersion)) {
            String osVersionDES = AESEncryptUtil.encoderByDES(osVersion);
            mGetParams.put("os_version", osVersionDES);
        }
    }

    public void addAppKEY() {
        // Unlike the other adders, this one makes no emptiness check before encoding and storing
        // the app key.
        String appKey = TaoBaoKeUtil.getInstance().getAppKey();
        String appKeyDES = AESEncryptUtil.encoderByDES(appKey);
        mGetParams.put("appkey", appKeyDES);
    }

}
