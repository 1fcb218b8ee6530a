package z9;

import com.evbedex.speakkorean.activity.SplashWeatherActivity;

import com.google.android.gms.ads.LoadAdError;

import u5.a_2;

/** Result of SplashWeatherActivity's app-open ad load; either one ends the splash's wait. */
public class AdLoadCallback extends a_2.a_3 {
    private final SplashWeatherActivity activity;

    public AdLoadCallback(SplashWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(a_2 ad) {
        activity.setAppOpenAd(ad);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.setAdLoadFailed(true);
    }
}
