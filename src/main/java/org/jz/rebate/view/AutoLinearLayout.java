/*
 * Measures and places its children in wrapping rows. onMeasure and onLayout walk the children with
 * the same wrap rule, so the measured height matches the rows that get laid out. Children marked
 * GONE take no room.
 */
package org.jz.rebate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row where the next child would not fit.
 */
public class AutoLinearLayout extends ViewGroup {

    /**
     * Room between two children, across and down, in dp.
     */
    private static final int SPACING_DP = 8;

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converted from dp on each call. With density 2 this gives 16 px, and the int cast drops any
     * fraction.
     */
    private int getSpacing() {
        return (int) (SPACING_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps the first child of a row on that row even when it is wider than
            // maxWidth, so no row is ever left empty.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + getSpacing();
                x = 0;
                rowHeight = 0;
            }
            // Spacing is added after each child, so a child fits when its own right edge stays
            // within maxWidth. Example: with maxWidth 300, spacing 16 and children 140 wide, the
            // second child checks 156 + 140 = 296 and fits, while the third checks 312 + 140 and
            // wraps.
            x += child.getMeasuredWidth() + getSpacing();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, because the loop adds a row's height only when it
        // wraps. With no visible child the height is the padding alone, and resolveSize keeps the
        // result within the parent's limit.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // The width always takes the full size the parent offers, whatever the children need.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            // Uses the same wrap test as onMeasure, counted from the left padding and against the
            // laid-out width, so the rows match the measured ones when the two widths agree.
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + getSpacing();
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + child.getMeasuredHeight());
            x += width + getSpacing();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
