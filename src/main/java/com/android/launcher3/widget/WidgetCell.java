package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One widget of a list: its preview (id widget_preview) and name. */
public class WidgetCell extends LinearLayout {
    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
