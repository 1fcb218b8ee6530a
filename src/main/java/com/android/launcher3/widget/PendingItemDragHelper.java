package com.android.launcher3.widget;

import android.graphics.Point;
import android.graphics.Rect;

import com.android.launcher3.DragSource;
import com.android.launcher3.Launcher;
import com.android.launcher3.dragndrop.DragOptions;

/** Starts the drag of a widget that is not on the home screen yet. */
public class PendingItemDragHelper {
    private final WidgetCell mView;

    public PendingItemDragHelper(WidgetCell view) {
        mView = view;
    }

    public void startDrag(Rect previewBounds, int previewBitmapWidth, int previewViewWidth, Point screenPos,
                          DragSource source, DragOptions options) {
        Launcher.getLauncher(mView.getContext()).mDragController.startDrag(source, options);
    }
}
