package org.jz.rebate.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import org.jz.rebate.utils.Statistics;

/**
 * Base of every page. Where canSlipFinish is true, a rightward swipe finishes the page; the page's
 * resume and pause are reported to the usage statistics.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * A swipe must move right by this many dp, and more across than up or down.
     */
    private static final int SLIP_DISTANCE_DP = 100;

    protected boolean canSlipFinish = false;

    private float mDownX;
    private float mDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canSlipFinish) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > SLIP_DISTANCE_DP * getResources().getDisplayMetrics().density && dx > dy) {
                        finish();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Statistics.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Statistics.onPause();
    }
}
