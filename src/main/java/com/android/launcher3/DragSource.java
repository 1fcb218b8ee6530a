package com.android.launcher3;

import android.view.View;

/** Where a drag starts. */
public interface DragSource {
    boolean supportsDeleteDropTarget();

    float getIntrinsicIconScaleFactor();

    boolean supportsAppInfoDropTarget();

    /** The drag ended on target (or nowhere); success tells whether the item was taken. */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);
}
