package com.android.launcher3.dragndrop;

/** Options of one drag. */
public class DragOptions {
    /** True when the drag was started from the keyboard or accessibility. */
    public boolean isAccessibleDrag;

    public DragOptions() {
    }
}
