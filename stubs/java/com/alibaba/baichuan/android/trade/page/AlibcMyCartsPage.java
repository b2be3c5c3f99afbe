/* Stand-in for the Alibaba trade SDK: the user's shopping cart. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {

    @Override
    public String getDescription() {
        return "my carts";
    }
}
