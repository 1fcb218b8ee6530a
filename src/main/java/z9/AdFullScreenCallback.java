package z9;

import com.evbedex.speakkorean.activity.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The splash interstitial on screen: once it closes, or cannot be shown, the ad is spent and the
 * splash goes on (SplashActivity.proceedToNextScreen; while paused the main screen waits for
 * onResume).
 */
public class AdFullScreenCallback extends FullScreenContentCallback {
    private final SplashActivity activity;

    public AdFullScreenCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.mInterstitialAd = null;
        activity.proceedToNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError e) {
        activity.mInterstitialAd = null;
        activity.proceedToNextScreen();
    }
}
