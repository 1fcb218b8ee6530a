/*
 * Shows a floating sponsored badge that can be dismissed. Its content is inflated after the view's
 * own inflation finishes; it scales in and out with a 200 ms animator and runs tapAction on a
 * confirmed single tap unless suppressTap is set. Its Lottie animation plays or pauses as
 * visibility changes. Once the cancel button sets dismissed, animateVisibility does nothing more.
 */
package com.evbedex.speakkorean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import common.NoOpListeners;

import com.airbnb.lottie.LottieAnimationView;
import com.evbedex.speakkorean.R;

import listeners.ScaleUpdateListener;
import listeners.SponsoredTouchListener;

public class SponsoredView extends FrameLayout {
  /**
   * Set by the cancel button; after that, animateVisibility returns at once and the view stays
   * GONE.
   */
  public boolean dismissed = false;
  public ValueAnimator fadeAnimator;
  public boolean suppressTap = false;
  public Runnable tapAction;
  public float touchStartX;
  public float touchStartY;
  /**
   * Null until getLocationSponsored first runs; after that the screen position is cached and never
   * refreshed.
   */
  public int[] sponsoredLocation = null;
  public int[] tempLocation = new int[2];
  public ValueAnimator idleAnimator = new ValueAnimator();

  public SponsoredView(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * Cancels any running fade and then scales from the current scale to 1 or 0, so a reversal
   * continues from where it is; for example, hiding at scale 0.4 animates from 0.4 to 0.
   */
  public void animateVisibility(final boolean visible) {
    if (dismissed) {
      return;
    }
    if (fadeAnimator != null) {
      fadeAnimator.cancel();
    }
    final View sponsoredView = findViewById(R.id.sponsored_view);
    fadeAnimator = ValueAnimator.ofFloat(sponsoredView.getScaleX(), visible ? 1.0f : 0.0f);
    fadeAnimator.addUpdateListener(new ScaleUpdateListener(sponsoredView));
    fadeAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(final Animator animation) {
        if (!visible) {
          // A cancelled animator also reaches onAnimationEnd, so a hide interrupted by a new call
          // still sets GONE here.
          setVisibility(View.GONE);
        }
      }
    });
    fadeAnimator.setDuration(200);
    fadeAnimator.start();
    // VISIBLE is set after the new run starts, which overrides the GONE set by an interrupted
    // hide's end callback.
    if (visible) {
      setVisibility(View.VISIBLE);
    }
  }

  public void getLocationSponsored() {
    if (sponsoredLocation == null) {
      sponsoredLocation = new int[2];
      findViewById(R.id.sponsored_view).getLocationOnScreen(sponsoredLocation);
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The badge's content is inflated here, so lookups for its children return null until
    // inflation finishes.
    LayoutInflater.from(getContext()).inflate(R.layout.sponsored_inapp_layout, this);
    findViewById(R.id.cancel_sponsored).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        setVisibility(View.GONE);
        dismissed = true;
      }
    });
      final View sponsoredView = findViewById(R.id.sponsored_view);
      final GestureDetector gestureDetector =
          new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
              // Returning false leaves the tap event unconsumed by this listener.
              if (!suppressTap && tapAction != null) {
                tapAction.run();
              }
              return false;
            }
          });

      final LayoutParams params = (LayoutParams) sponsoredView.getLayoutParams();
      sponsoredView.setOnTouchListener(new SponsoredTouchListener(this, gestureDetector, params, sponsoredView));
      // Setting a click listener makes the badge clickable, although clicks do nothing here; taps
      // act through the gesture detector.
      findViewById(R.id.sponsored_view).setOnClickListener(NoOpListeners.INSTANCE);
  }

  @Override
  public void onVisibilityChanged(final View changedView, final int visibility) {
    final LottieAnimationView lottieAnimationView = findViewById(R.id.sponsored_image);
    // The Lottie view is absent if visibility changes before onFinishInflate adds the content; any
    // exception from play or pause is dropped.
    if (lottieAnimationView != null) {
      try {
        if (visibility == View.VISIBLE) {
          if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
          }
        } else {
          if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.pauseAnimation();
          }
        }
      } catch (final Exception e) {
      }
    }
    super.onVisibilityChanged(changedView, visibility);
  }
}
