package ja;

import com.evbedex.speakkorean.util.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import util.AdLoader;

/**
 * The app-open ad of AppOpenManager on screen. When it closes or cannot be shown it is spent: the
 * manager forgets it and loads the next one.
 */
public class AppOpenAdCallback extends FullScreenContentCallback {
    private final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        manager.setShowingAd(true);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        adFinished();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError e) {
        adFinished();
    }

    private void adFinished() {
        manager.setAppOpenAd(null);
        manager.setShowingAd(false);
        AdLoader.adShowState = 0;
        manager.loadAd(manager.getCurrentActivity());
    }
}
