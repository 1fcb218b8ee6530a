/*
 * Drives a horizontal swipe that slides a widget panel (mAppsView) over the home screen: the
 * SwipeDetector reports drags to onDragStart, onDrag and onDragEnd, which turn finger movement
 * into a progress value where 1 is the panel shifted by the full range (closed) and 0 is the panel
 * at rest (open). setProgress is where progress becomes panel translation, blur alpha and a 0.9 to
 * 1.0 scale on the hotseat, workspace and page indicator. On release the controller picks a target
 * and duration and calls Launcher.showWorkspace or showOpenWidgetsView. The nested end listeners
 * finish an open or close by setting visibility, progress and detector state, and the layout
 * listener keeps mShiftRange equal to the negated right edge. mHotseat, mWorkspace and
 * mBlurScreenLayout must be assigned before a drag, since the drag methods only check mAppsView.
 */
package com.android.launcher3.openwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.launcher3.Hotseat;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.touch.SwipeDetector;
import com.android.launcher3.util.Themes;
import com.android.launcher3.util.TouchController;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.BlurScreenLayout;
import com.evbedex.speakkorean.widget.FragmentWidget;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

public class OpenWidgetTransitionController implements TouchController, SwipeDetector.Listener {

  public final Launcher mLauncher;
  public final SwipeDetector mDetector;
  public final Interpolator mFastOutSlowInInterpolator;
  public float mContainerVelocity;
  public long mAnimationDuration;
  public AnimatorSet mCurrentAnimation;
  public float startTranX;
  public float mShiftRange;
  public BlurScreenLayout mBlurScreenLayout;
  public float mProgress;
  public boolean isRtl;
  public FragmentWidget mAppsView;
  public Hotseat mHotseat;
  public Workspace mWorkspace;
  public float mShiftStart;
  public int mNotificationState;
  public boolean mNoIntercept;
  public final SwipeDetector.ScrollInterpolator mScrollInterpolator;
  private static final String INIT_WEATHER = "INIT_WEATHER";
  private static final String INIT_BATTERY = "load_event_battery";
  private static final String INIT_CALENDAR = "load_event_calendar";
  private static final String INIT_CONTACT = "INIT_CONTACT";
  private static final String INIT_PHOTOS = "load_event_photos";
  private static final String INIT_ADS = "load_event_ads";
  private static final String STOP_BATTERY = "stop_event_battery";

  public OpenWidgetTransitionController(Launcher l) {
    new AccelerateInterpolator(2.0f);
    new AccelerateInterpolator(1.5f);
    new DecelerateInterpolator(3.0f);
    mFastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    mScrollInterpolator = new SwipeDetector.ScrollInterpolator();

    mLauncher = l;
    mDetector = new SwipeDetector(l, this, SwipeDetector.HORIZONTAL);
    mDetector.preventMaxVelocity = true;
    // Starting range only; ShiftRangeLayoutListener replaces it with the negated right
    // edge on layout. Progress and duration both divide by it, so it must not be zero.
    mShiftRange = 10;

    // Progress 1 means the panel is translated by the full range, so the controller starts with
    // the home screen showing.
    mProgress = 1;

    new ArgbEvaluator();
    Themes.getAttrBoolean(mLauncher, R.attr.isMainColorDark);
    isRtl = Utilities.isRtl(l.getResources());
  }

  public void finishPullUp() {
    Intrinsics.checkNotNullParameter("", "message");
    mHotseat.setVisibility(View.INVISIBLE);
    mWorkspace.setVisibility(View.INVISIBLE);
    setProgress(0);
    sendBroadcastForWidget(true);
  }

  @Override
  public void onDragStart(boolean start) {
    // Drags are ignored until the panel is set, as in onDrag and onDragEnd.
    if (mAppsView == null) {
      return;
    }
    // Cancelling a running animation lets a new drag take over from wherever the panel sits;
    // mShiftStart then captures that position.
    if (mCurrentAnimation != null) {
      mCurrentAnimation.cancel();
      mCurrentAnimation = null;
    }
    mCurrentAnimation = LauncherAnimUtils.createAnimatorSet();

    mShiftStart = mAppsView.getTranslationX();
    preparePull(start);
    // State 2 marks a drag in progress; onDragEnd treats states 3 and 4 like a slow release.
    mNotificationState = 2;
  }

  public void preparePull(boolean start) {
    Intrinsics.checkNotNullParameter("start = " + start, "message");
    if (start) {
      mHotseat.setVisibility(View.VISIBLE);
      mWorkspace.setVisibility(View.VISIBLE);
      mHotseat.setBackgroundTransparent(true);
      // The panel and blur snapshot are only set up when the widget view is not already showing,
      // so they are not redone when dragging from the open state.
      if (!mLauncher.isOpenWidgetVisible()) {
        mAppsView.setVisibility(View.VISIBLE);
        mBlurScreenLayout.showBlurredView(mLauncher.mDragLayer);
        mBlurScreenLayout.setVisibility(View.VISIBLE);
        mAppsView.bringToFront();
      }
      // onDragEnd compares the final translation against this to decide which way to settle.
      startTranX = mAppsView.getTranslationX();
    }
  }

  public final void sendBroadcastForWidget(boolean start) {
    Intrinsics.checkNotNullParameter("start = " + start, "message");
    if (start) {
      // Each event is a plain String posted to the default EventBus, so String subscribers tell
      // them apart by value; opening posts all six init keys, closing posts only the battery stop
      // key.
      EventBus.getDefault().post(INIT_WEATHER);
      EventBus.getDefault().post(INIT_CALENDAR);
      EventBus.getDefault().post(INIT_CONTACT);
      EventBus.getDefault().post(INIT_PHOTOS);
      EventBus.getDefault().post(INIT_ADS);
      EventBus.getDefault().post(INIT_BATTERY);
    } else {
      EventBus.getDefault().post(STOP_BATTERY);
    }
  }

  public void setProgress(float shift) {
    float lastProgress = mProgress;
    // The previous translation is kept so the velocity below can be computed from the change.
    float lastShiftTrans = mShiftRange * lastProgress;
    mProgress = shift;
    float shiftTrans = mShiftRange * mProgress;
    // Example with mShiftRange -1080: shift 0.25 gives translation -270, blur alpha 0.75 and scale
    // 0.925; shift 1 gives -1080, alpha 0 and scale 1.0.
    float alpha = 1 - Utilities.boundToRange(shift, 0f, 1f);

    if(mAppsView.getVisibility() == View.VISIBLE) {
      mBlurScreenLayout.setAlpha(alpha);
    }

    if (isRtl) {
      // In right-to-left layouts the panel moves the other way, so the magnitude is applied as a
      // positive offset.
      mAppsView.setTranslationX(Math.abs(shiftTrans));
    } else {
      mAppsView.setTranslationX(shiftTrans);
    }

    float scale = 0.9f + (1.0f - Math.abs(1.0f - shift)) * (1.0f - 0.9f);
    scaleView(mLauncher.mHotseat, scale);
    scaleView(mWorkspace, scale);
    scaleView(mLauncher.getPagerIndicator(), scale);
    // During a drag onDrag has already stored the detector's velocity; only progress changes made
    // outside a drag derive it from the translation delta here.
    if (mDetector.isDraggingState()) {
      return;
    }
    mContainerVelocity = mDetector.computeVelocity((shiftTrans - lastShiftTrans), System.currentTimeMillis());
  }

  /**
   * distance is a translation in pixels. Dividing by the range gives the fraction of full travel.
   */
  public final void calculateDuration(float velocity, float distance) {
    // Example: distance -540 with range -1080 is half the travel, so the detector sizes the
    // duration for a 0.5 fraction at the given velocity.
    mAnimationDuration = SwipeDetector.calculateDuration(velocity, Math.abs((distance)/(mShiftRange)));
  }

  public boolean isTransitioning() {
    return mDetector.isDraggingOrSettling();
  }

  @Override
  public boolean onControllerTouchEvent(MotionEvent ev) {
    // Every event goes to the detector and is reported as consumed; the detector calls back into
    // the drag methods.
    mDetector.onTouchEvent(ev);
    return true;
  }

  @Override
  public boolean onDrag(float displacement, float velocity) {
    if (mAppsView == null) {
      return false;
    }
    mContainerVelocity = velocity;
    float disp;
    // In left-to-right the sum is held within mShiftRange and 0, e.g. start -1080 plus
    // displacement +300 gives -780 and progress 0.72; dragging past -1080 is clamped so progress
    // stays at 1.
    if (isRtl) {
      disp = Math.max(0, mShiftStart + displacement);
    } else {
      disp = Math.min(0, mShiftStart + displacement);
    }
    disp = Math.max(disp, mShiftRange);
    setProgress(Math.abs(disp / mShiftRange));
    return true;
  }

  @Override
  public void onDragEnd(float velocity, boolean fling) {
    if (mAppsView == null) {
      return;
    }
    float progress = 0.0f;

    // A slow release, or notification state 3 or 4, settles by distance travelled instead of fling
    // direction.
    if(!fling || mNotificationState == 3 || mNotificationState == 4) {
      float travelled = Math.abs(Math.abs(mAppsView.getTranslationX()) - Math.abs(startTranX));

      // Settles closed when the drag began within a third of the range from open and moved at
      // least a quarter, or began farther out and moved at most a third; otherwise opens. With
      // range 1080: start 0 moving 300 closes (300 >= 270); start 1080 moving 300 stays closed
      // (300 <= 360), moving 500 opens. A start of exactly a third matches neither test and opens.
      if ((Math.abs(startTranX) < (Math.abs(mShiftRange)/3) && travelled >= (Math.abs(mShiftRange)/4))
              || (Math.abs(startTranX) > (Math.abs(mShiftRange)/3) && travelled <= (Math.abs(mShiftRange)/3))) {
        // Remaining distance to the closed position, used only to size the animation duration.
        progress = Math.abs(Math.abs(mShiftRange) - Math.abs(mAppsView.getTranslationX()));
        calculateDuration(velocity, progress);
        mLauncher.showWorkspace(true);
      } else {
        // The current translation is the remaining distance back to zero, the open position.
        calculateDuration(velocity, mAppsView.getTranslationX());
        mLauncher.showOpenWidgetsView(true);
      }
      return;
    }

    // A fling toward the open position (positive velocity in left-to-right, negative in
    // right-to-left) opens the panel; any other fling closes it.
    if ((velocity > 0 && !isRtl) || (velocity < 0 && isRtl)) {
      calculateDuration(velocity, mAppsView.getTranslationX());
      mLauncher.showOpenWidgetsView(true);
    } else {
      progress = Math.abs(Math.abs(mShiftRange) - Math.abs(mAppsView.getTranslationX()));
      calculateDuration(velocity, progress);
      mLauncher.showWorkspace(true);
    }
  }

  public final void scaleView(View v, float scale) {
    // Null views are skipped so setProgress can pass views without checking them.
    if (v == null) {
      return;
    }
    v.setScaleX(scale);
    v.setScaleY(scale);
  }

  /**
   * Completes the open transition: unless cancelled, it hides the home views, sets progress to 0
   * through finishPullUp and returns the detector to idle. Android calls onAnimationEnd after
   * onAnimationCancel too, so the flag keeps a cancelled animation from finishing.
   */
  public static class OpenEndListener extends AnimatorListenerAdapter {
    public final OpenWidgetTransitionController outer;
    public boolean canceled = false;

    public OpenEndListener(OpenWidgetTransitionController outer) {
      this.outer = outer;
    }

    public void onAnimationEnd(Animator animator) {
      if (this.canceled) {
        return;
      }
      this.outer.finishPullUp();
      this.outer.mCurrentAnimation = null;
      this.outer.mDetector.setState(SwipeDetector.STATE_IDLE);
    }

    public void onAnimationCancel(Animator paramAnimator) {
      this.canceled = true;
    }
  }

  /**
   * Completes the close transition. Panel blurring is off while the animation runs and is turned
   * back on at end or cancel, so it returns even when the rest is skipped. A finished close hides
   * the panel and blur layer, restores the hotseat and workspace, sets progress to 1 and posts the
   * battery stop event.
   */
  public static class CloseEndListener extends AnimatorListenerAdapter {
    public final OpenWidgetTransitionController outer;
    public boolean canceled = false;

    public CloseEndListener(OpenWidgetTransitionController outer) {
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
      if (canceled) {
        return;
      }
      this.outer.mAppsView.setVisibility(View.INVISIBLE);
      this.outer.mHotseat.setBackgroundTransparent(false);
      this.outer.mHotseat.setVisibility(View.VISIBLE);
      this.outer.mWorkspace.setVisibility(View.VISIBLE);
      this.outer.mBlurScreenLayout.setVisibility(View.GONE);
      this.outer.setProgress(1.0f);
      this.outer.sendBroadcastForWidget(false);
      this.outer.mCurrentAnimation = null;
      this.outer.mDetector.setState(SwipeDetector.STATE_IDLE);
    }

    public void onAnimationStart(Animator animator) {
      if (outer.mAppsView != null && outer.mAppsView.blurView != null) {
        outer.mAppsView.blurView.setCanBlur(false);
      }
    }
  }

  public static class ShiftRangeLayoutListener implements View.OnLayoutChangeListener {
    public final OpenWidgetTransitionController outer;

    public ShiftRangeLayoutListener(OpenWidgetTransitionController outer) {
      super();
      this.outer = outer;
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // The range becomes the negated right edge, e.g. right 1080 gives -1080; reapplying the
      // current progress moves the panel to match. Unchanged edges skip the update.
      if (outer.mShiftRange != -right) {
        outer.mShiftRange = -right;
        outer.setProgress(outer.mProgress);
      }
    }
  }
}
