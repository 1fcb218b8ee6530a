/*
 * Animates a search bar between two states. Collapsed: a mask covers the field and the content is
 * centred. Expanded: the content slides to the start edge, the background narrows to make room for
 * a cancel label, and the keyboard opens. expandSearch and collapseSearch each build a new 250 ms
 * AnimatorSet and share the animating flag, so a call made while a run is active is ignored.
 * resetState snaps to the collapsed layout with no animation. A SearchAnimListener, when given,
 * gets start and end callbacks and can add its own animators to the set.
 */
package com.evbedex.speakkorean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.widget.DarkenRoundedBackgroundFrameLayout;
import com.evbedex.speakkorean.widget.FragmentWidget;

import util.LauncherStatusChecker;

import listeners.ScaleUpdateListener;
import listeners.WidthAnimListener;

import click.BackClickListener;

public class SearchAnimView extends RelativeLayout {
  public DarkenRoundedBackgroundFrameLayout backgroundLayout;
  public EditText searchEdit;
  public View maskView, cancelView, contentView;
  public AnimatorSet animatorSet;

  /**
   * Set true when expandSearch or collapseSearch starts and cleared in that run's end callback;
   * while true, both methods return without doing anything.
   */
  public boolean animating;
  /**
   * savedLeft holds the content's left edge taken at expand start; contentWidth starts as the
   * background width and is recalculated on every expand frame.
   */
  public int savedLeft, contentWidth = 0;
  /**
   * Distance the cancel view slides, read in pixels from resources; onConfigurationChanged reloads
   * it.
   */
  public int cancelWidth;
  /**
   * Width of the edit field captured at the start of each expansion.
   */
  public int editWidth;
  private static final int DEFAULT_ZERO = 0;

  public SearchAnimView(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
    LayoutInflater.from(getContext()).inflate(R.layout.search_anim_layout, this, true);
    searchEdit = findViewById(R.id.edt_light);
    maskView = findViewById(R.id.maskView);
    backgroundLayout = findViewById(R.id.search_back_ground_layout);
    // Rounds the background corners with a radius taken from a dimension resource.
    backgroundLayout.setRadius(getResources().getDimensionPixelOffset(R.dimen._16sdp));
    FragmentWidget.applyBackground(backgroundLayout, 0.3f);
    cancelView = findViewById(R.id.tv_cancel);
    contentView = findViewById(R.id.contentSearch);
    cancelWidth = getResources().getDimensionPixelOffset(R.dimen.library_btn_cancel_width);
  }

  /**
   * Lets the field shrink back to fit its text and clears that text; collapse calls it when it
   * ends, and resetState calls it directly.
   */
  public void resetEditText() {
    final ViewGroup.LayoutParams params = searchEdit.getLayoutParams();
    params.width = LayoutParams.WRAP_CONTENT;
    searchEdit.setLayoutParams(params);
    searchEdit.setText("");
  }

  public void collapseSearch(final SearchAnimListener listener) {
    if (animating) {
      return;
    }
    animating = true;
    animatorSet = new AnimatorSet();
    searchEdit.clearFocus();
    // Widths are read before any animator runs, so WidthAnimListener gets the starting sizes of
    // the background and the field.
    final int backgroundWidth = backgroundLayout.getWidth();
    // For example, with cancelWidth 120 px the cancel view moves from 0 to 120 in left-to-right
    // layouts and from 0 to -120 in right-to-left ones, so it always leaves toward the end side.
    final ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelView, TRANSLATION_X, DEFAULT_ZERO, Utilities.isRtl(getResources()) ? -cancelWidth : cancelWidth);
    cancelAnim.addUpdateListener(new WidthAnimListener(this, backgroundWidth, DEFAULT_ZERO));
    final int fromWidth = searchEdit.getWidth();
    // Content slides from its current translation back to 0, undoing the shift that expandSearch
    // applied.
    final ObjectAnimator searchAnim = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.getTranslationX(), DEFAULT_ZERO);
    searchAnim.addUpdateListener(new WidthAnimListener(this, fromWidth, 1));
    final AnimatorSet.Builder builder =
        animatorSet.play(cancelAnim).with(searchAnim).with(ObjectAnimator.ofFloat(cancelView, ALPHA, 1, DEFAULT_ZERO));
    // A non-null listener must be an AllAppsContainerView.FadeListener; any other
    // SearchAnimListener throws ClassCastException here.
    if (listener != null) {
      ((AllAppsContainerView.FadeListener) listener).build(builder);
    }
    // Duration set on the set applies to every child, including any animators the listener added
    // through build.
    animatorSet.setDuration(250);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(final Animator animation) {
        // Unlike expandSearch, collapse reports its start to the listener.
        if (listener != null) {
          listener.startAnim();
        }
      }

      @Override
      public void onAnimationEnd(final Animator animation) {
        if (listener != null) {
          listener.endAnim();
        }
        // The mask goes back over the field, so the next tap on it expands the bar again through
        // the touch listener set in applyThemeColors.
        maskView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        resetEditText();
        animating = false;
      }
    });
    animatorSet.start();
  }

  /**
   * Sets the hint and icon tint, then picks background, text and cancel colours by
   * LauncherStatusChecker's dark-theme check, and wires the cancel click and the mask touch;
   * calling it again replaces both listeners.
   */
  public void applyThemeColors() {
    final TextView textView = findViewById(R.id.tv_cancel);
    // This local shadows the field of the same name; both refer to the view with the same id.
    final DarkenRoundedBackgroundFrameLayout backgroundLayout = findViewById(R.id.search_back_ground_layout);
    searchEdit.setHintTextColor(Color.parseColor("#7d7e80"));
    searchEdit.setHint(R.string.txt_search_widgets);
    final ImageView imageView = findViewById(R.id.img_search);
    imageView.setColorFilter(Color.parseColor("#7d7e80"));

    if (LauncherStatusChecker.getInstance(getContext()).isDarkTheme()) {
      // Dark theme draws the grey background at 0.2 alpha; light theme draws it fully opaque.
      backgroundLayout.setAlphaBackground(0.2f);
      backgroundLayout.setBackGroundColor(Color.parseColor("#a9a9a9"));
      searchEdit.setTextColor(getResources().getColor(R.color.search_widget_text_color_dark));
      textView.setTextColor(Color.parseColor("#fafafa"));
    } else {
      backgroundLayout.setAlphaBackground(1f);
      backgroundLayout.setBackGroundColor(Color.parseColor("#d6d7d9"));
      searchEdit.setTextColor(getResources().getColor(R.color.search_widget_text_color));
      textView.setTextColor(getResources().getColor(R.color.color_blue_ios));
    }
    textView.setOnClickListener(new BackClickListener(this));
    // Consumes every touch on the mask by returning true, and expands only on ACTION_UP. A tap
    // therefore expands once, when the finger lifts, and no listener callbacks fire because null
    // is passed.
    findViewById(R.id.maskView).setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          expandSearch(null);
        }
        return true;
      }
    });
  }

  /**
   * Applies the collapsed layout at once: the mask is shown, the cancel view is pushed off by
   * cancelWidth and hidden, the content is re-centred with no margin, the field is cleared, the
   * keyboard is hidden, and the background is set back to full width.
   */
  public void resetState() {
    maskView.setVisibility(View.VISIBLE);
    cancelView.setTranslationX(cancelWidth);
    cancelView.setVisibility(View.GONE);
    contentView.setTranslationX(DEFAULT_ZERO);
    resetEditText();
    // Reverses the rule swap that expandSearch makes, so the content is centred in the parent
    // again.
    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
    params.removeRule(RelativeLayout.CENTER_VERTICAL);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    params.setMarginStart(DEFAULT_ZERO);
    contentView.setLayoutParams(params);

    if (searchEdit != null) {
      final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // A flags value of 0 hides the keyboard with no extra conditions.
      inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    final ViewGroup.LayoutParams params2 = backgroundLayout.getLayoutParams();
    params2.width = LayoutParams.MATCH_PARENT;
    backgroundLayout.setLayoutParams(params2);
  }

  public void expandSearch(final SearchAnimListener listener) {
    if (animating) {
      return;
    }
    animating = true;
    animatorSet = new AnimatorSet();
    // Read before the layout rules change below, while the content is still centred.
    savedLeft = this.contentView.getLeft();
    final ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(this.cancelView, TRANSLATION_X, Utilities.isRtl(getResources()) ? -cancelWidth : cancelWidth, DEFAULT_ZERO);
    // Records the starting background width in both the local and contentWidth before any frame
    // shrinks it.
    final int backgroundWidth = contentWidth = this.backgroundLayout.getWidth();
    cancelAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        final float animatedValue = (Float) animation.getAnimatedValue();
        final ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
        // The background narrows by however far the cancel view has come in. With backgroundWidth
        // 1000 and cancelWidth 120, the width is 1000 at the start (|value| 120) and 880 at the
        // end (value 0). Math.abs lets the negative right-to-left start give the same widths.
        params.width = (int) (backgroundWidth - (cancelWidth - Math.abs(animatedValue)));
        // Content width is the new background width less the search icon size; for example, 880
        // less a 60 px icon gives 820.
        contentWidth = params.width - getResources().getDimensionPixelSize(R.dimen.library_img_search_size);
        backgroundLayout.requestLayout();
      }
    });
    editWidth = searchEdit.getWidth();
    // Content moves by savedLeft toward the start edge: left, so negative, in left-to-right
    // layouts and right, so positive, in right-to-left ones.
    int dir = -1;
    if (Utilities.isRtl(getResources())) {
      dir = 1;
    }
    final ObjectAnimator searchAnim =
        ObjectAnimator.ofFloat(this.contentView, TRANSLATION_X, DEFAULT_ZERO, dir * savedLeft);
    searchAnim.addUpdateListener(new ScaleUpdateListener(this));
    // Swaps centring for a start margin of savedLeft, which keeps the content in the same spot.
    // The translation to dir * savedLeft then carries it to the start edge, e.g. savedLeft 200
    // gives a margin of 200 and a slide of -200.
    final RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
    params2.removeRule(RelativeLayout.CENTER_IN_PARENT);
    params2.addRule(RelativeLayout.CENTER_VERTICAL);
    params2.setMarginStart(savedLeft);
    contentView.setLayoutParams(params2);

    final AnimatorSet.Builder builder =
        animatorSet.play(cancelAnim).with(searchAnim).with(ObjectAnimator.ofFloat(cancelView,ALPHA, DEFAULT_ZERO, 1));
    // A non-null listener must be an AllAppsContainerView.FadeListener; any other
    // SearchAnimListener throws ClassCastException here.
    if (listener != null) {
      ((AllAppsContainerView.FadeListener) listener).build(builder);
    }
    animatorSet.setDuration(250);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(final Animator animator) {
        super.onAnimationStart(animator);
        // The cancel view must be visible from the first frame, or its fade-in would not be seen.
        cancelView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        maskView.setVisibility(View.GONE);
        searchEdit.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field is focused first so the soft keyboard opens for it.
        inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);

        if (listener != null) {
          listener.endAnim();
        }
        animating = false;
      }

      @Override
      public void onAnimationCancel(final Animator animation) {
        super.onAnimationCancel(animation);
        if (listener != null) {
          listener.endAnim();
        }
      }
    });
    // Only expansion decelerates; collapse keeps the AnimatorSet's default interpolator.
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.start();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The dimension can differ between configurations, such as orientations, so the slide distance
    // is re-read.
    cancelWidth = getResources().getDimensionPixelOffset(R.dimen.library_btn_cancel_width);
  }

  /**
   * Callbacks around a run: collapse calls both, expand calls only endAnim, and a non-null
   * instance must also be an AllAppsContainerView.FadeListener.
   */
  public interface SearchAnimListener {
    void startAnim();
    void endAnim();
  }
}
