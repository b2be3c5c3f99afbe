/* Stand-in for the Alibaba trade SDK: a trade page given by its URL. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {

    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    @Override
    public String getDescription() {
        return "page " + url;
    }
}
