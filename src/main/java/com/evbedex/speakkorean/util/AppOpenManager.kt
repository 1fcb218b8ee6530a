/*
 * Shows a full-screen app-open ad when the whole app returns to the foreground, and keeps one
 * loaded ad ready for that moment. Construction registers the instance for per-activity callbacks,
 * which track the started activity, and for process-level lifecycle events, whose onStart decides
 * whether to show. loadAd and onStart share appOpenAd, loadTime and the isLoadingAd and
 * isShowingAd flags. An ad counts as usable for four hours after it loads. When no usable ad
 * exists at foreground time, onStart starts a load instead, so that return shows nothing and a
 * later one can.
 */
package com.evbedex.speakkorean.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.evbedex.speakkorean.MyApplication
import com.evbedex.speakkorean.activity.ActivityGoPremium
import com.evbedex.speakkorean.activity.HomeActivity
import com.evbedex.speakkorean.activity.MainSettingActivity
import com.evbedex.speakkorean.activity.SplashActivity
import com.evbedex.speakkorean.activity.SplashWeatherActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import util.AdLoader
import ja.AppOpenAdCallback
import java.util.Date
import l5.a_2
import u5.a_2 as AdConfig

/**
 * The application is used only in init for registration and is not kept.
 */
class AppOpenManager(application: MyApplication) : DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {
    /**
     * Nothing in this class resets it or isShowingAd after a show, so while isShowingAd stays
     * true, onStart returns early and currentActivity stops updating.
     */
    var appOpenAd: a_2? = null
    var isShowingAd: Boolean = false
    var isLoadingAd: Boolean = false
    var currentActivity: Activity? = null
    /**
     * Epoch milliseconds of the last successful load; it stays 0 until the first load.
     */
    var loadTime: Long = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }


    /**
     * Skips overlapping loads and never replaces a still-usable ad; a null context does nothing.
     */
    fun loadAd(context: Context?) {
        if (isLoadingAd || isAdAvailable() || context == null) {
            return
        }
        // Set before the request so an onStart during loading stops at the guard above.
        isLoadingAd = true
        val request = AdRequest.Builder().build()
        try {
            val adConfig: AdConfig? = AdLoader.adConfig
            a_2.load(
                context,
                "YOUR_APP_OPEN_AD_UNIT_ID",
                request,
                1,
                object : a_2.a_3() {
                    override fun onAdLoaded(ad: a_2) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad
                        isLoadingAd = false
                        loadTime = Date().time

                        "AppOpenManager onAdLoaded"
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Called when an app open ad has failed to load.
                        "AppOpenManager loadAdError:" + loadAdError.message
                        // Clearing the flag lets the next foreground onStart retry the load.
                        isLoadingAd = false
                    }
                })
        } catch (e: Exception) {
            "AppOpenManager Exception:" + e
            // No callback will come, so a later onStart may try again.
            isLoadingAd = false
        }
    }

    fun isAdAvailable(): Boolean {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // With numHours 4 the limit is 14,400,000 ms. A difference of 14,399,999 passes and
        // 14,400,000 fails. A clock moved backwards gives a negative difference, which passes.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        "AppOpenManager onActivityStarted"
        // While an ad is up, the activity it was shown on stays the target.
        if (!isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        "AppOpenManager onActivityResumed"
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        "AppOpenManager onActivitySaveInstanceState"
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Destroying any activity clears the flag that blocks showing in onStart.
        AdLoader.isAdsShowDialog = false
    }

    /**
     * Reads currentActivity as set by onActivityStarted. It then bails out for an open quit
     * dialog, for the excluded screens and when ads are disabled, before the show logic runs.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (currentActivity is MainSettingActivity) {
            if ((currentActivity as MainSettingActivity).quitAdsDialog != null && (currentActivity as MainSettingActivity).quitAdsDialog!!.isShowing) {
                return
            }
        }
        if (currentActivity is SplashActivity || currentActivity is HomeActivity || currentActivity is ActivityGoPremium || currentActivity is SplashWeatherActivity) {
            return
        }
        if (!AdLoader.enabled) {
            return
        }
        try {
            // A 40 ms pause before the flags are read; an interrupt only ends it early.
            Thread.sleep(40)
        } catch (e: InterruptedException) {
            /* no - op */
        }
        " AppOpenManager. showAdIfAvailable isShowingAd:$isShowingAd appOpenAd:$appOpenAd wasLoadTimeLessThanNHoursAgo(4):${
            wasLoadTimeLessThanNHoursAgo(
                4L
            )
        }"
        if (isShowingAd || currentActivity == null) {
            "AppOpenManager The app open ad is already showing."
            return
        }

        if (!isAdAvailable()) {
            "AppOpenManager The app open ad is not ready yet."

            // The load is asynchronous, so this return never shows the newly loaded ad.
            loadAd(currentActivity)
            return
        }
        // While the dialog flag is set, it neither shows nor reloads, and the ad stays for a later
        // start.
        if (!AdLoader.isAdsShowDialog) {
            appOpenAd!!.setFullScreenContentCallback(
                AppOpenAdCallback(
                    this
                )
            )
            // The flags are set before show(), so a start event arriving during the show sees
            // isShowingAd.
            AdLoader.adShowState = 1
            isShowingAd = true

            appOpenAd!!.show(currentActivity!!)
        }


        " AppOpenManager onStart"

    }
}
