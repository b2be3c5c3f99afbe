package org.jz.rebate.utils;

/**
 * The screen's size in pixels and its density.
 */
public class DeviceUtil {

    public static int getScreenWidth() {
        return PlatformUtils.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return PlatformUtils.getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return PlatformUtils.getDisplayMetrics().density;
    }
}
