/*
 * Tests the request layer on raw NetworkResponse bodies, without a network round trip. It checks
 * how RequestParams builds a signed URL, and how each request's parseNetworkResponse reads the
 * server's envelope of success, encrypt and data. encrypted() wraps JSON the way CouponServer
 * does, with data encoded by AESEncryptUtil.encoderByDES, while body() passes a body through as it
 * is. The category and adzone answers are also checked for their side effects on the category
 * store and preferences, not only for their results.
 */
package org.jz.rebate.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.jz.rebate.AppTestCase;
import org.jz.rebate.bean.Coupon;
import org.jz.rebate.bean.CouponCategory;
import org.jz.rebate.bean.CouponDetail;
import org.jz.rebate.db.CouponCategoryManager;
import org.jz.rebate.net.ServerApi;
import org.jz.rebate.utils.AESEncryptUtil;
import org.jz.rebate.utils.PreferanceUtil;

public class ProtocolTest extends AppTestCase {

    private static NetworkResponse body(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
    }

    /** An answer whose data is the given JSON, DES-encoded as the server sends it. */
    private static NetworkResponse encrypted(String data) {
        return body("{\"success\":true,\"encrypt\":1,\"data\":\"" + AESEncryptUtil.encoderByDES(data) + "\"}");
    }

    @Test
    public void everyValueIsEncodedAndTheSigCoversTheRest() {
        RequestParams params = new RequestParams(ServerApi.COUPON);
        params.addCat("16");
        params.addQueryKeyword("耳机");
        // The empty ver value must be left out of the URL, which is why only cat, keyword and
        // page_no remain and the count below is 3.
        params.putValue("ver", "");
        params.addPageNum(2);
        String url = params.getUrl();
        String prefix = server.getBaseUrl() + "/tb/getcoupon?";
        assertTrue(url, url.startsWith(prefix));
        // Everything between ? and &sig= is the signed part, and the sig must decode to exactly
        // that text.
        String query = url.substring(prefix.length());
        int sig = query.lastIndexOf("&sig=");
        assertEquals(query.substring(0, sig), AESEncryptUtil.decoderByDES(query.substring(sig + 5)));
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : query.substring(0, sig).split("&")) {
            // The split happens at the first = only, so an encoded value that holds = stays whole.
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0], AESEncryptUtil.decoderByDES(keyValue[1]));
        }
        assertEquals(3, values.size());
        assertEquals("16", values.get("cat"));
        assertEquals("耳机", values.get("keyword"));
        assertEquals("2", values.get("page_no"));

        // With no stored server URL, getServerUrl falls back to its built-in default.
        PreferanceUtil.setNoRecoveryString(PreferanceUtil.KEY_SERVER_URL, null);
        assertEquals("https://api.coupon-service.example/cpsapi", params.getServerUrl());
    }

    @Test
    public void listAnswersAreDecodedWhereEncryptedAndEmptyWhereThereIsNoList() {
        // The listeners are null because parseNetworkResponse is called directly; in Volley it
        // only builds the Response and delivers nothing.
        GetCouponRequest request = new GetCouponRequest(new RequestParams(ServerApi.COUPON), null, null);
        Response<List<Coupon>> answer = request.parseNetworkResponse(encrypted("{\"list\":[{\"title\":\"乌龙茶\"}]}"));
        assertEquals("乌龙茶", answer.result.get(0).getTitle());
        // With encrypt 0, the data string is parsed as JSON as it stands, with no decoding.
        answer = request.parseNetworkResponse(body("{\"success\":true,\"encrypt\":0,\"data\":\"{\\\"list\\\":[{\\\"title\\\":\\\"tea\\\"}]}\"}"));
        assertEquals("tea", answer.result.get(0).getTitle());
        assertEquals(0, request.parseNetworkResponse(encrypted("{\"list\":[]}")).result.size());
        // A list that is empty or missing gives an empty result, not null.
        assertEquals(0, request.parseNetworkResponse(encrypted("{}")).result.size());
        // "message":"Success" passes the check, but a list parser reads only a successful body.
        assertEquals(0, request.parseNetworkResponse(body("{\"message\":\"Success\"}")).result.size());
        // A false success flag, an HTML page and an empty body each give an error response instead
        // of a result.
        assertFalse(request.parseNetworkResponse(body("{\"success\":false}")).isSuccess());
        assertFalse(request.parseNetworkResponse(body("<html>busy</html>")).isSuccess());
        assertFalse(request.parseNetworkResponse(body("")).isSuccess());
    }

    @Test
    public void categoryAnswerReplacesTheStoreOnlyWhenItListsCategories() {
        // The one-slot array counts how often the update callback runs.
        int[] updates = new int[1];
        CouponCategoryRequest request = new CouponCategoryRequest(new RequestParams(ServerApi.CATEGORY), null, null,
                () -> updates[0]++);
        request.parseNetworkResponse(encrypted("{\"timestamp\":42,\"list\":[{\"id\":\"7\",\"name\":\"鞋包\",\"type\":1}]}"));
        List<CouponCategory> top = CouponCategoryManager.getInstance().getTopCategory();
        assertEquals("鞋包", top.get(0).getName());
        assertEquals(1, updates[0]);
        // The answer's timestamp, 42 here, is stored under timestamp_category.
        assertEquals(42, PreferanceUtil.getNoRecoveryLong("timestamp_category"));

        // An answer with an empty list leaves both the stored category and the callback count
        // unchanged, so a blank answer cannot wipe the categories.
        request.parseNetworkResponse(encrypted("{\"timestamp\":43,\"list\":[]}"));
        assertEquals(1, CouponCategoryManager.getInstance().getTopCategory().size());
        assertEquals(1, updates[0]);
    }

    @Test
    public void detailAndAdZoneAnswers() {
        CouponDetailRequest detail = new CouponDetailRequest(new RequestParams(ServerApi.COUPON_DETAIL), null, null);
        CouponDetail item = detail.parseNetworkResponse(encrypted(
                "{\"title\":\"茶\",\"couponAmount\":5,\"smallImages\":[\"a.png\",\"b.png\"]}")).result;
        assertEquals(5, item.getCouponAmount());
        assertEquals("b.png", item.getSmallImages().get(1));
        // With no smallImages in the answer, the detail gives an empty list, not null.
        assertTrue(detail.parseNetworkResponse(encrypted("{\"title\":\"茶\"}")).result.getSmallImages().isEmpty());
        // Unlike the list requests, a detail needs a data object, so a body holding only message
        // Success is an error.
        assertFalse(detail.parseNetworkResponse(body("{\"message\":\"Success\"}")).isSuccess());

        GetTaobaoKeyRequest key = new GetTaobaoKeyRequest(new RequestParams(ServerApi.TAOBAO_KEY), null);
        key.parseNetworkResponse(encrypted("{\"adzoneid\":\"777\"}"));
        assertEquals("777", PreferanceUtil.getAdzoneid());
        // An empty adzoneid must not overwrite the saved 777, and a failed answer gives a null
        // result.
        key.parseNetworkResponse(encrypted("{\"adzoneid\":\"\"}"));
        assertEquals("777", PreferanceUtil.getAdzoneid());
        assertNull(key.parseNetworkResponse(body("{\"success\":false}")).result);
    }
}
