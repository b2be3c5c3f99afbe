/*
 * Reads the channel name that the app declares in its manifest meta-data.
 */
package org.jz.rebate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    /**
     * The channel named by the manifest's UMENG_CHANNEL meta-data; "" without one.
     */
    public static String getChannelCode(Context context) {
        try {
            // The GET_META_DATA flag is needed: without it metaData comes back null, and the
            // method would give "" every time.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle, a missing key and the exception below all end at the
            // empty string.
            if (info.metaData != null && info.metaData.getString(KEY_CHANNEL) != null) {
                return info.metaData.getString(KEY_CHANNEL);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
