/* Stand-in for the Alibaba trade SDK: how a trade page would be opened. */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public final OpenType openType;
    public final boolean clientForceOpen;

    public AlibcShowParams(OpenType openType, boolean clientForceOpen) {
        this.openType = openType;
        this.clientForceOpen = clientForceOpen;
    }
}
