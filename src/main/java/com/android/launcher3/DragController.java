package com.android.launcher3;

import android.view.View;

import com.android.launcher3.dragndrop.DragOptions;

/** The drag in progress. The drag ends at the next touch release; no target takes the item. */
public class DragController {
    private DropTarget.DragObject mDragObject;

    public boolean isDragging() {
        return mDragObject != null;
    }

    public void startDrag(DragSource source, DragOptions options) {
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragSource = source;
    }

    /** Ends the drag without a drop; the source is told the item was not taken. */
    public void cancelDrag(View dragLayer) {
        DropTarget.DragObject d = mDragObject;
        mDragObject = null;
        if (d != null) {
            d.dragSource.onDropCompleted(dragLayer, d, false, false);
        }
    }
}
