/*
 * Wraps one private SharedPreferences file named "NoRecovery", opened from the application
 * singleton on every call, with typed getters and setters plus the key names stored in it. Each
 * setter opens a fresh editor and commits synchronously, so the value is on disk when the call
 * returns. Getters fall back to false, null, 0 or a caller default when a key is absent.
 */
package org.jz.rebate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.jz.rebate.activity.BaseApplication;

public final class PreferanceUtil {

    /**
     * Also used as the preferences file name.
     */
    public static final String NO_RECOVERY = "NoRecovery";

    public static SharedPreferences getNoRecoverySharedPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(NO_RECOVERY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getNoRecoveryEditor() {
        return getNoRecoverySharedPreferences().edit();
    }

    public static void clearPreferences() {
        // Removes every key in this file, including the adzone id and server URL.
        getNoRecoveryEditor().clear().commit();
    }

    public static void setNoRecoveryBoolean(String key, boolean value) {
        // commit() writes synchronously on the calling thread, unlike apply().
        getNoRecoveryEditor().putBoolean(key, value).commit();
    }

    public static boolean getNoRecoveryBoolean(String key) {
        return getNoRecoverySharedPreferences().getBoolean(key, false);
    }

    public static boolean getNoRecoveryBoolean(String key, boolean value) {
        return getNoRecoverySharedPreferences().getBoolean(key, value);
    }

    public static void setNoRecoveryInt(String key, int value) {
        getNoRecoveryEditor().putInt(key, value).commit();
    }

    public static int getNoRecoveryInt(String key, int defValue) {
        return getNoRecoverySharedPreferences().getInt(key, defValue);
    }

    public static void setNoRecoveryString(String key, String value) {
        getNoRecoveryEditor().putString(key, value).commit();
    }

    public static String getNoRecoveryString(String key) {
        // Unset keys give null rather than "", and getAdzoneid passes that null straight on.
        return getNoRecoverySharedPreferences().getString(key, null);
    }

    public static void setNoRecoveryLong(String key, long value) {
        getNoRecoveryEditor().putLong(key, value).commit();
    }

    public static long getNoRecoveryLong(String key) {
        // Returns 0 for a key that was never set.
        return getNoRecoverySharedPreferences().getLong(key, 0l);
    }

    // 设置图片字体大小
    public static final String KEY_SETTING_FONT_SIZE = "setting_font_size";
    /**
     * Default font size value that goes with KEY_SETTING_FONT_SIZE.
     */
    public static final int DEFAULT_TEXT_SIZE = 100;

    // 最后一次获取类别
    public static final String KEY_TIMESTAMP_CATEGORY = "timestamp_category";

    // 最后一次获取优惠券
    public static final String KEY_TIMESTAMP_GET_COUPON = "timestamp_get_coupon";

    // 是否加载图片
    public static final String KEY_LOAD_IMAGE_ABLE = "key_load_image_able";

    // 是否为无图模式
    public static final String KEY_NO_IMAGE_MODE = "no_image_mode";

    /**
     * The stored key string is identical to the constant's name.
     */
    public static final String KEY_ADZONEID = "KEY_ADZONEID";

    // 服务器地址（如本机的替身服务器），未设置时用代码中的地址
    public static final String KEY_SERVER_URL = "server_url";

    public static void setAdzoneid(String adzoneid) {
        setNoRecoveryString(KEY_ADZONEID, adzoneid);
    }

    public static String getAdzoneid() {
        return getNoRecoveryString(KEY_ADZONEID);
    }
}
