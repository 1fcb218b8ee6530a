/*
 * Splits its area into an mCountX by mCountY grid of equal cells and gives every child exactly one
 * cell, measured to the cell size and placed at the cellX and cellY of its
 * CellLayout.LayoutParams.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Places each child in the cell its CellLayout.LayoutParams names. */
public class ShortcutAndWidgetContainer extends ViewGroup {
    int mCountX = 4;
    int mCountY = 1;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    void setGridSize(int countX, int countY) {
        // There is always at least one column and one row, so the divisions in onMeasure and
        // onLayout never divide by zero.
        mCountX = Math.max(1, countX);
        mCountY = Math.max(1, countY);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division drops the remainder: 1081 px over 4 columns gives 270 px cells and
        // leaves 1 px unused at the right.
        int cellWidth = MeasureSpec.makeMeasureSpec(width / mCountX, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / mCountY, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / mCountX;
        int cellHeight = (b - t) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Padding and spans are not applied, and children given the same cell are laid out on
            // top of each other.
            int left = lp.cellX * cellWidth;
            int top = lp.cellY * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
