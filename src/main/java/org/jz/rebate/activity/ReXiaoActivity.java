/*
 * Hosts a ReXiaoMainView. onCreate turns canSlipFinish off, builds the view bound to this activity
 * and adds it to the content_root layout. The pause, resume and destroy callbacks are each
 * forwarded to the view after the superclass call.
 */
package org.jz.rebate.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import org.jz.rebate.R;
import org.jz.rebate.view.ReXiaoMainView;

public class ReXiaoActivity extends BaseActivity {

    private RelativeLayout contentRoot;
    private ReXiaoMainView reXiaoMainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canSlipFinish = false;
        setContentView(R.layout.top_coupon_page_root);
        reXiaoMainView = new ReXiaoMainView(this).bindFragment(this);
        contentRoot = (RelativeLayout) findViewById(R.id.content_root);
        contentRoot.addView(reXiaoMainView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view is assigned in onCreate, so these checks only matter if a callback arrives
        // before it is set.
        if(reXiaoMainView != null) {
            reXiaoMainView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(reXiaoMainView != null) {
            reXiaoMainView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(reXiaoMainView != null) {
            reXiaoMainView.onDestroy();
        }
    }
}
