/* Stand-in for the Alibaba trade SDK: nothing to release. */
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {

    public static void destory() {
    }
}
