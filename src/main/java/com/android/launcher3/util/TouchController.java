package com.android.launcher3.util;

import android.view.MotionEvent;

/** Takes over the touches of a gesture that the drag layer handed to it. */
public interface TouchController {
    boolean onControllerTouchEvent(MotionEvent ev);
}
