// Stand-in: com.google.android.gms.ads.nativead.NativeAd of the mobile ads SDK (not served); none is ever loaded here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
