/*
 * Moves keyboard focus from a hotseat icon when a d-pad or paging key is pressed, either within
 * the hotseat or onto the workspace page being shown. FocusLogic decides whether the key is
 * consumed, builds a sparse matrix of reachable icons and turns the key plus the current position
 * into either a child index or a page-change code. The switch turns page codes into a workspace
 * page snap and sometimes a chosen item. Any remaining index is then mapped back to a child of
 * either the page or the hotseat row, which gets focus and a sound.
 */
package com.android.launcher3;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.FocusLogic;
import com.evbedex.speakkorean.R;

public class HotseatIconKeyEventListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean shouldConsume = FocusLogic.shouldConsume(keyCode);
        // Only non-up actions move focus, but the method returns shouldConsume for every action,
        // so the up event of a handled key is swallowed as well.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            if (shouldConsume) {
                Launcher mLauncher = Launcher.getLauncher(v.getContext());
                DeviceProfile mDeviceProfile = mLauncher.mDeviceProfile;

                Workspace workspace = v.getRootView().findViewById(R.id.workspace);
                ShortcutAndWidgetContainer mHotseatIconRow = (ShortcutAndWidgetContainer) v.getParent();
                CellLayout mHotseatCellLayout = (CellLayout) mHotseatIconRow.getParent();
                ItemInfo item = (ItemInfo) v.getTag();
                int nextPageIndex = workspace.getNextPage();
                int workspacePageCount = workspace.getChildCount();
                // iconPos is the child index within the hotseat row, which is this icon's slot in
                // a hotseat-only matrix.
                int iconPos = mHotseatIconRow.indexOfChild(v);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mHotseatCellLayout.getShortcutsAndWidgets()
                        .getChildAt(iconPos).getLayoutParams();
                int iconIndex = lp.cellX;

                CellLayout nextPage = (CellLayout) workspace.getChildAt(nextPageIndex);
                // If the index from getNextPage has no child page, nothing moves but the key is
                // still consumed.
                if (nextPage != null) {
                    ViewGroup pageIcons = nextPage.getShortcutsAndWidgets();
                    ViewGroup layout = mHotseatIconRow;
                    View nextItem = null;

                    int[][] matrix;
                    // Up on a horizontal hotseat, or left on a vertical bar, heads toward the
                    // workspace, so the matrix covers the page and the hotseat together and
                    // indices are read against the page's children first.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && !mDeviceProfile.isVerticalBarLayout())
                            || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mDeviceProfile.isVerticalBarLayout())) {
                        matrix = FocusLogic.createSparseMatrixWithHotseat(nextPage, mHotseatCellLayout, mDeviceProfile);
                        // hotseat icons follow the page icons in the combined matrix
                        iconPos += pageIcons.getChildCount();
                        layout = pageIcons;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mDeviceProfile.isVerticalBarLayout()) {
                        // Right on a vertical bar has no matrix and is rewritten as a page-down
                        // request; with layout null, only a switch case that assigns layout can
                        // focus an item.
                        matrix = null;
                        layout = null;
                        keyCode = KeyEvent.KEYCODE_PAGE_DOWN;
                    } else {
                        matrix = FocusLogic.createSparseMatrix(mHotseatCellLayout);
                    }

                    // A non-negative result is an index in the same order the matrix was built
                    // from; page changes come back as FocusLogic constants or the other values the
                    // switch lists.
                    int nextFocus = FocusLogic.handleKeyEvent(keyCode, matrix, iconPos, nextPageIndex, workspacePageCount,
                            Utilities.isRtl(v.getResources()));
                    switch (nextFocus) {
                        // move to the next page
                        case -10:
                        case FocusLogic.NEXT_PAGE: {
                            workspace.snapToPage(nextPageIndex + 1);
                            CellLayout closestPage = (CellLayout) workspace.getChildAt(nextPageIndex + 1);
                            // A page with no items has no first child to read.
                            View first = closestPage.getShortcutsAndWidgets().getChildAt(0);
                            if (first != null) {
                                lp = (CellLayout.LayoutParams) first.getLayoutParams();
                            }
                        break;
                        }
                        // first item of the next page
                        case FocusLogic.NEXT_PAGE_FIRST_ITEM: {
                            workspace.snapToPage(nextPageIndex + 1);
                            CellLayout closestPage = (CellLayout) workspace.getChildAt(nextPageIndex + 1);
                            layout = closestPage.getShortcutsAndWidgets();

                            nextItem = layout.getChildAt(0);
                        break;
                        }
                        // move to the previous page
                        case FocusLogic.PREVIOUS_PAGE:
                        case -2: {
                            workspace.snapToPage(nextPageIndex - 1);
                            CellLayout prevPage = (CellLayout) workspace.getChildAt(nextPageIndex - 1);
                            View first = prevPage.getShortcutsAndWidgets().getChildAt(0);
                            if (first != null) {
                                lp = (CellLayout.LayoutParams) first.getLayoutParams();
                            }
                        break;
                        }
                        // last item of the previous page
                        case FocusLogic.PREVIOUS_PAGE_LAST_ITEM: {
                            workspace.snapToPage(nextPageIndex - 1);
                            CellLayout closestPage = (CellLayout) workspace.getChildAt(nextPageIndex - 1);
                            ViewGroup container = closestPage.getShortcutsAndWidgets();

                            nextItem = container.getChildAt(container.getChildCount() - 1);
                            layout = container;
                        break;
                        }
                        // first item of the previous page
                        case FocusLogic.PREVIOUS_PAGE_FIRST_ITEM: {
                            workspace.snapToPage(nextPageIndex - 1);
                            CellLayout closestPage = (CellLayout) workspace.getChildAt(nextPageIndex - 1);
                            layout = closestPage.getShortcutsAndWidgets();

                            nextItem = layout.getChildAt(0);
                        break;
                        }
                    }

                    // An index past the page's children belongs to the hotseat, e.g. with 5 page
                    // icons a result of 7 becomes 7 - 5 = 2, the third hotseat icon.
                    if (layout == pageIcons && nextFocus >= pageIcons.getChildCount()) {
                        nextFocus -= pageIcons.getChildCount();
                        layout = mHotseatIconRow;
                    }

                    if (layout != null) {
                        // A negative nextFocus is a page code with no picked item, so no child is
                        // looked up for it.
                        if (nextItem == null && nextFocus >= 0) {
                            nextItem = layout.getChildAt(nextFocus);
                        }
                        if (nextItem != null) {
                            nextItem.requestFocus();
                            FocusHelper.playSoundEffect(keyCode, v);
                        }
                    }
                }
            }
        }

        return shouldConsume;
    }
}
