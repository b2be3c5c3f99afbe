/*
 * Nested ViewPager that stops a parent ViewPager from taking horizontal swipes until this pager is
 * at an edge. On touch down it blocks parent interception. During a move, a drag of more than
 * THRESHOLD pixels to the right on the first page, or to the left on the last page, releases the
 * block so the parent can take over. Without setParentViewPager it behaves as a plain ViewPager.
 */
package org.jz.rebate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {
    /**
     * Distance in pixels from the down point; for example, a down at x=100 and a move to 121 on
     * page 0 gives 21 > 20, so the parent is released.
     */
    private static final int THRESHOLD = 20;
    private float mLastMotionX;
    private ViewPager mPager;
    /**
     * 1 while this pager holds the gesture and 0 once it is handed to the parent; it is reset on
     * each down, so a released gesture is not reclaimed.
     */
    private int ownsGesture=1;
    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentViewPager(ViewPager layout) {
        mPager = layout;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mPager == null) {
            return super.dispatchTouchEvent(ev);
        }

        final float x = ev.getX();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mPager.requestDisallowInterceptTouchEvent(true);
                ownsGesture=1;
                mLastMotionX = x;
                break;

            case MotionEvent.ACTION_MOVE:
            	if(ownsGesture==1){           		
            		if (((x - mLastMotionX) > THRESHOLD) && (this.getCurrentItem() == 0)) {
            			ownsGesture = 0;
            			mPager.requestDisallowInterceptTouchEvent(false);
            		}
            		
            		// Needs an adapter by the first move, since its count picks the last page;
            		// with one page, both directions release the parent.
            		if (((x - mLastMotionX) < -THRESHOLD) && (this.getCurrentItem() == (this.getAdapter().getCount() - 1))) {
            			ownsGesture = 0;
            			mPager.requestDisallowInterceptTouchEvent(false);
            		}
            	}
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifts the block when a gesture ends so the parent is free for the next one.
                mPager.requestDisallowInterceptTouchEvent(false);                    
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
