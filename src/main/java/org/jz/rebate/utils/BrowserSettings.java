package org.jz.rebate.utils;

import android.os.Build;

public class BrowserSettings {

    /**
     * The user agent of an Android browser on this device.
     */
    public static String getUAAndroid() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    }
}
