package click;

import android.view.View;

import com.evbedex.speakkorean.view.HelpView;
import com.evbedex.speakkorean.view.SearchAnimView;
import com.evbedex.speakkorean.view.SplashGuideLineView;

/**
 * One click listener for three buttons: the tutorial's OK (HelpView, hides it), the search bar's cancel
 * (SearchAnimView, collapses it) and the first-run guide's next button (SplashGuideLineView, next page or finish).
 */
public final class BackClickListener implements View.OnClickListener {
    private final HelpView helpView;
    private final SearchAnimView searchAnimView;
    private final SplashGuideLineView guideView;

    public BackClickListener(HelpView helpView) {
        this.helpView = helpView;
        this.searchAnimView = null;
        this.guideView = null;
    }

    public BackClickListener(SearchAnimView searchAnimView) {
        this.helpView = null;
        this.searchAnimView = searchAnimView;
        this.guideView = null;
    }

    public BackClickListener(SplashGuideLineView guideView) {
        this.helpView = null;
        this.searchAnimView = null;
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        if (helpView != null) {
            helpView.hideTutorial();
        } else if (searchAnimView != null) {
            searchAnimView.collapseSearch(null);
        } else if (guideView.currentPage < guideView.viewPager.getAdapter().getCount() - 1) {
            guideView.viewPager.setCurrentItem(guideView.currentPage + 1);
        } else if (guideView.onGuideFinish != null) {
            guideView.onGuideFinish.invoke();
        }
    }
}
