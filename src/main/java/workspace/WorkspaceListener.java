package workspace;

import com.android.launcher3.PagedView;
import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.widget.PagerIndicator;

/** Keeps the page dots in step with the workspace: dots while the pages move, the search pill once they rest. */
public final class WorkspaceListener implements PagedView.PagedViewListener {
    private final HomeActivity activity;

    public WorkspaceListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSwitch(int page) {
        PagerIndicator indicator = activity.getPagerIndicator();
        indicator.setActiveMarker(page);
        indicator.scheduleSpotlight();
    }

    @Override
    public void onPageScroll() {
        activity.getPagerIndicator().showDots();
    }
}
