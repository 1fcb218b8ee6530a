package com.evbedex.speakkorean.widget.more;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import util.AdLoader;

/**
 * Holds one native ad. {@link #loadAd()} loads it through util.AdLoader; a load that ends without
 * an ad hides this view.
 */
public class SearchAdsWidget extends FrameLayout {
    private static final String AD_UNIT = "ca-app-pub-0000000000000000/0000000000";

    public boolean adLoaded;
    public final Handler adHandler = new Handler(Looper.getMainLooper());
    private boolean adLoading;

    public SearchAdsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAdLoading() {
        return adLoading;
    }

    public void loadAd() {
        if (adLoaded || adLoading) {
            return;
        }
        adLoading = true;
        AdLoader.loadNativeAds(getContext(), this, this, () -> {
            adLoading = false;
            adLoaded = true;
        }, () -> adLoading = false, AD_UNIT);
    }
}
