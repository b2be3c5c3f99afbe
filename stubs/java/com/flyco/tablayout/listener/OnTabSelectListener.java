/* Stand-in for the FlycoTabLayout library (its served release needs androidx): a tab listener. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
