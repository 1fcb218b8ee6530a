package listener;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evbedex.speakkorean.activity.MainSettingActivity;
import com.evbedex.speakkorean.view.SponsoredView;

/**
 * First layout of MainSettingActivity's floating sponsored badge: records where its icon sits and
 * shows it only when ScrollListener would (card out of sight, user not premium). Runs once.
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final View nativeAdContainer;
    private final int cornerRadius;
    private final View sponsoredAdIcon;
    private final SponsoredView sponsoredView;

    public PreDrawListener(View nativeAdContainer, int cornerRadius, View sponsoredAdIcon,
                           SponsoredView sponsoredView, MainSettingActivity activity) {
        this.nativeAdContainer = nativeAdContainer;
        this.cornerRadius = cornerRadius;
        this.sponsoredAdIcon = sponsoredAdIcon;
        this.sponsoredView = sponsoredView;
    }

    @Override
    public boolean onPreDraw() {
        sponsoredView.getViewTreeObserver().removeOnPreDrawListener(this);
        sponsoredView.getLocationSponsored();
        boolean show = ScrollListener.wantsBadge(nativeAdContainer, cornerRadius);
        sponsoredView.setVisibility(show ? View.VISIBLE : View.GONE);
        sponsoredAdIcon.setScaleX(show ? 1f : 0f);
        sponsoredAdIcon.setScaleY(show ? 1f : 0f);
        return true;
    }
}
