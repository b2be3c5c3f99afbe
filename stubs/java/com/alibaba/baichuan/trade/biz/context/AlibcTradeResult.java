/* Stand-in for the Alibaba trade SDK: a trade that took place (the stand-in reports none). */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
}
