/* Stand-in for the Alibaba trade SDK: a trade page. */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    /** What the page shows, for the stand-in's log. */
    public abstract String getDescription();
}
