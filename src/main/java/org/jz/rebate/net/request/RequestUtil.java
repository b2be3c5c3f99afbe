/*
 * Gathers device and screen facts into org.json objects for a request body, and offers helpers
 * that read identifiers and hash them with MD5. The constructor takes the application context from
 * BaseApplication, which the IMEI, IMSI and MAC readers use; getAndroidId and getChannel fetch
 * that context again on their own. getDevice pairs each identifier with its MD5 form
 * (imei/imeiori, anid/anidori). Both JSON builders swallow any exception and return whatever was
 * filled in before it.
 */
package org.jz.rebate.net.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jz.rebate.activity.BaseApplication;
import org.jz.rebate.utils.BrowserSettings;
import org.jz.rebate.utils.ChannelUtil;
import org.jz.rebate.utils.DeviceUtil;
import org.jz.rebate.utils.NetWorkUtils;
import org.jz.rebate.utils.PlatformUtils;

public class RequestUtil {
    public static final String MD5 = "MD5";
    public static final int INDEX_ZERO = 0;

    public static final String HOST_IP = "127.0.0.1";

    public static final String AID = "aid";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String KEYWORDS = "keywords";
    public static final String PAGE_INDEX = "page_index";
    public static final String PAGE_SIZE = "page_size";

    public static final String OS = "os";
    public static final String ANID = "anid";
    public static final String ANIDORI = "anidori";
    public static final String IMEI = "imei";
    public static final String IMEIORI = "imeiori";
    public static final String PLATFORM = "platform";
    public static final String NETWORK = "network";
    public static final String IP = "ip";
    public static final String UA = "ua";
    public static final String DENSITY = "density";
    public static final String IMSI = "imsi";
    public static final String MACORI = "macori";

    public static final int ANDROID = 1;
    public static final String NULL = "";
    /**
     * Fixed value sent as aid in every impression item.
     */
    public static final int ADI_VALUE = 319;

    private Context mContext;

    public RequestUtil() {
        mContext = BaseApplication.getInstance();
    }

    /**
     * The integer build code from PlatformUtils is widened to float.
     */
    public float getVersion() {
        return PlatformUtils.getBrowserVersionCode();
    }

    /**
     * Always returns the empty string.
     */
    public String getTS() {
        return NULL;
    }

    public JSONArray getImpression() {
        // Builds a one-element array holding an impression item with the fixed aid, the current
        // screen size, empty keywords, and page index and size both 0. The item is only added
        // after all puts succeed, so if any put throws, the array is returned empty.
        JSONArray data = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put(AID, ADI_VALUE);
            item.put(WIDTH, DeviceUtil.getScreenWidth());
            item.put(HEIGHT, DeviceUtil.getScreenHeight());
            item.put(KEYWORDS, NULL);
            item.put(PAGE_INDEX, 0);
            item.put(PAGE_SIZE, 0);

            data.put(item);
        } catch (Exception e) {
        }
        return data;
    }

    public JSONObject getDevice() {
        JSONObject item = new JSONObject();
        // Fields are put in this order. An exception partway through, such as one thrown by
        // getImsi, is swallowed and leaves only the fields put before it, so the order decides
        // which fields survive.
        try {
            item.put(IMEI, addImeiMd5());
            item.put(IMEIORI, addImei());
            item.put(ANID, getAndroidIdMd5());
            item.put(ANIDORI, getAndroidId());
            item.put(PLATFORM, addModel());
            item.put(OS, ANDROID);
            item.put(NETWORK, NetWorkUtils.getInstance().getNetWorkType());
            item.put(IP, getHostIP());
            item.put(UA, BrowserSettings.getUAAndroid());
            item.put(DENSITY, DeviceUtil.getDensity());
            item.put(IMSI, getImsi());
            item.put(MACORI, getMacAdress());

        } catch (Exception e) {
        }
        return item;
    }

    public static String getHostIP() {
        String hostIp = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            // Stops scanning interfaces as soon as one address is found: the inner break leaves
            // the address loop, and this condition then ends the outer one. Returns null if only
            // loopback or IPv6 addresses exist, or if the scan throws.
            while (hostIp == null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    // IPv6 addresses are skipped, so any result is in IPv4 form.
                    if (ia instanceof Inet6Address) {
                        continue;
                    }
                    String ip = ia.getHostAddress();
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ip;
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    public String getImsi() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // No exception is caught here, so a failure while reading the subscriber ID propagates to
        // the caller.
        return mTelephonyMgr.getSubscriberId();
    }

    public String getMacAdress() {
        String mac = "";
        // Any failure, including a missing Wi-Fi service or missing connection info, yields the
        // empty string instead.
        try {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {

        }
        return mac;
    }

    public String addModel() {
        return PlatformUtils.getModel();
    }

    public String addImeiMd5() {
        String imei = PlatformUtils.getImei(mContext);
        // An empty IMEI gives the empty string rather than a hash.
        return md5(imei);
    }

    public String addImei() {
        return PlatformUtils.getImei(mContext);
    }

    public static String md5(String string) {
        byte[] hash;
        // A null or empty input returns the empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return NULL;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD5);
            // String.getBytes uses the platform default charset, so the hash depends on how the
            // text encodes there.
            hash = messageDigest.digest(string.getBytes());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return NULL;
        }
        StringBuilder hex = new StringBuilder();
        for (byte digest : hash) {
            // Masking with 0xFF turns a signed byte into the range 0..255, and one-digit results
            // get a leading zero; e.g. byte -1 gives "ff" and byte 10 gives "a", padded to "0a".
            // The 16-byte digest thus always becomes 32 hex characters.
            String temp = Integer.toHexString(digest & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            hex.append(temp);
        }
        return hex.toString();

    }

    public String getAndroidId() {
        return Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getAndroidIdMd5() {
        // An empty Android ID gives the empty string rather than a hash.
        return md5(getAndroidId());
    }

    public String getChannel() {
        return ChannelUtil.getChannelCode(BaseApplication.getInstance());
    }

    public String getAppVersion() {
        return PlatformUtils.getVersion();
    }

}
