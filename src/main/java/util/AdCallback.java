package util;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Ad listener of MainSettingActivity's quit sheet: a failed load leaves the sheet without an ad. */
public class AdCallback extends AdListener {
    @Override
    public void onAdFailedToLoad(LoadAdError e) {
        Log.w("AdCallback", "quit sheet ad: " + e.getMessage());
    }
}
