/*
 * Shows an animated splash screen while an app-open ad loads, then opens DailyWeatherActivity.
 * onCreate starts the fade-in animations on the first frame, asks a_2.load for an ad (with network
 * only) and starts SplashLoadTask. That task polls every 100 ms until appOpenAd is set,
 * adLoadFailed turns true or maxWaitTime runs out, then creates the BillingDataSource singleton.
 * Back on the main thread, onPostExecute either navigates through gotoMain or, when an ad exists
 * and skipWait is set, leaves navigation to onResume via readyToProceed.
 */
package com.evbedex.speakkorean.activity

import android.animation.AnimatorSet
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.evbedex.speakkorean.MyApplication
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.billing.BillingDataSource
import com.google.android.gms.ads.AdRequest
import androidx.appcompat.app.AppCompatActivity
import util.AdLoader
import ja.SplashAnimations
import u5.a_2
import z9.AdLoadCallback

class SplashWeatherActivity : AppCompatActivity() {


    /**
     * Milliseconds waited so far, counted by the background loop in steps of 100.
     */
    private var elapsedTime = 0
    // Set from outside while the loaded ad is being shown
    var skipWait = false
    var loadTask: SplashLoadTask? = null
    /**
     * Upper bound for the polling loop: 14000 ms allows at most 140 sleeps of 100 ms. Without a
     * network it drops to 2000 ms (20 sleeps). It must be set before SplashLoadTask starts,
     * because the loop reads it.
     */
    private var maxWaitTime = 14000
    private var logoView: ImageView? = null
    private var contentLabel: TextView? = null
    private var securityLabel: View? = null

    /**
     * appOpenAd and adLoadFailed are public and are only read in this class. A change to either
     * one ends the background wait early.
     */
    var appOpenAd: a_2? = null
    /**
     * Ensures DailyWeatherActivity is started at most once, even if both onPostExecute and
     * onResume reach gotoMain.
     */
    private var isGotoMain = false
    private var isPause = false
    var adLoadFailed = false
    /**
     * Set once the wait has ended, so that returning to the screen (onResume after onPause) can
     * still navigate.
     */
    private var readyToProceed = false

    // Check network availability
    private var hasNetwork = true

    /**
     * onCreate assigns securityLabel from the layout. onPreDraw reads the field only when the
     * first frame is drawn, so a call made between the two changes which view gets the title
     * animation.
     */
    fun setAppTitleContainer(view: View?) {
        this.securityLabel = view
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_splash)
        logoView = findViewById<View>(R.id.img_top_flash) as ImageView

        contentLabel = findViewById<View>(R.id.lbl_scurity_content) as TextView
        securityLabel = findViewById(R.id.lbl_security)


        contentLabel?.visibility = View.GONE
        // The listener runs just before the first frame. The views are set transparent and shifted
        // there, then animated in, so they never show in their final state first.
        logoView?.viewTreeObserver?.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // 45 dp converted to pixels; with a density of 2.75, 45 × 2.75 = 123.75, which
                    // truncates to 123 px of upward slide.
                    val offset = (45 * resources.displayMetrics.density).toInt()
                    logoView?.alpha = ZERO.toFloat()
                    securityLabel?.alpha = ZERO.toFloat()
                    securityLabel?.translationY = 50f
                    contentLabel?.alpha = ZERO.toFloat()
                    contentLabel?.translationY = 50f
                    val anim = AnimatorSet()
                    // Logo image animation
                    val logoAnim = SplashAnimations.ofHolders(
                        logoView, SplashAnimations.alphaHolder(0f, 1f)
                    )
                    logoAnim.interpolator = LinearInterpolator()
                    SplashAnimations.applyStartDelay(logoAnim, 100) // 100ms
                    // Title animation
                    val titleAnim = SplashAnimations.combine(
                        DecelerateInterpolator(),
                        SplashAnimations.ofHolders(
                            securityLabel, SplashAnimations.alphaHolder(0f, 1f)
                        ),
                        SplashAnimations.ofHolders(
                            securityLabel,
                            SplashAnimations.translationYHolder(offset.toFloat(), 0f)
                        )
                    )
                    SplashAnimations.applyStartDelay(titleAnim, 200) // 200ms
                    // content animation
                    val contentAnim = SplashAnimations.combine(
                        DecelerateInterpolator(),
                        SplashAnimations.ofHolders(
                            contentLabel, SplashAnimations.alphaHolder(0f, 1f)
                        ),
                        SplashAnimations.ofHolders(
                            contentLabel, SplashAnimations.translationYHolder(offset.toFloat(), 0f)
                        )
                    )
                    SplashAnimations.applyStartDelay(contentAnim, 200) // 200ms
                    anim.playTogether(
                        logoAnim.setDuration(700), // 700ms
                        titleAnim.setDuration(700), // 700ms
                        contentAnim.setDuration(700) // 700ms
                    )
                    anim.start()
                    // Removing the listener keeps the animation from restarting on later frames;
                    // returning true lets this frame draw.
                    logoView?.viewTreeObserver?.removeOnPreDrawListener(this)
                    return true
                }
            })

        // The result is also stored in AdLoader.networkAvailable, so other code can read it
        // without checking again.
        hasNetwork = AdLoader.isNetworkAvailable(this)
        AdLoader.networkAvailable = hasNetwork
        if (hasNetwork) {
            try {
                val request = AdRequest.Builder().build()
                // Both ad fields are reset before the request, so the polling loop cannot end on
                // values left from an earlier load.
                appOpenAd = null
                adLoadFailed = false

                // If this call throws, appOpenAd stays null and adLoadFailed stays false. The
                // catch only prints the trace, so the loop then waits the full maxWaitTime.
                a_2.load(
                    applicationContext, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                    AdLoadCallback(this)
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            maxWaitTime =
                2000 // Shorter wait time if no network detected.  Only wait for 2 seconds.
        }
        // [END] find netWork

        // [Start] App Open Ads
        val myApplication = getApplication() as MyApplication

        // [END] App Open Ads
        loadTask = SplashLoadTask()
        // Runs on the parallel pool rather than the default serial AsyncTask queue, so other
        // AsyncTasks cannot delay the splash timer.
        loadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        // isPause is only true after an onPause. While the ad is shown the activity pauses; coming
        // back after the wait has ended navigates here.
        if (isPause) {
            isPause = false

            if (readyToProceed) {
                gotoMain()
            }
        }
    }

    /**
     * Does nothing once navigation has happened or the activity is finishing. With a network, it
     * asks the application's appOpenManager to load a new ad for its currentActivity when none is
     * available, before leaving.
     */
    fun gotoMain() {
        if (!isGotoMain && !isFinishing) {
            if (hasNetwork) {
                val myApplication = getApplication() as MyApplication
                val appOpenManager = myApplication.appOpenManager
                if (appOpenManager != null && !appOpenManager.isAdAvailable()) {
                    val currentActivity = appOpenManager.currentActivity
                    currentActivity?.let { appOpenManager.loadAd(it) }
                }
            }
            startActivity(Intent(this, DailyWeatherActivity::class.java))
            finish()
            isGotoMain = true
        }
    }

    override fun onDestroy() {
        // cancel(true) interrupts Thread.sleep in the loop. A cancelled AsyncTask gets no
        // onPostExecute, so nothing navigates after the activity is destroyed.
        if (loadTask != null) loadTask!!.cancel(true)
        super.onDestroy()
    }

    inner class SplashLoadTask : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String?): String? {
            // Wait until the ad is loaded, its loading failed or the wait time ran out
            while (appOpenAd == null && !adLoadFailed && elapsedTime < maxWaitTime) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Interrupted by onDestroy's cancel: the splash is gone, so nothing more is done.
                    return null
                }
                elapsedTime += 100
                publishProgress(elapsedTime)
            }

            // Create the billing data source singleton
            if (BillingDataSource.instance == null) {
                // Double-checked locking: the inner null check stops two concurrent tasks from
                // both creating an instance after both passed the outer check.
                synchronized(BillingDataSource::class.java) {
                    if (BillingDataSource.instance == null) {
                        BillingDataSource.instance = BillingDataSource(this@SplashWeatherActivity)
                    }
                }
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            // Decides whether to navigate now. No ad loaded: navigate. Ad loaded and skipWait
            // false: navigate. Only an ad with skipWait true waits, and onResume then calls
            // gotoMain because readyToProceed is set.
            elapsedTime = ZERO
            readyToProceed = true
            if (appOpenAd == null || !skipWait) {
                gotoMain()
            }
            super.onPostExecute(result)
        }
    }

    companion object {
        const val ZERO = 0
    }
}
