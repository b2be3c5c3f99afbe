/* Stand-in for the Alibaba trade SDK: the ways a trade page could be opened. */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
