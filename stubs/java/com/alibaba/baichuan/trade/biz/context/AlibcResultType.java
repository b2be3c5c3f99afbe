/* Stand-in for the Alibaba trade SDK: the kinds of trade. */
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPECART, TYPEPAY
}
