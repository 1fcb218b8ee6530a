package com.android.launcher3.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.launcher3.DropTarget;

/** An opened folder of icons (a drop target). */
public class Folder extends FrameLayout implements DropTarget {
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
