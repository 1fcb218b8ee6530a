package com.android.launcher3.openwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End listener for the open animation.
 */
public class OpenWidgetTransitionController$1 extends AnimatorListenerAdapter {
  public final OpenWidgetTransitionController outer;
  public boolean canceled = false;

  public OpenWidgetTransitionController$1(OpenWidgetTransitionController outer) {
    this.outer = outer;
  }

  public void onAnimationEnd(Animator animator) {
    // A cancelled run changes nothing, leaving state to whatever cancelled it.
    if (this.canceled) {
      return;
    }
    this.outer.finishPullUp();
    this.outer.mCurrentAnimation = null;
    this.outer.mDetector.setState(1);
  }
  
  public void onAnimationCancel(Animator paramAnimator) {
    this.canceled = true;
  }
}
