/*
 * Shows a splash-screen guide: four intro pages in a ViewPager with a dot indicator, a next button
 * and a native ad slot. GuidePagerAdapter builds each page from parallel image and text arrays.
 * Page changes go to a PageChangeListener and next-button clicks go to a BackClickListener, each
 * constructed with this view. startGuide calls loadAds, and the adsLoaded flag makes that request
 * run once per view.
 */
package com.evbedex.speakkorean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.evbedex.speakkorean.R;

import java.lang.reflect.Field;

import util.AdLoader;

import listeners.AdCallback;
import listeners.PageChangeListener;

import ads.AdConfig;

import click.BackClickListener;

public class SplashGuideLineView extends RelativeLayout {
  public View.OnClickListener nextClickListener;
  public TextView nextButton;
  public DotsIndicator dotsIndicator;
  public ViewPager viewPager;
  public int currentPage = 0;
  /**
   * Set right after the first request is issued, whatever its outcome, so later calls to loadAds
   * return at once.
   */
  public boolean adsLoaded = false;
  /** Run by the next button on the last page (click.BackClickListener); SplashActivity opens the main screen. */
  public kotlin.jvm.functions.Function0<kotlin.Unit> onGuideFinish;

  private static final int DEFAULT_ZERO = 0;

  public SplashGuideLineView(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
    LayoutInflater.from(getContext()).inflate(R.layout.splash_activity_guide_line_top, this, true);
    setBackgroundColor(getResources().getColor(R.color.main_color));
    nextButton = findViewById(R.id.tvNext);
    dotsIndicator = findViewById(R.id.indicator);
    viewPager = findViewById(R.id.viewpager);
    viewPager.setAdapter(new GuidePagerAdapter(getContext()));
    dotsIndicator.setViewPager(viewPager);
    viewPager.addOnPageChangeListener(new PageChangeListener(this));
    nextButton.setOnClickListener(new BackClickListener(this));
  }

  /** Starts the guide: loads its ad slot (once). Called when the guide is shown and when the splash ad settles. */
  public void startGuide() {
    loadAds();
  }

  public void loadAds() {
    if (adsLoaded) {
      return;
    }
    final AdConfig adConfig = AdLoader.adHelper;
    // Fills the rlt_native and adView_container groups; the two callback slots get AdCallback
    // instances told apart by their second argument, 0 and 1.
    AdLoader.loadNativeAds(getContext(), (ViewGroup) findViewById(R.id.rlt_native),
        (ViewGroup) findViewById(R.id.adView_container), new AdCallback(this, DEFAULT_ZERO), new AdCallback(this, 1),
        "ca-app-pub-0000000000000000/0000000000");
    adsLoaded = true;
  }

  /**
   * Ignores all touches, so pages change only when code sets them, and slides between pages with a
   * 350 ms decelerating scroller.
   */
  public static class NonSwipeableViewPager extends ViewPager {
    public NonSwipeableViewPager(final Context context, final AttributeSet attributeSet) {
      super(context, attributeSet);

      try {
        // Replaces the scroller held in the pager's field "mScroller" through reflection. If that
        // fails, the stack trace is printed and the pager keeps its own scroller.
        final Field mScroller = ViewPager.class.getDeclaredField("mScroller");
        mScroller.setAccessible(true);
        final Scroller scroller = new SlowScroller(getContext());
        mScroller.set(this, scroller);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
      // Never allow swiping to switch between pages
      return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
      // Returning false leaves touches unhandled, so they go to the parent instead of scrolling
      // pages.
      return false;
    }

    /**
     * Ignores the duration asked for and runs every scroll for 350 ms.
     */
    public class SlowScroller extends Scroller {
      public SlowScroller(final Context context) {
        super(context, new DecelerateInterpolator());
      }

      @Override
      public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration) {
        super.startScroll(startX, startY, dx, dy, 350);
      }
    }
  }

  public class GuidePagerAdapter extends PagerAdapter {
    public Context context;

    /**
     * Parallel with introTexts: index i of each array fills page i, and getCount reads only this
     * array, so the two must keep the same length.
     */
    public int[] introImages = {
        R.drawable.intro_1,
        R.drawable.intro_2,
        R.drawable.intro_3,
        R.drawable.intro_4
    };
    public int[] introTexts = {
        R.string.str_intro_1,
        R.string.str_intro_2,
        R.string.str_intro_3,
        R.string.str_intro_4
    };

    public GuidePagerAdapter(final Context context) {
      this.context = context;
    }

    @Override
    public int getCount() {
      // One page per intro image.
      return introImages.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
      // instantiateItem returns the inflated page itself, so an object matches only its own view.
      return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
      final View view = LayoutInflater.from(context).inflate(R.layout.ads_guide_line_layout, container, false);
      // The inflated page is added to the container and also returned as its key, which
      // isViewFromObject and destroyItem both depend on.
      container.addView(view);
      final ImageView imageView = view.findViewById(R.id.imv_intro);
      final TextView textView = view.findViewById(R.id.tv_detail);
      imageView.setImageResource(introImages[position]);
      textView.setText(introTexts[position]);
      // Only the middle pages, positions 1 and 2, get added top and bottom margins; the first and
      // last pages keep the margins from their layout.
      if (!(position == 0 || position == 3)) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.topMargin = params.bottomMargin = getResources().getDimensionPixelSize(R.dimen._30sdp);
        imageView.setLayoutParams(params);
      }
      return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
      container.removeView((View) object);
    }
  }
}
