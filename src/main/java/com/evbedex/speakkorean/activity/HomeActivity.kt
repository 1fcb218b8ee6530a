/*
 * Runs the home screen as a subclass of Launcher and connects the workspace, page indicator,
 * broadcast receivers and billing listener when it is created. Billing callbacks switch widget and
 * search ads on or off through posted runnables. onStop records which permissions are granted, and
 * onResume compares that record to post load events for any permission granted since then. A
 * resume that follows a pause also counts launches and may show a default-launcher prompt, an
 * upgrade sheet or a rating dialog. The static instance is set in onCreate and onStart and cleared
 * in onDestroy.
 */
package com.evbedex.speakkorean.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.ReloadLockedAppsRunnable
import com.android.launcher3.ReloadWallpaperRunnable
import com.android.launcher3.ReloadOpenAppAnimRunnable
import com.android.launcher3.RefreshClocksRunnable
import com.android.launcher3.ShortcutInfo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.billing.BillingDataSource
import com.evbedex.speakkorean.widget.FragmentWidget
import com.evbedex.speakkorean.widget.PagerIndicator

import util.AdLoader
import utils.AppAnimationEndListener
import util.IconUtils
import util.LauncherStatusChecker
import utils.OpenAppAnimation
import utils.PermissionHelper
import utils.SwipeDetector
import utils.ToastUtil

import org.greenrobot.eventbus.EventBus

import workspace.WorkspaceListener
import tasks.WeatherTask

import home.ActionClickListener
import home.ContactsTask
import home.HomeResultTask
import home.HomeResultEarlyTask
import home.HomeRunnable
import home.PagerChangedListener
import home.PhotosTask
import home.SystemUiListener
import home.WidgetRunnable

import java.util.Objects

class HomeActivity : Launcher(), View.OnClickListener {
    /**
     * Upgrade bottom sheet. It is built the first time it is needed and reused on later resumes.
     */
    var upgradeDialog: Dialog? = null
    /**
     * Star views of the rating dialog. They are filled when that dialog is first built, and all
     * five are reset to the off image each time it is about to be shown.
     */
    var rateStar1: AppCompatImageView? = null
    var rateStar2: AppCompatImageView? = null
    var rateStar3: AppCompatImageView? = null
    var rateStar4: AppCompatImageView? = null
    var rateStar5: AppCompatImageView? = null
    /**
     * Rating chosen in the rating dialog. It is reset to 0 before each showing.
     */
    var rating = 0
    var reloadReceiver: ReloadReceiver? = null
    var billingDataSource: BillingDataSource? = null
    var launcherDialog: Dialog? = null
    /**
     * Permission states recorded in onStop. onResume compares them with the current checks, so
     * only a permission granted since the last stop posts its load event.
     */
    var hasLocationPermission = false
    var hasContactsPermission = false
    var hasCalendarPermission = false
    var hasPhotosPermission = false
    /**
     * Main-thread handler used only by the billing listener. Clearing all of its callbacks leaves
     * at most one pending widget update.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var ratingDialog: AlertDialog? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 191 carries recognizer results. The first result becomes the search query only
        // when the list is non-empty and the search view is visible. Both conditions are checked
        // because `and` does not short-circuit. data is assumed non-null on RESULT_OK.
        if (requestCode == 191 && resultCode == RESULT_OK) {
            data!!.run {
                getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!.takeIf {
                    it.isNotEmpty() and (searchView.visibility == View.VISIBLE)
                }?.apply {
                    searchView.setSearchQuery(get(0))
                }
            }
            return
        }
        if (requestCode == 190 && resultCode == RESULT_OK) {
            // Request 190 schedules two singleton tasks: the early one runs after 200 ms and the
            // other after 2000 ms.
            Handler().postDelayed(HomeResultTask.instance, 2000)
            Handler().postDelayed(HomeResultEarlyTask.instance, 200)
        }
    }

    /**
     * Billing callbacks that switch the ad state. Each path records the flag through AdLoader,
     * changes the widget only when its special-item state differs from the target, and updates the
     * search view.
     */
    val billingListener = object : BillingDataSource.BillingDataSourceListener {
        override fun onAdsHidden() {
            val openWidgetView: FragmentWidget = this@HomeActivity.mOpenWidgetView
            AdLoader.setAdsHidden(this@HomeActivity, true)
            if (!openWidgetView.hasSpecialItem()) {
                // Any pending widget change is cancelled first, so fast flips within 700 ms apply
                // only the last state.
                mainHandler.run {
                    removeCallbacksAndMessages(null)
                    postDelayed(WidgetRunnable(openWidgetView, 1), 700L)
                }
            }
            searchView.setAdsVisible(true)
        }

        @SuppressLint("LogNotTimber")
        override fun onPurchaseAcknowledged(productId: String) {
            Log.e(
                "BillingDataSource", "HomeActivity acknowledgedPurchase productId:$productId showads :false"
            )
            // An acknowledged purchase and a restored purchase both take the same path and set the
            // ads-hidden flag to false.
            onAdsShown()
        }

        override fun onPurchaseRestored() {
            onAdsShown()
        }

        fun onAdsShown() {
            val openWidgetView: FragmentWidget = this@HomeActivity.mOpenWidgetView
            AdLoader.setAdsHidden(this@HomeActivity, false)
            if (openWidgetView.hasSpecialItem()) {
                mainHandler.run {
                    removeCallbacksAndMessages(null)
                    postDelayed(WidgetRunnable(openWidgetView, 0), 700L)
                }
            }
            searchView.setAdsVisible(false)
        }

    }

    /**
     * Handles taps by view id. A tap on the page indicator flings the swipe detector at velocity
     * 5000 on the y axis. This happens only when canFling allows it, and the launcher's current
     * screen height is copied to the detector first.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.addWidget -> {
                onClickAddWidgetButton(view)
            }

            R.id.doneWidget -> {
                doCancelSpringAnimation()
            }

            R.id.gotoWallpaper -> {
                onClickWallpaperPicker(view)
            }

            R.id.page_indicator -> {
                detector.run {
                    if (canFling()) {
                        screenHeight = launcher.screenHeight
                        fling(0f, 5000f)
                    }
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // The static instance is set before super.onCreate, so it is already non-null while the
        // superclass initializes.
        HomeActivity.instance = this
        super.onCreate(bundle)
        detector = SwipeDetector(this)
        val pageIndicator: PagerIndicator = findViewById(R.id.page_indicator)
        pageIndicator.setPageView((mWorkspace))
        pageIndicator.setOnPagerChanged(PagerChangedListener(this))
        // One receiver handles the custom reload actions and the time, date and time-zone changes.
        // Its dispatch is in ReloadReceiver.
        reloadReceiver = ReloadReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("RELOAD_HOME_LAUNCHER")
        intentFilter.addAction("RELOAD_LOCKED_APPS")
        intentFilter.addAction("RELOAD_LIBRARY_DATA")
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
        intentFilter.addAction("RELOAD_DEFAULT_WALLPAPER")
        intentFilter.addAction("RELOAD_OPEN_APP_ANIM")
        ContextCompat.registerReceiver(
            this,
            reloadReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The app receiver is registered as not exported. The install-shortcut receiver is
        // registered as exported, so INSTALL_SHORTCUT broadcasts from other apps can reach it.
        ContextCompat.registerReceiver(this, mAppReceiver, APP_FILTER, ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, mInstallReceiver, INSTALL_FILTER, ContextCompat.RECEIVER_EXPORTED)
        mWorkspace.setPagedViewListener(WorkspaceListener(this))
        // Each control gets an ActionClickListener with its own integer code, from 1 to 4.
        findViewById<View>(R.id.addWidget).setOnClickListener(ActionClickListener(this, 1))
        findViewById<View>(R.id.doneWidget).setOnClickListener(ActionClickListener(this, 2))
        findViewById<View>(R.id.gotoWallpaper).setOnClickListener(ActionClickListener(this, 3))
        pageIndicator.setOnClickListener(ActionClickListener(this, 4))
        // Double-checked locking creates the BillingDataSource singleton once. Every activity
        // instance then reuses it and adds its own listener, which onDestroy removes.
        if (BillingDataSource.instance == null) {
            synchronized(BillingDataSource::class.java) {
                if (BillingDataSource.instance == null) {
                    BillingDataSource.instance = BillingDataSource(this, null)
                }
            }
        }
        billingDataSource = BillingDataSource.instance
        billingDataSource?.addListener(billingListener)
        try {
            val decorView = window.decorView
            val hideNavigation = LauncherStatusChecker(this).isNavigationHidden
            // The immersive and hide-navigation flags are applied only while the navigation bar
            // is set to be hidden; otherwise all flags are cleared to 0. Any failure in this block
            // is swallowed, so onCreate still completes.
            decorView.setSystemUiVisibility(if (hideNavigation) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else 0)
            // The decor view's visibility changes go to SystemUiListener.
            decorView.setOnSystemUiVisibilityChangeListener(SystemUiListener(decorView, this))
        } catch (th: Throwable) {
            th.message
        }
    }

    override fun onResume() {
        // On a start intent, the zoom-in animator and any queued animation callbacks are
        // discarded, and the flag is reset so this branch runs once per start intent.
        if (isStartIntent) {
            if (zoomInHomeScreenAnimator != null) {
                zoomInHomeScreenAnimator!!.cancel()
            }
            zoomInHomeScreenAnimator = null
            mAnimationHandler.removeCallbacksAndMessages(null)
            isStartIntent = false
            val openAppAnimation = mOpenAppAnimation
            // The resume animation is considered only when no reload is pending and the icon
            // waiting for resume is tagged with a ShortcutInfo.
            if (openAppAnimation != null && !reloadLauncher) {
                val resumingIcon: BubbleTextView? = mWaitingForResume
                if (resumingIcon != null && resumingIcon.tag != null && resumingIcon.tag is ShortcutInfo) {
                    val shortcutInfo = resumingIcon.tag as ShortcutInfo
                    if (!openAppAnimation.skipsResumeAnimation(shortcutInfo)) {
                        // When animation is disabled or no resume is pending, pendingResume is
                        // simply cleared and no animation plays.
                        if (OpenAppAnimation.enabled && openAppAnimation.pendingResume) {
                            if (openAppAnimation.resumeAnimator == null || !openAppAnimation.resumeAnimator.isRunning) {
                                // A running open animation is cancelled so it does not fight the
                                // resume animation over the same icon.
                                if (openAppAnimation.openAnimator != null && openAppAnimation.openAnimator.isRunning) openAppAnimation.openAnimator.cancel()
                                synchronized(openAppAnimation) {
                                    resumingIcon.bringToFront()
                                    // The icon is brought to the front at openScale and full
                                    // alpha, then animated to scale 1.0 on both axes with a 1.5
                                    // decelerate curve over resumeDuration.
                                    // AppAnimationEndListener receives the end.
                                    resumingIcon.setScaleX(OpenAppAnimation.openScale)
                                    resumingIcon.setScaleY(OpenAppAnimation.openScale)
                                    resumingIcon.setAlpha(1.0f)
                                    val scaleX: PropertyValuesHolder =
                                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f)
                                    val scaleY: PropertyValuesHolder =
                                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f)
                                    // The running check is repeated under the lock, so a resume
                                    // animator already running is not replaced.
                                    if (openAppAnimation.resumeAnimator == null || !openAppAnimation.resumeAnimator.isRunning) {
                                        openAppAnimation.resumeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                                            resumingIcon, scaleX, scaleY
                                        )
                                        openAppAnimation.resumeAnimator.setDuration(OpenAppAnimation.resumeDuration)
                                        openAppAnimation.resumeAnimator.setInterpolator(
                                            DecelerateInterpolator(
                                                1.5f
                                            )
                                        )
                                        openAppAnimation.resumeAnimator.addListener(
                                            AppAnimationEndListener(
                                                openAppAnimation, resumingIcon
                                            )
                                        )
                                    }
                                    openAppAnimation.resumeAnimator.start()
                                    openAppAnimation
                                }
                                openAppAnimation.pendingResume = false
                            }
                        } else {
                            openAppAnimation.pendingResume = false
                        }
                    }
                }
            } else if (openAppAnimation.openAnimator != null && openAppAnimation.openAnimator.isRunning) openAppAnimation.openAnimator.cancel()
        } else {
            val openAppAnimation: OpenAppAnimation = mOpenAppAnimation
            if (openAppAnimation.openAnimator != null && openAppAnimation.openAnimator.isRunning) openAppAnimation.openAnimator.cancel()
        }
        // reloadLauncher is captured before super.onResume runs, so the permission and prompt
        // checks below use its value on entry.
        val reloading = reloadLauncher
        if (mDragLayer != null) {
            mDragLayer.setScaleX(1.0f)
            mDragLayer.setScaleY(1.0f)
        }
        // Billing is refreshed only when no reload is pending. The connection is restarted if
        // needed, and purchases are queried again once at least 43200000 ms (12 hours) have passed
        // since lastRetryTime.
        if (!reloadLauncher) {
            val billingDataSource: BillingDataSource = this.billingDataSource!!
            billingDataSource.restartConnectionIfEmpty()
            if (System.currentTimeMillis() - billingDataSource.lastRetryTime >= 43200000) {
                billingDataSource.queryPurchases()
            }
        }
        super.onResume()
        // The flags were captured in onStop. A permission that was denied at stop and is granted
        // now posts its load event once on this resume.
        if (onStop && !reloading) {
            if (!hasLocationPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) EventBus.getDefault()
                .post("INIT_WEATHER")
            if (!hasContactsPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) EventBus.getDefault()
                .post("INIT_CONTACT")
            if (!hasCalendarPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) EventBus.getDefault()
                .post("load_event_calendar")
            if (!hasPhotosPermission && ContextCompat.checkSelfPermission(this, PermissionHelper.photosPermission) == PackageManager.PERMISSION_GRANTED) EventBus.getDefault()
                .post("load_event_photos")
        }
        // onPause is set in onPause and cleared at the end of this method, so this block runs only
        // on a resume that follows a pause.
        if (onPause && !reloading) {
            val name: String = HomeActivity::class.java.name
            var dialogShown = 0
            // Launch count stored under this class's name in the "widget" preferences. It defaults
            // to 0.
            val openCount = getSharedPreferences("widget", Context.MODE_PRIVATE).getInt(name, 0)
            // The default-launcher prompt is considered when the count is 0 or a multiple of 10,
            // for example 0, 10 or 20.
            if (isShowDialog && (openCount == 0 || openCount % 10 == 0)) {
                if (this.launcherDialog != null) {
                    // An earlier launcher dialog is dismissed before a new one is requested, so
                    // two never stack.
                    this.launcherDialog!!.dismiss()
                }
                val resolveActivity: ResolveInfo? =
                    packageManager.resolveActivity(
                        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                val homePackage: String? = resolveActivity?.activityInfo?.packageName
                // The prompt appears when this package is not the resolved HOME activity. If
                // nothing resolves, homePackage is null and the prompt also appears.
                if (packageName != homePackage) {
                    try {
                        this.launcherDialog = ToastUtil.requestDefaultLauncher(this, false)
                        val marginView: View? = launcherDialog?.findViewById(R.id.marginBottom)
                        marginView?.setVisibility(View.VISIBLE)
                        val attributes: WindowManager.LayoutParams =
                            launcherDialog?.getWindow()!!.attributes
                        // The dialog window is moved to the bottom of the screen after its bottom
                        // margin view is made visible.
                        attributes.gravity = Gravity.BOTTOM
                        launcherDialog?.getWindow()!!.setAttributes(attributes)
                    } catch (ignored: java.lang.Exception) {
                    }
                    // dialogShown is set even if building the dialog threw, which keeps the
                    // upgrade and rating prompts off this pass.
                    dialogShown = 1
                }
            }
            if (isShowDialog) {
                // isShowDialog is cleared, so the counting below happens once each time it is
                // raised.
                isShowDialog = false
                val key: String = HomeActivity::class.java.name
                val newCount = openCount + 1
                // The count is incremented and written back through IconUtils.putInt under the
                // same class-name key.
                IconUtils.putInt(this, key, newCount)
                // The upgrade and rating prompts are only considered on passes where the
                // default-launcher prompt was not shown.
                if (dialogShown == 0 && newCount != 0) {
                    // Example with popupInterval 10: newCount 5, 15 or 25 gives (5 + newCount) %
                    // 10 == 0 and selects the upgrade branch when popups are enabled.
                    val showPremiumPopup = (5 + newCount) % AdLoader.popupInterval == 0 && AdLoader.popupEnabled
                    if (showPremiumPopup) {
                        val sp = applicationContext.getSharedPreferences(
                            "PREF_SCREEN_RECORDER", Context.MODE_MULTI_PROCESS
                        )
                        val premiumPopupCount = sp.getInt("show_premium_popup_count", 0)
                        // The upgrade sheet is offered at most 5 times in total. Its counter lives
                        // in PREF_SCREEN_RECORDER and grows only when the sheet is not already
                        // showing.
                        if (premiumPopupCount < 5) {
                            if (upgradeDialog == null) {
                                @SuppressLint("InflateParams") val view: View =
                                    LayoutInflater.from(this)
                                        .inflate(R.layout.dialog_suggest_upgrade_layout, null)
                                upgradeDialog = BottomSheetDialog(
                                    this, R.style.BottomSheetDialogStyle
                                )
                                upgradeDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                upgradeDialog?.getWindow()!!
                                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                upgradeDialog?.setContentView(view)
                                upgradeDialog?.setCancelable(true)
                                // The close and upgrade buttons use listener codes 5 and 6.
                                view.findViewById<View>(R.id.btn_close)
                                    .setOnClickListener(ActionClickListener(this, 5))
                                view.findViewById<View>(R.id.btn_upgrade_now)
                                    .setOnClickListener(ActionClickListener(this, 6))
                            }
                            if (!upgradeDialog!!.isShowing()) {
                                // The display itself is left to HomeRunnable with code 1, posted
                                // through postWithDelay.
                                postWithDelay(HomeRunnable(this, 1))
                                val editor: SharedPreferences.Editor =
                                    applicationContext.getSharedPreferences(
                                        "PREF_SCREEN_RECORDER", Context.MODE_MULTI_PROCESS
                                    )
                                        .edit()
                                editor.putInt("show_premium_popup_count", premiumPopupCount + 1)
                                editor.apply()
                            }
                        }
                    } else {
                        // Exit flag from the assistive-touch preferences. It defaults to true when
                        // it was never written.
                        val showExitPopup =
                            applicationContext.getSharedPreferences(
                                "MyPrefsFileAssistiveTouch",
                                Context.MODE_MULTI_PROCESS
                            )
                                .getBoolean("isShowExit", true)
                        // Example with popupInterval 10: newCount 7 or 17 gives (newCount + 3) %
                        // 10 == 0. This branch is reached only when the upgrade condition failed.
                        if (((newCount + 3) % AdLoader.popupInterval == 0) and (showExitPopup)) {
                            val connectivityManager =
                                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                            val activeNetworkInfo = connectivityManager.activeNetworkInfo
                            // The rating dialog is offered only while the active network reports
                            // connected or connecting. With no active network nothing is shown.
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                                // The rating dialog is built once: a bottom-anchored, full-width
                                // window with a 0.5 dim behind it, closable by touching outside.
                                if (ratingDialog == null) {
                                    val builder =
                                        AlertDialog.Builder(this, R.style.FullDialogTheme)

                                    @SuppressLint("InflateParams")
                                    val view = LayoutInflater.from(this).inflate(
                                        R.layout.popup_rate_layout, null
                                    )

                                    builder.setView(view)
                                    ratingDialog = builder.create()

                                    val window = ratingDialog!!.window
                                    window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                                    window.setDimAmount(0.5f)
                                    window.setLayout(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    val attributes = window.attributes
                                    attributes.gravity = Gravity.BOTTOM
                                    // The slide animation style is applied only above API 23 (M).
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) attributes.windowAnimations =
                                        R.style.DialogBottomAnimation
                                    window.attributes = attributes
                                    ratingDialog?.apply {
                                        setCanceledOnTouchOutside(true)
                                    }


                                    rateStar1 = view.findViewById(R.id.rate_star_1)
                                    rateStar2 = view.findViewById(R.id.rate_star_2)
                                    rateStar3 = view.findViewById(R.id.rate_star_3)
                                    rateStar4 = view.findViewById(R.id.rate_star_4)
                                    rateStar5 = view.findViewById(R.id.rate_star_5)

                                    // All four buttons and all five stars share rateClickListener.
                                    view.findViewById<View>(R.id.btnRate)
                                        .setOnClickListener(rateClickListener)
                                    view.findViewById<View>(R.id.btnFeedback)
                                        .setOnClickListener(rateClickListener)
                                    view.findViewById<View>(R.id.btnLater)
                                        .setOnClickListener(rateClickListener)
                                    view.findViewById<View>(R.id.btnDontShow)
                                        .setOnClickListener(rateClickListener)
                                    rateStar1?.setOnClickListener(rateClickListener)
                                    rateStar2?.setOnClickListener(rateClickListener)
                                    rateStar3?.setOnClickListener(rateClickListener)
                                    rateStar4?.setOnClickListener(rateClickListener)
                                    rateStar5?.setOnClickListener(rateClickListener)
                                }
                                // Before each showing, the rating goes to 0, every star is set
                                // off, Feedback is hidden and Rate is shown. HomeRunnable with
                                // code 0 is then posted.
                                if (ratingDialog != null && !ratingDialog!!.isShowing) {
                                    rating = 0
                                    rateStar1!!.setImageResource(R.drawable.ic_star_off)
                                    rateStar2!!.setImageResource(R.drawable.ic_star_off)
                                    rateStar3!!.setImageResource(R.drawable.ic_star_off)
                                    rateStar4!!.setImageResource(R.drawable.ic_star_off)
                                    rateStar5!!.setImageResource(R.drawable.ic_star_off)
                                    rateStar2!!.rootView.findViewById<View>(R.id.btnFeedback).visibility =
                                        View.GONE
                                    rateStar2!!.rootView.findViewById<View>(R.id.btnRate).visibility =
                                        View.VISIBLE
                                    postWithDelay(HomeRunnable(this, 0))
                                }
                            }
                        }
                    }
                }
            }
        }
        // Both flags are cleared at the end, so a later resume without a new pause skips the
        // blocks above.
        onPause = false
        onStop = false
    }

    /**
     * Records the permission states at stop time, so the next onResume can tell which permissions
     * were granted in between.
     */
    override fun onStop() {
        super.onStop()
        hasLocationPermission =
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        hasContactsPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        hasCalendarPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
        hasPhotosPermission =
            ContextCompat.checkSelfPermission(this, PermissionHelper.photosPermission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Posts the runnable on a new Handler, after 10 ms on API 23 or lower and after 250 ms on
     * later versions.
     */
    fun postWithDelay(runnable: Runnable) {
        Handler().postDelayed(runnable, (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) 10 else 250).toLong())
    }

    /**
     * Touches reach the swipe detector only while isPassCodeGone is true. Any exception during
     * dispatch is swallowed, and the event is reported as consumed.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        return try {
            if (isPassCodeGone) {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    System.currentTimeMillis()
                }
                detector?.onTouchEvent(motionEvent)
            }
            super.dispatchTouchEvent(motionEvent)
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Back first closes a visible passcode screen, then a visible help view. Each of these returns
     * without calling super. Otherwise the search view is closed and the broadcast is sent before
     * the default back handling.
     */
    override fun onBackPressed() {
        if (passCodeScreen != null && passCodeScreen.visibility == View.VISIBLE) {
            passCodeScreen.dismiss()
            return
        } else {
            if (mHelpView != null && mHelpView.visibility == View.VISIBLE) {
                mHelpView.hide()
                return
            }
            this.closeSearchView()
            sendBroadcast(Intent("ACTION_COLLLAPERD"))
        }
        super.onBackPressed()
    }

    /**
     * The static reference is cleared first. The three receivers are unregistered together because
     * onCreate registers all three right after reloadReceiver is assigned.
     */
    override fun onDestroy() {
        HomeActivity.instance = null
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver)
            unregisterReceiver(mAppReceiver)
            unregisterReceiver(mInstallReceiver)
        }
        super.onDestroy()
        // The reload flag is reset after super.onDestroy, so a new instance starts without a
        // pending reload. billingDataSource is assumed to have been set in onCreate.
        reloadLauncher = false
        billingDataSource!!.removeListener(billingListener)
    }

    override fun onPause() {
        super.onPause()
        onPause = true
    }

    /**
     * Maps request codes to load events. 21 is for photos, 124 for calendar and 202 for contacts.
     * These three ignore grantResults and check the permission again directly.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // For request 20, the load event is posted when the permission is granted. If the
            // result said granted but the check now fails, WeatherTask is posted after 500 ms
            // instead.
            20 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The grant is confirmed by a direct permission check before the weather event is
                // posted.
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) EventBus.getDefault().post("INIT_WEATHER") else Handler().postDelayed(
                    WeatherTask.instance, 500
                )
            }

            // For photos and contacts, a failed check posts the matching singleton task after 500
            // ms.
            21 -> if (ContextCompat.checkSelfPermission(
                    this, PermissionHelper.photosPermission
                ) == PackageManager.PERMISSION_GRANTED
            ) EventBus.getDefault().post("load_event_photos") else Handler().postDelayed(
                PhotosTask.instance, 500
            )

            // Request 124 only posts the calendar event and posts no fallback task.
            124 -> if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_CALENDAR
                ) == PackageManager.PERMISSION_GRANTED
            ) EventBus.getDefault()
                .post("load_event_calendar")

            202 -> if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) EventBus.getDefault().post("INIT_CONTACT") else Handler().postDelayed(
                ContactsTask.instance, 500
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRestoreInstanceState(state: Bundle) {
        try {
            super.onRestoreInstanceState(state)
        } catch (th: Throwable) {
        }
    }

    /**
     * The persistable variant swallows exceptions from super in the same way.
     */
    override fun onRestoreInstanceState(bundle: Bundle?, persistentBundle: PersistableBundle?) {
        try {
            super.onRestoreInstanceState(bundle, persistentBundle)
        } catch (th: Throwable) {
        }
    }

    override fun onStart() {
        // The static instance is set again on each start, so it refers to the most recently
        // started instance.
        HomeActivity.instance = this
        super.onStart()
    }

    /**
     * Dispatches reload broadcasts. Apart from the reload flag, every branch posts its work to
     * mWallpagerHandler instead of running it inside onReceive.
     */
    inner class ReloadReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            if (intent.action == null) return
            val action = intent.action
            if (intent.action != null && intent.action == "RELOAD_HOME_LAUNCHER") {
                // This only raises reloadLauncher. onResume reads the flag to skip the resume
                // animation, billing refresh, permission events and prompts.
                reloadLauncher = true
            } else if (intent.action != null && intent.action == Intent.ACTION_WALLPAPER_CHANGED) {
                Objects.requireNonNull(this@HomeActivity)
            } else if ((action == Intent.ACTION_TIME_CHANGED) or (action == Intent.ACTION_TIMEZONE_CHANGED) or (action == Intent.ACTION_DATE_CHANGED)) {
                // A time, date or time-zone change refreshes the clocks.
                mWallpagerHandler.post(RefreshClocksRunnable(this@HomeActivity))
            } else if (intent.action == "RELOAD_LIBRARY_DATA") {
                // The App Library's switch or apps changed: the pages are bound again.
                mWallpagerHandler.post { bindWorkspace() }
            } else if (intent.action == "RELOAD_LOCKED_APPS") {
                // Locked apps are reloaded only once the swipe detector exists, which onCreate
                // sets up.
                if (detector != null) {
                    mWallpagerHandler.post(ReloadLockedAppsRunnable(this@HomeActivity))
                }
            } else if (intent.action != null && intent.action == "RELOAD_DEFAULT_WALLPAPER") {
                mWallpagerHandler.post(ReloadWallpaperRunnable(this@HomeActivity))
            } else if (intent.action != null && intent.action == "RELOAD_OPEN_APP_ANIM") {
                mWallpagerHandler.post(ReloadOpenAppAnimRunnable(this@HomeActivity))
            }
        }
    }

    /**
     * Single listener with code 0, shared by every button and star of the rating dialog.
     */
    val rateClickListener = ActionClickListener(this, 0)

    /**
     * Holds the static activity reference and the intent filters. The filters are built once when
     * the class loads.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: HomeActivity? = null
        private val INSTALL_FILTER = IntentFilter()
        private val APP_FILTER = IntentFilter()
        private val TIME_FILTER = IntentFilter()

        init {
            TIME_FILTER.addAction(Intent.ACTION_TIME_TICK)
            TIME_FILTER.addAction(Intent.ACTION_TIMEZONE_CHANGED)
            TIME_FILTER.addAction(Intent.ACTION_TIME_CHANGED)
            // The package scheme is required, so package added, removed and changed broadcasts,
            // which carry package data URIs, match this filter.
            APP_FILTER.addDataScheme("package")
            APP_FILTER.addAction(Intent.ACTION_PACKAGE_ADDED)
            APP_FILTER.addAction(Intent.ACTION_PACKAGE_REMOVED)
            APP_FILTER.addAction(Intent.ACTION_PACKAGE_CHANGED)
            // The install filter matches only the launcher's INSTALL_SHORTCUT action.
            INSTALL_FILTER.addAction("com.android.launcher.action.INSTALL_SHORTCUT")
        }
    }
}
