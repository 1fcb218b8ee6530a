package com.android.launcher3.openwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End listener for the close animation. Blur is paused while it runs and resumed on both end and
 * cancel.
 */
public class OpenWidgetTransitionController$4 extends AnimatorListenerAdapter {
  public final OpenWidgetTransitionController outer;
  public boolean canceled = false;

  public OpenWidgetTransitionController$4(OpenWidgetTransitionController outer) {
    this.outer = outer;
  }

  public void onAnimationCancel(Animator animator) {
    canceled = true;
    if (outer.mAppsView != null && outer.mAppsView.blurView != null) {
      outer.mAppsView.blurView.setCanBlur(true);
    }
  }
  
  public void onAnimationEnd(Animator animator) {
    if (outer.mAppsView != null && outer.mAppsView.blurView != null) {
      outer.mAppsView.blurView.setCanBlur(true);
    }
    // Cancelled runs only restore blur and skip the rest of the teardown.
    if (canceled) {
      return;
    }
    this.outer.mAppsView.setVisibility(View.INVISIBLE);
    this.outer.mHotseat.setBackgroundTransparent(false);
    this.outer.mHotseat.setVisibility(View.VISIBLE);
    this.outer.mWorkspace.setVisibility(View.VISIBLE);
    this.outer.mBlurScreenLayout.setVisibility(View.GONE);
    // Progress 1 parks the panel at the full range and resets the scale to 1.0.
    this.outer.setProgress(1.0f);
    this.outer.sendBroadcastForWidget(false);
    this.outer.mCurrentAnimation = null;
    this.outer.mDetector.setState(1);
  }
  
  public void onAnimationStart(Animator animator) {
    if (outer.mAppsView != null && outer.mAppsView.blurView != null) {
      outer.mAppsView.blurView.setCanBlur(false);
    }
  }
}
