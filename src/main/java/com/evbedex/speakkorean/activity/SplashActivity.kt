/*
 * Runs the launch screen: it plays an entrance animation, requests an interstitial ad, and
 * meanwhile runs InitTask, which sorts the wallpaper list and then waits on a worker thread until
 * the ad has loaded, failed or timed out. When that wait ends, onPostExecute sets initDone and,
 * unless an ad was shown, calls proceedToNextScreen. That call opens the main screen directly, or
 * on a first-time run starts the permission task or fades in the guide view. The ad callbacks, the
 * background loop and the lifecycle methods share mInterstitialAd, isAdLoadFailed, adShown and
 * elapsedMs, so each path checks those flags before acting. reloadAd only fetches a fresh ad and
 * never shows one.
 */
package com.evbedex.speakkorean.activity

import android.animation.AnimatorSet
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import com.evbedex.speakkorean.MyApplication
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.billing.BillingDataSource
import com.evbedex.speakkorean.view.SplashGuideLineView

import ja.SplashAnimations
import util.PrefUtils
import util.IconUtils
import util.AdLoader

import z9.AdFullScreenCallback

class SplashActivity : BaseActivity() {

    companion object {
        const val initialOffsetDefault = 0
    }
    /**
     * Total budget in milliseconds for InitTask's wait loop; onCreate lowers it to 1000 when ads
     * are disabled, and loadInterstitialAd's delayed check fires at half of it.
     */
    var adTimeoutMs = 12000
    var showAdOnLoad = false
    /**
     * Set once onAdLoaded has actually shown the ad; onPostExecute then skips proceedToNextScreen.
     */
    var adShown = false
    /**
     * Becomes true in onPostExecute and gates the reloadAd call in the load-failure callback and
     * the navigation in onResume.
     */
    var initDone = false
    /**
     * Advanced by 100 per sleep step in InitTask and reset to 0 when the task finishes.
     */
    var elapsedMs = 0
    var topFlashImage: ImageView? = null
    var securityLabel: View? = null
    var securityContentText: TextView? = null
    var initTask: InitTask? = null

    /**
     * Clears the previous ad and failure flag before loading, so the wait loop in InitTask keeps
     * polling until this request reports back.
     */
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd = null
        isAdLoadFailed = false
        InterstitialAd.load(applicationContext, "ca-app-pub-0000000000000000/0000000000", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    isAdLoadFailed = true
                    // A failure after InitTask has finished cannot be picked up by the wait loop,
                    // so reloadAd is tried here instead.
                    if (initDone) reloadAd()
                    startGuideAnimation()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // While paused the loaded ad is dropped and mInterstitialAd stays null, so
                    // InitTask keeps waiting until its timeout.
                    if (isPause) return

                    mInterstitialAd = interstitialAd
                    isAdLoadFailed = false

                    // The ad is shown only if nothing has navigated away and the overlay is
                    // hidden; otherwise it is stored for later checks.
                    if (!hasNavigated && overlayView().visibility != View.VISIBLE) {
                        if (isShowAds) {
                            if (mInterstitialAd != null) {
                                // The callback is attached before show so the full-screen events
                                // of this ad reach it.
                                mInterstitialAd!!.setFullScreenContentCallback(AdFullScreenCallback(this@SplashActivity))

                                mInterstitialAd?.show(this@SplashActivity)
                                adShown = true
                                showAdOnLoad = false
                                // The spinner is hidden once the ad covers the screen.
                                findViewById<View>(R.id.spin_kit).visibility = View.GONE
                            } else {
                                proceedToNextScreen()
                            }
                        } else {
                            proceedToNextScreen()
                        }
                    }
                    startGuideAnimation()
                }
            })
        // Half the timeout later, with the default 12000 that is 6000 ms, the guide is started if
        // no ad has arrived yet.
        Handler(Looper.getMainLooper()).postDelayed({
            if (mInterstitialAd == null && (!isAdLoadFailed || !adShown)) {
                startGuideAnimation()
            }
        }, (adTimeoutMs / 2).toLong())
    }

    /**
     * Because && binds tighter than ||, this returns unless it is a first-time run and either an
     * ad is held with showAdOnLoad set or no ad is held and the last load failed. Example: ad null
     * and isAdLoadFailed true gives (true && false), so the reload proceeds.
     */
    fun reloadAd() {
        if (!isFirstTime || (mInterstitialAd == null || !showAdOnLoad) && (mInterstitialAd != null || !isAdLoadFailed)
        ) return
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd = null
        isAdLoadFailed = false
        showAdOnLoad = false
        InterstitialAd.load(applicationContext, "ca-app-pub-0000000000000000/0000000000", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    isAdLoadFailed = true
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    isAdLoadFailed = false
                }
            })
    }

    /**
     * Only a first-time run whose current screen is the guide starts it; other calls do nothing.
     */
    fun startGuideAnimation() {
        if (isFirstTime && currentScreenId == R.id.show_guide) {
            val guideView = findViewById<SplashGuideLineView>(R.id.show_guide)
            guideView.startGuide()
        }
    }

    /**
     * A first-time run goes to the permission step or the guide; every other run opens the main
     * screen at once.
     */
    fun proceedToNextScreen() {
        if (isFirstTime) {
            // While the overlay is visible nothing happens, and a later call has to move on.
            if (overlayView().visibility != View.VISIBLE) {
                if (currentScreenId == R.id.show_permission) {
                    // The null check keeps repeated calls from starting a second PermissionTask.
                    if (permissionTask == null) {
                        permissionTask = PermissionTask()
                        permissionTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                } else {
                    setLoadingVisibility(View.GONE)
                    findViewById<View>(R.id.rootView).visibility = View.GONE
                    val splashGuidZoomView = findViewById<SplashGuideLineView>(R.id.show_guide)
                    // The visibility check keeps a second call from restarting the guide; a 300 ms
                    // fade from 0 to 1 alpha follows.
                    if (splashGuidZoomView.visibility != View.VISIBLE) {
                        splashGuidZoomView.visibility = View.VISIBLE
                        splashGuidZoomView.startGuide()
                        splashGuidZoomView.alpha = 0f
                        splashGuidZoomView.animate().alpha(1f).setDuration(300).start()
                    }
                    // The main screen opens only when the guide reports that it has finished.
                    splashGuidZoomView.onGuideFinish = { openMainScreen() }
                }
            }
        } else {
            openMainScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_splash)
        topFlashImage = findViewById<View>(R.id.img_top_flash) as ImageView
        securityContentText = findViewById<View>(R.id.lbl_scurity_content) as TextView
        securityLabel = findViewById(R.id.lbl_security)
        securityContentText?.visibility = View.GONE

        // The listener runs before the first frame, so the views are hidden and offset before they
        // can be drawn in their final place.
        topFlashImage?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val toPx = initialOffsetDefault
                // 45 dp in pixels; at density 2.0 that is 90, so both security views slide up from
                // 90 px to 0.
                val DensityValue =
                    (45.0f * resources.displayMetrics.density).toInt()
                topFlashImage?.alpha = 0f
                securityLabel?.alpha = 0f
                securityLabel?.translationY = 50f
                securityContentText?.alpha = 0f
                securityContentText?.translationY = 50f

                // The top image fades in over 700 ms after a 100 ms delay, and both security views
                // fade and slide for 700 ms after a 200 ms delay, so everything settles at about
                // 900 ms.
                AnimatorSet().apply {
                    playTogether(
                        // Top flash animation
                        SplashAnimations.ofHolders(
                            topFlashImage,
                            SplashAnimations.alphaHolder(
                                0f,
                                1f
                            )
                            )
                            .apply {
                                interpolator = LinearInterpolator()
                                SplashAnimations.applyStartDelay(this, 100)
                            }.setDuration(700),

                        // Security label animation
                        SplashAnimations.combine(
                            DecelerateInterpolator(),
                            *arrayOf(
                                SplashAnimations.ofHolders(
                                    securityLabel,
                                    SplashAnimations.alphaHolder(
                                        0f,
                                        1f
                                    )
                                ),
                                SplashAnimations.ofHolders(
                                    securityLabel,
                                    SplashAnimations.translationYHolder(
                                        *floatArrayOf(
                                            DensityValue.toFloat(),
                                            0f
                                        )
                                    )
                                )
                            )
                        ).apply {
                            SplashAnimations.applyStartDelay(this, 200)
                        }.setDuration(700),

                        // Security content animation
                        SplashAnimations.combine(
                            DecelerateInterpolator(),
                            *arrayOf(
                                SplashAnimations.ofHolders(
                                    securityContentText,
                                    SplashAnimations.alphaHolder(
                                        0f,
                                        1f
                                    )
                                ),
                                SplashAnimations.ofHolders(
                                    securityContentText,
                                    SplashAnimations.translationYHolder(
                                        *floatArrayOf(
                                            DensityValue.toFloat(),
                                            0f
                                        )
                                    )
                                )
                            )
                        ).apply {
                            SplashAnimations.applyStartDelay(this, 200)
                        }.setDuration(700)
                    )
                    start()
                }


                // Remove the listener to avoid multiple calls
                topFlashImage?.viewTreeObserver?.removeOnPreDrawListener(this)
                // Returning true lets the current frame draw.
                return true
            }
        })



        // isShowAds decides below whether an ad is requested at all and feeds into isFirstTime.
        isShowAds = AdLoader.canShowAds(this)

        // The stored "show_ads_2_times" flag is also copied into AdLoader.showAds2Times.
        val isShowAds2TimesFromRemote = PrefUtils.getBoolean(this, "show_ads_2_times")
        AdLoader.showAds2Times = isShowAds2TimesFromRemote

        // True only when ads are allowed, none of the six boolean extras is set and the stored
        // flag is true. Example: a launch with "wallpaper" set to true gives false, so
        // proceedToNextScreen opens the main screen directly.
        isFirstTime =
            isShowAds && (intent != null && intent.getBooleanExtra("library_setting", false) ||
                    intent != null && intent.getBooleanExtra("change_name_icon", false) ||
                    intent != null && intent.getBooleanExtra("hidden_app_setting", false) ||
                    intent != null && intent.getBooleanExtra("wallpaper", false) ||
                    intent != null && intent.getBooleanExtra("home_screen_setting", false) ||
                    intent != null && intent.getBooleanExtra("daily_weather_extra", false)).not() &&
                    isShowAds2TimesFromRemote
        if (isShowAds) {
            // A failure to start the load is printed and ignored; InitTask still waits out its
            // timeout.
            try {
                loadInterstitialAd()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // With no ad requested, the wait loop gives up after 10 steps of 100 ms unless one of
            // its flags is already set.
            adTimeoutMs = 1000
        }

        val myApp = application as MyApplication
        myApp.appOpenManager

        // Started on the thread pool so it can run alongside other AsyncTasks such as
        // PermissionTask.
        initTask = InitTask()
        initTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        // Only a return from onPause acts here, not the first resume after onCreate.
        if (isPause) {
            isPause = false
            // A main-screen open that is still pending takes priority over the usual navigation.
            if (pendingOpenMain && !isMainOpened) openMainScreen()
            else {
                // Navigation deferred while paused is resumed only after InitTask has finished.
                if (initDone && !hasNavigated) {
                    proceedToNextScreen()
                    reloadAd()
                }
            }
        }
    }

    override fun onDestroy() {
        // Passing true interrupts the sleeping worker, which ends doInBackground early.
        initTask?.cancel(true)
        super.onDestroy()
    }

    /**
     * Swaps the view animated as the security label; the pre-draw listener reads the field when it
     * runs, so a call before the first frame changes which view moves.
     */
    fun setAppTitleContainer(appTitleContainer: View?) {
        securityLabel = appTitleContainer
    }

    /**
     * Runs on a worker thread, then hands off to onPostExecute on the main thread.
     */
    inner class InitTask : AsyncTask<String, Int, String>() {
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg p0: String): String? {
            currentWallpaper = IconUtils.getCurrentWallpaper(this@SplashActivity)
            if (currentWallpaper != null) {
                // A current wallpaper found among the dark ones puts the dark list first and the
                // defaults after it.
                val containsDarkWallpaper = darkWallpapers.any { wallpaper ->
                    currentWallpaper == wallpaper
                }
                if (containsDarkWallpaper) {
                    // allWallpapers is written by index here rather than replaced. wallpaperIndex
                    // keeps its first match, because 0 also means not found yet. Example: with
                    // three dark wallpapers and the current one equal to the second default, the
                    // index becomes 3 + 1 = 4.
                    for (i in darkWallpapers.indices) {
                        allWallpapers[i] = darkWallpapers[i]
                        if (wallpaperIndex == 0 && darkWallpapers[i] == currentWallpaper) {
                            wallpaperIndex = i
                        }
                    }

                    for (i in defaultWallpapers.indices) {
                        allWallpapers[darkWallpapers.size + i] = defaultWallpapers[i]
                        if (wallpaperIndex == 0 && defaultWallpapers[i] == currentWallpaper) {
                            wallpaperIndex = darkWallpapers.size + i
                        }
                    }
                } else {
                    // Otherwise the list is a copy of the defaults, and the index is the first
                    // position equal to the current wallpaper.
                    allWallpapers = defaultWallpapers.toMutableList()
                    for (i in allWallpapers.indices) {
                        if (wallpaperIndex == 0) {
                            if (allWallpapers[i] == currentWallpaper) {
                                wallpaperIndex = i
                                break
                            }
                        }
                    }
                }
            } else {
                // With no current wallpaper the defaults are copied and compared against null.
                allWallpapers = defaultWallpapers.toMutableList()
                for (i in allWallpapers.indices) {
                    if (wallpaperIndex == 0) {
                        if (allWallpapers[i] == currentWallpaper) {
                            wallpaperIndex = i
                            break
                        }
                    }
                }
            }
            // Wait until the ad has loaded, failed, or the timeout has passed
            while (mInterstitialAd == null && !isAdLoadFailed) {
                if (elapsedMs >= adTimeoutMs) {
                    break
                }
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Interrupted by onDestroy's cancel: the splash is gone, so nothing more is done.
                    return null
                }
                // elapsedMs counts sleep steps, not wall time, so the loop always ends within the
                // timeout's number of steps.
                elapsedMs += 100
                publishProgress(elapsedMs)
            }

            val activity = this@SplashActivity
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            if (BillingDataSource.instance == null) synchronized(BillingDataSource::class.java) {
                if (BillingDataSource.instance == null) BillingDataSource.instance = BillingDataSource(
                    activity
                )
            }

            return null
        }


        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: String?) {
            elapsedMs = 0
            initDone = true
            // When an ad was shown, navigation is left to later calls; otherwise the screen moves
            // on and a fresh ad may be fetched.
            if (mInterstitialAd == null || !adShown) {
                proceedToNextScreen()
                reloadAd()
            }
            super.onPostExecute(result)
        }
    }
}
