/*
 * Holds a grid's items in a single ShortcutAndWidgetContainer child that fills the layout's padded
 * area; grid size and cell positions are passed to that container, which keeps the counts. The
 * constructor adds the container and starts with four columns by one row.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A grid of cells; its items sit in one ShortcutAndWidgetContainer. */
public class CellLayout extends ViewGroup {
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets);
        setGridSize(4, 1);
    }

    public void setGridSize(int countX, int countY) {
        mShortcutsAndWidgets.setGridSize(countX, countY);
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public int getCountX() {
        // Counts come from the container, so they reflect the last setGridSize call.
        return mShortcutsAndWidgets.mCountX;
    }

    public int getCountY() {
        return mShortcutsAndWidgets.mCountY;
    }

    public void addViewToCellLayout(View child, int cellX, int cellY) {
        mShortcutsAndWidgets.addView(child, new LayoutParams(cellX, cellY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode, and the container is measured to
        // exactly the area inside the padding: 1080 wide with 24 px padding each side gives 1032.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mShortcutsAndWidgets.measure(
                MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, hence r - l and b - t rather than r and b.
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    /** The cell of an item. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;

        public LayoutParams(int cellX, int cellY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }
}
