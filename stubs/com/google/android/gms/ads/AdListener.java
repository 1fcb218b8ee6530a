// Stand-in: com.google.android.gms.ads.AdListener of the mobile ads SDK (not served).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
