// Stand-in: com.google.android.gms.ads.LoadAdError of the mobile ads SDK (not served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
