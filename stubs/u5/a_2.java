// Stand-in: obfuscated name of the mobile ads SDK's app-open ad as SplashWeatherActivity loads it (not served); every load reports no fill.
package u5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class a_2 {
    public static void load(Context context, String adUnitId, AdRequest request, final a_3 callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }

    /** Load callback. */
    public abstract static class a_3 {
        public void onAdLoaded(a_2 ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
