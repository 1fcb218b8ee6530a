package home;

import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.widget.PagerIndicator;

/** A page picked on the page dots: the workspace goes to it. */
public final class PagerChangedListener implements PagerIndicator.OnPagerChangedListener {
    private final HomeActivity activity;

    public PagerChangedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page) {
        activity.mWorkspace.snapToPage(page);
    }
}
