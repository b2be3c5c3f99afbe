/*
 * Stand-in for the app's coupon server (its production host cannot be reached here). A small HTTP
 * server on 127.0.0.1 that serves the four ServerApi paths under /cpsapi from the data file beside
 * it (couponserver/coupon-server-data.json): every query value and the "sig" are decoded with the
 * app's DES scheme, and every answer is {"success", "encrypt":1, "data":<encoded JSON>}. It also
 * serves the data file's placeholder images under /cpsapi/img/.
 */
package couponserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jz.rebate.utils.AESEncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CouponServer {

    private static final String ROOT = "/cpsapi";
    private static final Pattern NO_CONDITION = Pattern.compile("(\\d+)元无条件券");
    private static final Pattern FULL_REDUCTION = Pattern.compile("满\\d+元减(\\d+)元");

    private final HttpServer mServer;
    private final JSONObject mData;

    /** Starts serving on 127.0.0.1 at port (0: any free port). */
    public CouponServer(int port) throws IOException, JSONException {
        mData = new JSONObject(new String(read("coupon-server-data.json"), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext(ROOT, this::handle);
        mServer.start();
    }

    /** What the app's server setting takes: http://127.0.0.1:PORT/cpsapi */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            if (path.startsWith("/img/")) {
                reply(exchange, 200, "image/png", read("img/" + path.substring(5)));
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            JSONObject answer;
            if (!readParams(exchange.getRequestURI().getRawQuery(), params)) {
                answer = new JSONObject().put("success", false).put("message", "bad sig");
            } else if (path.equals("/cps/category")) {
                answer = envelope(new JSONObject().put("timestamp", mData.getLong("timestamp"))
                        .put("list", mData.getJSONArray("categories")));
            } else if (path.equals("/tb/getcoupon")) {
                answer = envelope(new JSONObject().put("list", coupons(params)));
            } else if (path.equals("/tb/gettbpwd")) {
                JSONObject coupon = findCoupon(params.get("item_id"));
                answer = coupon == null ? new JSONObject().put("success", false).put("message", "no such item")
                        : envelope(detail(coupon));
            } else if (path.equals("/tb/getAppkeyInfo")) {
                answer = envelope(new JSONObject().put("adzoneid", mData.getString("adzoneid")));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Decodes each value of the query into params; false when the "sig" is not the encoding of the
     * rest of the query.
     */
    private boolean readParams(String query, Map<String, String> params) {
        if (query == null) {
            return true;
        }
        int sigAt = query.lastIndexOf("&sig=");
        if (sigAt < 0 || !AESEncryptUtil.decoderByDES(query.substring(sigAt + 5)).equals(query.substring(0, sigAt))) {
            return false;
        }
        for (String pair : query.substring(0, sigAt).split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), AESEncryptUtil.decoderByDES(pair.substring(eq + 1)));
        }
        return true;
    }

    private JSONObject envelope(JSONObject data) throws JSONException {
        String json = data.toString().replace("{server}", getBaseUrl());
        return new JSONObject().put("success", true).put("encrypt", 1).put("data", AESEncryptUtil.encoderByDES(json));
    }

    /** The coupons of cat and pcat whose title holds keyword (each where given), page page_no. */
    private JSONArray coupons(Map<String, String> params) throws JSONException {
        JSONArray all = mData.getJSONArray("coupons");
        JSONArray matches = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject coupon = all.getJSONObject(i);
            String cats = coupon.getJSONArray("cats").toString();
            String keyword = params.get("keyword");
            if ((params.get("cat") == null || cats.contains("\"" + params.get("cat") + "\""))
                    && (params.get("pcat") == null || cats.contains("\"" + params.get("pcat") + "\""))
                    && (keyword == null || coupon.getString("title").contains(keyword))) {
                matches.put(coupon);
            }
        }
        int size = params.containsKey("page_size") ? Integer.parseInt(params.get("page_size")) : 20;
        int page = params.containsKey("page_no") ? Integer.parseInt(params.get("page_no")) : 1;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < matches.length() && i < page * size; i++) {
            JSONObject coupon = new JSONObject(matches.getJSONObject(i).toString());
            coupon.put("category", coupon.getJSONArray("cats").getString(0));
            coupon.put("smallImages", coupon.getJSONArray("smallImages").join(","));
            coupon.remove("cats");
            list.put(coupon);
        }
        return list;
    }

    private JSONObject findCoupon(String itemId) throws JSONException {
        JSONArray all = mData.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("numIid").equals(itemId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject detail(JSONObject coupon) throws JSONException {
        JSONObject detail = new JSONObject(coupon.toString());
        detail.remove("cats");
        String info = coupon.getString("couponInfo");
        Matcher noCondition = NO_CONDITION.matcher(info);
        Matcher fullReduction = FULL_REDUCTION.matcher(info);
        int amount = noCondition.matches() ? Integer.parseInt(noCondition.group(1))
                : fullReduction.matches() ? Integer.parseInt(fullReduction.group(1)) : 0;
        detail.put("couponAmount", amount);
        String numIid = coupon.getString("numIid");
        detail.put("tbPwd", "￥" + Long.toString(Long.parseLong(numIid), 36).toUpperCase() + "￥");
        return detail;
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = CouponServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
