package com.android.launcher3;

/** Where a drag can end. */
public interface DropTarget {

    /** The state of one drag. */
    class DragObject {
        public DragSource dragSource;
        /** True keeps the drag view for an animation after the drop. */
        public boolean deferDragViewCleanupPostAnimation = true;
    }
}
