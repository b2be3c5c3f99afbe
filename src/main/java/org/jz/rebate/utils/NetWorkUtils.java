package org.jz.rebate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jz.rebate.activity.BaseApplication;

public class NetWorkUtils {

    private static NetWorkUtils sInstance;

    public static NetWorkUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkUtils();
        }
        return sInstance;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; "" without one.
     */
    public String getNetWorkType() {
        NetworkInfo info = getActiveNetworkInfo(BaseApplication.getInstance());
        return info == null ? "" : info.getTypeName();
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
