package com.android.launcher3;

import android.graphics.Rect;

/** A view that lays itself out around the system bars. */
public interface Insettable {
    void setInsets(Rect insets);
}
