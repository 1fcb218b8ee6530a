package listener;

import android.graphics.Rect;
import android.view.View;

import com.evbedex.speakkorean.activity.MainSettingActivity;
import com.evbedex.speakkorean.view.SponsoredView;
import com.factor.bouncy.BouncyNestedScrollView;

import fastscroll.FastScroller;

import util.AdLoader;

/**
 * Two listeners under one name. The 6-argument form follows the scrolling of MainSettingActivity:
 * the floating sponsored badge shows while the native-ad card is scrolled out of sight and hides
 * while the card is on screen (never for a premium user). The no-argument form is the fast-scroll
 * state listener of LibrarySettingActivity's index bar, which needs no reaction.
 */
public class ScrollListener implements View.OnScrollChangeListener,
        FastScroller.OnFastScrollStateChangeListener {
    private int cornerRadius;
    private View nativeAdContainer;
    private SponsoredView sponsoredView;

    public ScrollListener() {
    }

    public ScrollListener(MainSettingActivity activity, BouncyNestedScrollView scrollView, int cornerRadius,
                          View nativeAdContainer, View sponsoredAdIcon, SponsoredView sponsoredView) {
        this.cornerRadius = cornerRadius;
        this.nativeAdContainer = nativeAdContainer;
        this.sponsoredView = sponsoredView;
    }

    /**
     * True when the badge should show: the user is not premium and the ad card is hidden (no ad
     * came) or no more of it than its rounded corner is visible. Runs on every scroll step: reads AdLoader's
     * in-memory ads flag (synced when the screen was created), not the stored one.
     */
    static boolean wantsBadge(View nativeAdContainer, int cornerRadius) {
        if (!AdLoader.enabled) {
            return false;
        }
        Rect visible = new Rect();
        return !nativeAdContainer.isShown() || !nativeAdContainer.getLocalVisibleRect(visible)
                || visible.height() <= cornerRadius;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        boolean show = wantsBadge(nativeAdContainer, cornerRadius);
        if (show != (sponsoredView.getVisibility() == View.VISIBLE)) {
            sponsoredView.animateVisibility(show);
        }
    }

    @Override
    public void onFastScrollStart() {
    }

    @Override
    public void onFastScrollStop() {
    }
}
