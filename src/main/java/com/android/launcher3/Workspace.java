package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen pages; each page is a CellLayout of app icons. */
public class Workspace extends PagedView {
    /** True while the workspace changes between normal and edit state. */
    public boolean mIsSwitchingState;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new empty page of countX by countY cells at the end. */
    public CellLayout addPage(int countX, int countY) {
        CellLayout page = new CellLayout(getContext(), null);
        page.setGridSize(countX, countY);
        addView(page);
        return page;
    }
}
