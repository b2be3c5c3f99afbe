package org.jz.rebate.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the coupon pages: holds the no-network view that the pages show when nothing loaded.
 */
public class BaseFragment extends Fragment {

    protected RelativeLayout mNoNetView;

    public void showNoNetView() {
        if (mNoNetView != null) {
            mNoNetView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissNoNetView() {
        if (mNoNetView != null && mNoNetView.getVisibility() == View.VISIBLE) {
            mNoNetView.setVisibility(View.GONE);
        }
    }
}
