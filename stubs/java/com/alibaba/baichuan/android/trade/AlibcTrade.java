/*
 * Stand-in for the Alibaba trade SDK (a billing / sign-in service that cannot run here). It opens
 * no page and takes no order: show() logs the page and the taoke pid asked for, then answers through
 * the callback that no trade took place.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.util.Log;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    public static final String TAG = "AlibcTrade";
    /** The error code of the answer that no trade took place. */
    public static final int NO_TRADE = -1;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        Log.i(TAG, "show " + page.getDescription() + " pid=" + (taokeParams == null ? null : taokeParams.pid));
        callback.onFailure(NO_TRADE, "no trade: the trade SDK is a stand-in");
        return NO_TRADE;
    }
}
