/*
 * Builds index matrices from CellLayout children and turns a D-pad or navigation key into the next
 * focus target. createSparseMatrix maps one page. createSparseMatrixWithHotseat adds the hotseat,
 * numbering its children after the page's. handleKeyEvent only reads the matrix: it finds the
 * current index, scans in the key's direction, and returns page codes only when such a page
 * exists.
 */
package com.android.launcher3.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;

import java.util.Arrays;

/**
 * Keyboard focus moves over a grid of icons. A matrix holds at [x][y] the child index of the icon
 * in that cell, or -1. handleKeyEvent gives the index to focus, or one of the negative codes below.
 */
public class FocusLogic {
    public static final int NOOP = -1;
    public static final int PREVIOUS_PAGE_FIRST_ITEM = -3;
    public static final int PREVIOUS_PAGE_LAST_ITEM = -4;
    public static final int PREVIOUS_PAGE = -5;
    public static final int NEXT_PAGE_FIRST_ITEM = -8;
    public static final int NEXT_PAGE = -9;

    public static boolean shouldConsume(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END
                || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
    }

    /**
     * Java fills new int arrays with 0, which is a valid child index, so every cell is first set
     * to -1 for empty.
     */
    private static int[][] emptyMatrix(int countX, int countY) {
        int[][] matrix = new int[countX][countY];
        for (int[] column : matrix) {
            Arrays.fill(column, -1);
        }
        return matrix;
    }

    /**
     * A fixedX or fixedY of -1 uses the child's own cell, while a value of 0 or more puts every
     * child in that column or row. alongY puts the child's cellX on the y axis, for a hotseat laid
     * out as a column. Children outside the matrix are skipped, and each child is recorded only at
     * its own cellX/cellY cell.
     */
    private static void fill(int[][] matrix, ViewGroup items, int offset, int fixedX, int fixedY, boolean alongY) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            int x = fixedX >= 0 ? fixedX : lp.cellX;
            int y = fixedY >= 0 ? fixedY : (alongY ? lp.cellX : lp.cellY);
            if (x < matrix.length && y < matrix[x].length) {
                // The offset numbers the hotseat after the page: with 10 page children, hotseat
                // child 0 becomes index 10.
                matrix[x][y] = i + offset;
            }
        }
    }

    public static int[][] createSparseMatrix(CellLayout layout) {
        int[][] matrix = emptyMatrix(layout.getCountX(), layout.getCountY());
        fill(matrix, layout.getShortcutsAndWidgets(), 0, -1, -1, false);
        return matrix;
    }

    /** The page's grid with the hotseat as an extra row below it, or an extra column beside it in the vertical bar layout. */
    public static int[][] createSparseMatrixWithHotseat(CellLayout page, CellLayout hotseat, DeviceProfile dp) {
        ViewGroup pageItems = page.getShortcutsAndWidgets();
        int countX = page.getCountX();
        int countY = page.getCountY();
        boolean vertical = dp.isVerticalBarLayout();
        // For a 4x5 page with a 5-cell hotseat, the horizontal layout gives 5 columns by 6 rows,
        // with the hotseat in row 5. The vertical bar gives 5 by 5, with the hotseat in column 4.
        int[][] matrix = emptyMatrix(vertical ? countX + 1 : Math.max(countX, hotseat.getCountX()),
                vertical ? Math.max(countY, hotseat.getCountX()) : countY + 1);
        fill(matrix, pageItems, 0, -1, -1, false);
        fill(matrix, hotseat.getShortcutsAndWidgets(), pageItems.getChildCount(),
                vertical ? countX : -1, vertical ? -1 : countY, vertical);
        return matrix;
    }

    public static int handleKeyEvent(int keyCode, int[][] matrix, int iconIdx, int pageIndex, int pageCount, boolean isRtl) {
        boolean hasNext = pageIndex < pageCount - 1;
        boolean hasPrevious = pageIndex > 0;
        // Page keys are answered before the matrix is read, so they work even when the matrix is
        // null.
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            return hasNext ? NEXT_PAGE : NOOP;
        }
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            return hasPrevious ? PREVIOUS_PAGE : NOOP;
        }
        if (matrix == null) {
            return NOOP;
        }
        int cx = -1, cy = -1;
        // The whole matrix is scanned. If iconIdx appears more than once, the last match wins; if
        // it is absent, cx stays -1.
        for (int x = 0; x < matrix.length; x++) {
            for (int y = 0; y < matrix[x].length; y++) {
                if (matrix[x][y] == iconIdx) {
                    cx = x;
                    cy = y;
                }
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END) {
            boolean home = keyCode == KeyEvent.KEYCODE_MOVE_HOME;
            // Home and End walk the cells row by row, with k giving column k % width and row k /
            // width. Home returns the first icon of the top row and End the last icon of the
            // bottom row, and neither needs a current focus.
            for (int i = 0, n = matrix.length * matrix[0].length; i < n; i++) {
                int k = home ? i : n - 1 - i;
                int value = matrix[k % matrix.length][k / matrix.length];
                if (value >= 0) {
                    return value;
                }
            }
            return NOOP;
        }
        if (cx < 0) {
            return NOOP;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right moves to higher x and left to lower x; isRtl flips both.
            int dx = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) != isRtl ? 1 : -1;
            for (int x = cx + dx; x >= 0 && x < matrix.length; x += dx) {
                if (matrix[x][cy] >= 0) {
                    return matrix[x][cy];
                }
            }
            // Running off the row toward higher x goes to the next page's first item, and toward
            // lower x to the previous page's last item, so in RTL the right key leads to the
            // previous page.
            if (dx > 0) {
                return hasNext ? NEXT_PAGE_FIRST_ITEM : NOOP;
            }
            return hasPrevious ? PREVIOUS_PAGE_LAST_ITEM : NOOP;
        }
        // Every key that reaches this point other than DOWN moves upward.
        int dy = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
        for (int y = cy + dy; y >= 0 && y < matrix[0].length; y += dy) {
            // the nearest icon of the first row in that direction that has one
            for (int d = 0; d < matrix.length; d++) {
                // At each distance the column to the left is checked before the one to the right,
                // so from column 2, with icons at columns 1 and 3 in the next row, column 1 wins.
                // Vertical moves never change page: running out of rows returns NOOP.
                if (cx - d >= 0 && matrix[cx - d][y] >= 0) {
                    return matrix[cx - d][y];
                }
                if (cx + d < matrix.length && matrix[cx + d][y] >= 0) {
                    return matrix[cx + d][y];
                }
            }
        }
        return NOOP;
    }
}
