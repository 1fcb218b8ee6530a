package com.android.launcher3.dragndrop;

/** Options of one drag. */
public class DragOptions {
    public DragOptions() {
    }
}
