/*
 * Copies the ViewPager's selected page index into the guide view's public currentPage field;
 * scroll progress and scroll state changes are ignored, so only onPageSelected matters.
 */
package listeners;

import androidx.viewpager.widget.ViewPager;

import com.evbedex.speakkorean.view.SplashGuideLineView;

/** Keeps SplashGuideLineView.currentPage on the page the guide shows (the next button reads it). */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final SplashGuideLineView view;

    public PageChangeListener(SplashGuideLineView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called once per page change rather than per scroll frame, so the field only ever holds
        // whole page indices.
        view.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
