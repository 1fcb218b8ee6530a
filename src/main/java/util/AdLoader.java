package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

import ads.AdConfig;

/**
 * The app's ads: the one "ads on / not premium" flag (stored in "PREF_SCREEN_RECORDER" under "show_ads", on until a
 * purchase turns it off), the shared interstitial, native ads into a screen's ad slot, and the ad-related counters and
 * switches other screens read.
 */
public class AdLoader {
    private static final String KEY_SHOW_ADS = "show_ads";
    private static final String INTERSTITIAL_UNIT = "ca-app-pub-0000000000000000/0000000000";

    /** Ads on (the user has not bought premium). Kept in step with the stored flag by canShowAds and setShowAds. */
    public static boolean enabled = true;
    public static AdLoader instance;

    /** Home screen: the premium popup is due every popupInterval counted resumes. */
    public static int popupInterval = 10;
    public static int premiumFrequency;
    /** The home's premium popup: on while ads are (no purchase owned). */
    public static boolean popupEnabled = true;
    /** Whether back on the settings screen offers the quit sheet with an ad. */
    public static boolean quitAdsEnabled;
    /** Interstitials shown since the settings screen opened. */
    public static int showCount;
    public static boolean showAds2Times;
    /** True while an interstitial is on screen (the app-open ad then stays away). */
    public static boolean isAdsShowDialog;
    public static int adShowState;
    public static List<String> testDeviceIds;
    public static boolean networkAvailable;
    /** The widget page's edit mode (done button shown). */
    public static boolean isEnabled;

    public static AdConfig adHelper;
    public static u5.AdConfig config;
    public static u5.a_2 adConfig;

    private final Context context;
    private InterstitialAd interstitialAd;
    private boolean loading;

    public AdLoader(Context context) {
        this.context = context.getApplicationContext();
        canShowAds(this.context);
        loadInterstitial();
    }

    /** Reads the stored flag into enabled and returns it. */
    public static boolean canShowAds(Context context) {
        enabled = context.getSharedPreferences(PrefUtils.FILE, Context.MODE_MULTI_PROCESS).getBoolean(KEY_SHOW_ADS, true);
        popupEnabled = enabled;
        return enabled;
    }

    public static void setShowAds(Context context, boolean showAds) {
        enabled = showAds;
        popupEnabled = showAds;
        context.getSharedPreferences(PrefUtils.FILE, Context.MODE_MULTI_PROCESS).edit().putBoolean(KEY_SHOW_ADS, showAds).apply();
    }

    /** Same as setShowAds: the argument says whether ads are shown. */
    public static void setAdsHidden(Context context, boolean showAds) {
        setShowAds(context, showAds);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void loadInterstitial() {
        if (!enabled || loading || interstitialAd != null) {
            return;
        }
        loading = true;
        InterstitialAd.load(context, INTERSTITIAL_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
            }
        });
    }

    /** Shows the loaded interstitial while ads are on; without one, starts loading the next. */
    public static void showFullScreenAds(Activity activity) {
        final AdLoader loader = instance;
        if (loader == null || !enabled) {
            return;
        }
        InterstitialAd ad = loader.interstitialAd;
        if (ad == null) {
            loader.loadInterstitial();
            return;
        }
        loader.interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                isAdsShowDialog = false;
                loader.loadInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                isAdsShowDialog = false;
                loader.loadInterstitial();
            }
        });
        isAdsShowDialog = true;
        showCount++;
        ad.show(activity);
    }

    /** Loads a native ad into container; parent (the slot) is hidden while ads are off or when no ad comes. */
    public static void loadNativeAds(Context context, ViewGroup parent, ViewGroup container, String unitId) {
        loadNativeAds(context, parent, container, null, null, unitId);
    }

    /** As the 4-argument form, then runs onLoaded or onFailed (either may be null) on the main thread. */
    public static void loadNativeAds(Context context, final ViewGroup parent, ViewGroup container,
                                     final Runnable onLoaded, final Runnable onFailed, String unitId) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Runnable failed = () -> {
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
            if (onFailed != null) {
                onFailed.run();
            }
        };
        if (!canShowAds(context)) {
            main.post(failed);
            return;
        }
        try {
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, unitId);
            builder.b(new u4.a_2(context, container, 0));
            u4.b_2.f(builder, new AdListener() {
                @Override
                public void onAdLoaded() {
                    main.post(() -> {
                        if (parent != null) {
                            parent.setVisibility(View.VISIBLE);
                        }
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    main.post(failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            main.post(failed);
        }
    }
}
