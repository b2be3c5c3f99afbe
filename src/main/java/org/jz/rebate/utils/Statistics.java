/*
 * Forwards page lifecycle calls and custom events to the Umeng MobclickAgent SDK. The overloads
 * without a Context fetch the application singleton and drop the call silently when it is null.
 * They then delegate to the Context overloads, which log the event at debug level before reporting
 * it. init only switches the SDK's debug mode.
 */
package org.jz.rebate.utils;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.jz.rebate.activity.BaseApplication;

public class Statistics {
    private static final String TAG = "QDNewsStatistics";
    /**
     * Constant true, so init always turns SDK debug mode on.
     */
    private static final boolean DEBUG_UMENG = true;

    public static void init() {
        MobclickAgent.setDebugMode(DEBUG_UMENG);
    }

    public static void onResume() {
        Context ctx = BaseApplication.getInstance();
        if (ctx != null) {
            // The application context is reported here, not an activity.
            MobclickAgent.onResume(ctx);
        }
    }

    public static void onPause() {
        Context ctx = BaseApplication.getInstance();
        if (ctx != null) {
            MobclickAgent.onPause(ctx);
        }
    }

    /**
     * 友盟流量统计
     * 
     * @param eventId 事件id
     */
    public static void onEvent(String eventId) {
        Context ctx = BaseApplication.getInstance();
        if (ctx != null) {
            onEvent(ctx, eventId);
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "eventId = " + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(String eventId, String eventLabel) {
        Context ctx = BaseApplication.getInstance();
        if (ctx != null) {
            onEvent(ctx, eventId, eventLabel);
        }
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        Log.d(TAG, "eventId = " + eventId + " , eventLabel = " + eventLabel);
        MobclickAgent.onEvent(context, eventId, eventLabel);
    }

    /**
     * 友盟流量统计
     * 
     * @param eventId 事件id
     */
    public static void onEvent(String eventId, String eventLabel, Map<String,String> map) {
        Context ctx = BaseApplication.getInstance();
        if (ctx != null) {
            onEvent(ctx, eventId, eventLabel, map);
        }
    }
    
    public static void onEvent(Context context, String eventId, String eventLabel,Map<String,String> map) {
        Log.d(TAG, "eventId = " + eventId + " , eventLabel = " + eventLabel);
        // In this overload eventLabel is only logged; the SDK receives the id and the map.
        MobclickAgent.onEvent(context, eventId, map);
    }
}
