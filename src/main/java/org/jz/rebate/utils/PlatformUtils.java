/*
 * Gathers device, app and storage facts, mostly through the application singleton from
 * BaseApplication.getInstance(). The version lookups read the package info of the app's own
 * package and fall back to fixed defaults on any exception. The operator and wallpaper checks read
 * system properties through OSSuporter, which returns a default instead of throwing. The storage
 * checks combine the external storage mount state with StatFs free-block counts and keep a fixed
 * reserve margin. Apart from constants, nothing is kept between calls.
 */
package org.jz.rebate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

import org.jz.rebate.activity.BaseApplication;

/**
 * accessor to get platform information
 * 
 */
public class PlatformUtils {

    /**
     * System property read by getOperators, and its value is returned as is.
     */
    private static final String KEY_OPERATOR = "ro.operator.optr";

    /**
     * System property read by canSetWallPaper, where only the exact string "yes" disables
     * wallpaper setting.
     */
    private static final String KEY_NOWALLPAPER = "ro.gn.nowallpaper";

    private static final String VALUE_YES = "yes";

    public static final String VALUE_OPERATOR_MOBILE = "OP01";
    public static final String VALUE_OPERATOR_UNICOM = "OP02";

    private static final String DEFAULT_BROWSER_VERSION = "1.0.0";

    private static final int DEFAULT_BROWSER_VERSIONCODE = 100;
    
    /**
     * 10 * 1024 * 1024 * 2 = 20,971,520 bytes (20 MiB) must stay free after a write for
     * isEnoughFileMemory to pass; the product still fits in an int.
     */
    private static final int STORAGE_RESERVE_SPACE_SIZE = 10 * 1024 * 1024 * 2;

    /**
     * Unlike getIMEI, this uses the caller's context, rejects a null context up front, and yields
     * null rather than an empty string when the lookup throws.
     */
    public static String getImei(Context context) {

        if (context == null) {
            throw new NullPointerException("context must mot be null !");
        }

        String imei = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Any exception here, including a SecurityException when phone-state permission is
            // missing, is swallowed and leaves imei null.
            imei = telephonyManager.getDeviceId();

        } catch (Exception ignored) {

        }

        return imei;
    }
    
    /**
     * 获取版本
     * 
     * @return 如果获得版本出错，则返回默认版本1.0.0。 否则返回版本信息
     */
    public static String getVersion() {
        // The default survives only if the package lookup throws; flag 0 asks for no extra package
        // details.
        String versionName = DEFAULT_BROWSER_VERSION;
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(),
                            0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            // do nothing.
        }
        return versionName;
    }
    
    /**
     * 获取版本
     * 
     * @return 如果获得版本出错，则返回默认版本100。 否则返回版本信息
     */
    public static int getBrowserVersionCode() {
        // Same lookup as getVersion, but it reads the integer versionCode with a default of 100.
        int versionCode = DEFAULT_BROWSER_VERSIONCODE;
        try {
            PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(),
                            0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // do nothing.
        }
        return versionCode;
    }

    /**
     * 获取运营商信息
     * 
     * @return 运营商代号
     */
    public static String getOperators() {
        // OSSuporter already returns "" when the key is absent or the reflective call fails, so
        // this catch covers only failures outside that path.
        String value = "";

        try {
            value = OSSuporter.getProperties(KEY_OPERATOR);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    
    public static String getRELEASE() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getModel() {
        return Build.MODEL;
    }
    
    public static String getIMEI() {
        // The empty default is returned only when the lookup throws; a null from getDeviceId is
        // passed through unchanged.
        String IMEI = "";
        
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            IMEI = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return IMEI;
    }
   
    
    /**
     * ask the media scanner to insert the file into MediaStore
     * 
     * @param filePath 需要插入的文件
     */
    public static void fileToGalleryScan(String filePath) {
    File file = new File(filePath);
        // Only an existing file is broadcast; a missing path does nothing and reports no error.
        if (file != null && file.exists()) {
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            BaseApplication.getInstance().sendBroadcast(intent);
        }
    }

    // ***************************************************
    // miscs 
    // ***************************************************
    /**
     * Get root path of the storage 
     * @return string 
     */
    public static String getStorageRootPath() {
        // Null when external storage is not mounted, so callers must check before building paths
        // from it.
        return isStorageAvaliable() ? Environment.getExternalStorageDirectory()
                .getPath() : null;
    }
    
    /**
     * 
     * @return whether there's enough space in the storage
     */
    public static boolean isEnoughFileMemory(String path, long contentLength) {
        // Example: 52,428,800 bytes free minus the 20,971,520 reserve leaves 31,457,280, so a
        // contentLength of exactly 31,457,280 passes and one byte more fails.
        long mAvailableBytes = getAvailableFileMemory(path);

        // Zero or negative free space returns false whatever contentLength is.
        if (mAvailableBytes > 0) {
            if (mAvailableBytes - STORAGE_RESERVE_SPACE_SIZE >= contentLength) {
                return true;
            }
        }
        return false;

    }

    /**
     * get storage information
     */
    private static long getAvailableFileMemory(String path) {
        StatFs stats = new StatFs(path);

        int blockSize = stats.getBlockSize();

        int availableBlocks = stats.getAvailableBlocks();

        // blockSize is widened to long before multiplying so the product cannot overflow int; for
        // example, 4096-byte blocks × 1,000,000 blocks = 4,096,000,000, which is above int's
        // maximum.
        return ((long)blockSize) * availableBlocks;
    }
    
    public static boolean isStorageAvaliable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount is treated as unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 获取DisplayMetrics
     * 
     * @return
     */
    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

   
    /**
     * 判断是否可以设置壁纸，判断KEY_NOWALLPAPER对应的value
     * yes：不可以设置壁纸；no：可以设置壁纸
     * @return true：可以设置壁纸；false：不可以设置壁纸
     */
    public static boolean canSetWallPaper() {
        boolean canSet = true;
        // A missing property comes back as "", which leaves canSet true; any value other than
        // lowercase "yes" also allows setting.
        String op = OSSuporter.getProperties(KEY_NOWALLPAPER);
        if (null != op && VALUE_YES.equals(op)) {
        	canSet = false;
        }
        return canSet;
    }
    
    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }
    
}
