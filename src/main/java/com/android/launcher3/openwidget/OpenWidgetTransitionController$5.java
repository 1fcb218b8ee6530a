package com.android.launcher3.openwidget;

import android.view.View;

public class OpenWidgetTransitionController$5 implements View.OnLayoutChangeListener {
  public final OpenWidgetTransitionController outer;

  public OpenWidgetTransitionController$5(OpenWidgetTransitionController outer) {
    super();
    this.outer = outer;
  }

  public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // The range follows the panel's right edge, negated: 1080 gives -1080. Progress is reapplied
    // so the translation matches the new width.
    if (outer.mShiftRange != -right) {
      outer.mShiftRange = -right;
      outer.setProgress(outer.mProgress);
    }
  }
}
