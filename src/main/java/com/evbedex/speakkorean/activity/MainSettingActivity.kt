/*
 * Drives the launcher's main settings screen: it shows whether this app is the default home app,
 * sends taps to sub-settings screens or to other apps, and gates premium features and ads.
 * onCreate wires the views, attaches a listener to the shared BillingDataSource, loads ads for
 * non-premium users, requests missing permissions, runs launch-count prompts and starts a Firebase
 * Remote Config fetch whose values go to AdLoader and stored preferences. Billing callbacks go
 * through updatePremiumState, which sets isPremium before refreshPremiumViews and loadAds read it.
 * Back presses may show a quit-ads sheet or a star-rating dialog first, and finish always sends
 * the user to a home screen afterwards.
 */
package com.evbedex.speakkorean.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.factor.bouncy.BouncyNestedScrollView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.billing.BillingDataSource
import com.evbedex.speakkorean.view.SponsoredView
import com.evbedex.speakkorean.view.SwitchIOS

import dialog.InstallAppDialog

import listener.DialogDismissListener
import listener.MainAction
import listener.PreDrawListener
import listener.ScrollListener
import listener.TouchBlocker

import pl.droidsonroids.gif.GifImageView

import task.FetchTask

import util.AdCallback
import util.AdLoader
import util.DisplayUtils
import util.IconMapLoader
import util.IconUtils
import util.PermissionNames
import util.PrefUtils
import utils.ToastUtil

/**
 * Every clickable view, both in the main layout and in the rate dialog, is routed into the single
 * onClick below and dispatched by view id.
 */
class MainSettingActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Mirrors whether this app is the default home app; tapping it asks the user to pick a
     * launcher rather than flipping a stored setting.
     */
    private var switchOnOff: SwitchIOS? = null
    private var adLoader: AdLoader? = null
    private var billingSource: BillingDataSource? = null

    /**
     * Read from DisplayUtils at creation and later replaced by billing callbacks through
     * updatePremiumState; true hides the ad containers and unlocks the app lock row.
     */
    private var isPremium = false
    /**
     * Together with passcodeBar this feeds hasAppLock, which decides whether a non-premium user
     * may still open the app lock screen.
     */
    private var lockedApps: HashSet<String> = HashSet()
    private var passcodeBar: String? = null
    private var showExitDialog = true
    /**
     * Zero means no star has been chosen yet; star taps set 1 to 5, and btnRate only proceeds when
     * this is above zero.
     */
    private var rating = 0
    /**
     * Built lazily on the first qualifying back press and then reused, so the stars and rating
     * persist between shows.
     */
    var rateDialog: Dialog? = null
    /**
     * Built at most once by createQuitAdsDialog and reused on later back presses.
     */
    var quitAdsDialog: Dialog? = null

    /**
     * Assigned in fetchRemoteConfig before the fetch starts, so the completion callback can
     * dereference it.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    private var alertBuilder: AlertDialog.Builder? = null
    private var alertDialog: AlertDialog? = null

    private var ratingIds: IntArray? = null
    /**
     * Starts from the stored preference and is overwritten by remote config; when false and this
     * app is already default, the default-setting row only shows a toast.
     */
    private var allowChangeLauncher = true
    private var showAds2Times = false
    /**
     * Guards loadAds so ads are requested at most once per activity instance.
     */
    private var adsLoaded = false
    private var isFirstRun = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Force light mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // The night mode is set before super.onCreate so this activity is created with light mode
        // already applied.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_app_bar)

        // Set the toolbar
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // Zero elevation removes the toolbar shadow so it blends with the content below.
        toolbar.setElevation(0.0f)
        toolbar.setTitle(R.string.settings)

        switchOnOff = findViewById(R.id.main_switch_sw_onoff)
        switchOnOff?.setOnClickListener(this)
        val packageManager = getPackageManager()
        // Asks the package manager which activity answers a plain HOME intent; the app counts as
        // default only when that activity's package equals this app's. If no default launcher has
        // been chosen, the resolved activity belongs to another package, so the switch starts
        // unchecked.
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        val resolved: ResolveInfo? = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
        val currentHomePackage = resolved?.activityInfo?.packageName
        var isDefault = getPackageName() == currentHomePackage

        switchOnOff?.setChecked(isDefault)

        // check for premium purchases
        isPremium = DisplayUtils.isPremium(this)
        // These stored values must be loaded before refreshPremiumViews runs, because it reads
        // isPremium, lockedApps and passcodeBar through hasAppLock.
        lockedApps = IconMapLoader.loadLockedKeys(this)
        passcodeBar = PrefUtils.getString("passcode_bar", this)
        allowChangeLauncher = PrefUtils.getBoolean(this, "allow_change_launcher")
        showAds2Times = PrefUtils.getBoolean(this, "show_ads_2_times")
        findViewById<View>(R.id.main_control_center).setOnClickListener(this)
        findViewById<View>(R.id.main_lock_screen).setOnClickListener(this)
        findViewById<View>(R.id.main_record_refer).setOnClickListener(this)

        refreshPremiumViews()

        val sponsoredInappView = findViewById<SponsoredView>(R.id.sponsored_inapp_view)
        // The sponsored view's tap is handled by MainAction with code 3.
        sponsoredInappView.tapAction = MainAction(this, 3)

        val sponsoredAdIcon = findViewById<View>(R.id.sponsored_view)
        val nativeAdContainer = findViewById<View>(R.id.cardview_main_native_ads_1)

        // One pixel radius is shared by the pre-draw and scroll listeners so both shape the ad
        // card and sponsored views the same way.
        val cornerRadiusPx: Int = resources.getDimensionPixelSize(R.dimen._12sdp)

        // View.setOnScrollChangeListener needs API 23, so on older versions the scroll-driven
        // sponsored view is hidden instead of being laid out by the pre-draw and scroll listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sponsoredInappView.getViewTreeObserver().addOnPreDrawListener(
                PreDrawListener(
                    nativeAdContainer, cornerRadiusPx, sponsoredAdIcon, sponsoredInappView, this)
            )
            val nestedScrollView = findViewById<BouncyNestedScrollView>(R.id.nestedScrollView)
            nestedScrollView.setBindSpringToParent(true)

            nestedScrollView.setOnScrollChangeListener(
                ScrollListener(
                    this, nestedScrollView, cornerRadiusPx, nativeAdContainer, sponsoredAdIcon, sponsoredInappView)
            )
        } else {
            sponsoredInappView.setVisibility(View.GONE)
        }

        // Double-checked locking on the class makes sure only one BillingDataSource is created
        // even if two callers race; later activities reuse the same instance.
        if (BillingDataSource.instance == null) {
            synchronized(BillingDataSource::class.java) {
                if (BillingDataSource.instance == null) {
                    BillingDataSource.instance = BillingDataSource(
                        this,
                        null
                    )
                }
            }
        }

        billingSource = BillingDataSource.instance
        // The listener is added before queryPurchases so the purchase results reach this activity;
        // onDestroy removes it again.
        billingSource?.addListener(billingListener)
        billingSource?.queryPurchases()

        // Ads load only for users not already premium at launch, and any exception is printed so
        // an ad failure cannot abort onCreate.
        try {
            if (!isPremium) loadAds()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // include permission setting request here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from API 23; each permission not yet granted is
            // collected so all of them are asked for in one request with code 1, and nothing is
            // requested when the list stays empty.
            val requestPermissions = ArrayList<String>()
            var permission = PermissionNames.primary
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }
            permission = Manifest.permission.ACCESS_COARSE_LOCATION
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }
            permission = Manifest.permission.ACCESS_FINE_LOCATION
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }
            permission = Manifest.permission.READ_CONTACTS
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }
            permission = Manifest.permission.READ_CALENDAR
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }

            if (requestPermissions.size > 0) {
                requestPermissions(requestPermissions.toTypedArray(), 1)
            }
        }

        // Number of earlier opens of this screen; it is 0 on the very first open, so none of the
        // prompts below appear then.
        val launchCount = getSharedPreferences("widget", Context.MODE_PRIVATE).getInt("MainSetting", 0)
        if (launchCount > 0) {
            val checked = isDefault
            // When the app is not the default launcher, the user is asked to choose one and no
            // notification or premium prompt is shown on this launch.
            if (!checked) {
                switchOnOff?.setChecked(false)
                ToastUtil.requestDefaultLauncher(this, false)
            } else {
                switchOnOff?.setChecked(true)

                // The notification guide appears only on even counts while notification access is
                // missing: count 4 shows it, count 5 falls through to the premium flow for a
                // non-premium user. With access granted, every later launch of a non-premium user
                // calls launchPremiumFlow(false), which opens the premium screen only when product
                // details are loaded and otherwise does nothing.
                if (!DisplayUtils.hasNotificationAccess(this) && (launchCount % 2 == 0)) {
                    val dialog = Dialog(this).apply {
                        setContentView(R.layout.notification_setting_guide_layout)
                        // A transparent window background lets the layout's own shape show; the
                        // dialog's window exists once setContentView has run.
                        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                        val text = getString(R.string.msg_missing_notification_access, getString(R.string.lable_app))

                        val contentView = findViewById<TextView>(R.id.content)
                        contentView.setText(text)

                        val imageView = findViewById<ImageView>(R.id.image)
                        // The listener sizes the image relative to the text content just before
                        // the first draw, when both have been measured.
                        imageView.getViewTreeObserver()
                            .addOnPreDrawListener(
                                NotificationsSetting.ImageSizeListener(
                                    imageView,
                                    contentView
                                )
                            )
                        findViewById<View>(R.id.cancel).setOnClickListener(NotificationsSetting.DismissListener(this))
                        // The settings button gets both the activity, to start the settings
                        // screen, and the dialog, so it can be closed.
                        findViewById<View>(R.id.settings).setOnClickListener(
                            NotificationsSetting.SettingsOpenListener(this@MainSettingActivity, this)
                        )
                        // The guide can only be closed through its cancel or settings buttons.
                        setCanceledOnTouchOutside(false)
                    }
                    dialog.show()
                } else if (!isPremium) {
                    launchPremiumFlow(false)
                }
            }
        }

        // The counter is written after all decisions above, so this launch used the old value and
        // the next launch sees one more.
        IconUtils.putInt(this, "MainSetting", launchCount + 1)

        // Fetch remote config
        try {
            // Firebase failures are printed so they cannot stop onCreate; the fetched values
            // arrive later in the completion callback.
            fetchRemoteConfig()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val context = getApplicationContext()
        val name = "app"
        // The name is the non-empty literal "app", so the "app" preferences file is used; the
        // package-name fallback applies only to an empty name.
        val preferenceName = (if (TextUtils.isEmpty(name)) context.packageName + "_preferences" else name)
        val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

        val args = arrayOfNulls<SharedPreferences>(0)
        // The array has length zero, so preferences2 is the "app" preferences file.
        val preferences2: SharedPreferences =
            if (args.size > 0) args[0]!!
            else preferences
        // The first-start flag defaults to true when missing; MainAction with code 0 then runs on
        // a new thread so its work stays off the main thread, and the flag is not cleared here.
        val isFirstStart = preferences2.getBoolean(context.getString(R.string.pref_key__first_start), true)
        if (isFirstStart) {
            val setDefaultSetting = Thread(MainAction(this, 0))
            setDefaultSetting.start()
        }
    }

    /**
     * An acknowledged-purchase message and a successful connection both mark the user premium
     * (showAds false), while a disconnect turns ads back on; each path goes through
     * updatePremiumState.
     */
    private val billingListener = object : BillingDataSource.BillingDataSourceListener {
        override fun onMessage(purchaseInfo: String) {
            Log.e("BillingDataSource", "MainActivivty acknowledgedPurchase productId:$purchaseInfo showads :false")
            updatePremiumState(this@MainSettingActivity, false)
        }

        override fun onConnected() {
            updatePremiumState(this@MainSettingActivity, false)
        }

        override fun onDisconnected() {
            updatePremiumState(this@MainSettingActivity, true)
        }
    }

    private fun loadAds() {
        // The flag is set before loading starts, so repeated calls from updatePremiumState return
        // at once even if this first load fails.
        if (adsLoaded) return
        adsLoaded = true
        val nativeAdContainer = findViewById<ViewGroup>(R.id.cardview_main_native_ads_1)
        val bannerAdsContainer = findViewById<ViewGroup>(R.id.adView_container)
        val adHelper = AdLoader.adHelper
        // Requests native ads into the first card and a banner into the banner container with the
        // given ad unit.
        AdLoader.loadNativeAds(
            this,
            nativeAdContainer,
            bannerAdsContainer,
            "ca-app-pub-0000000000000000/0000000000"
        )

        // MainAction with code 2 runs on the main thread 1500 ms after the ad request starts.
        val handler = Handler(Looper.getMainLooper())
        val action: Runnable = MainAction(this, 2)
        handler.postDelayed(action, 1500)

        // The AdLoader singleton is created once; setting adLoader marks this activity as the one
        // whose onDestroy clears the static references.
        if (AdLoader.instance == null) {
            AdLoader.instance = AdLoader(this)
        }
        adLoader = AdLoader.instance
    }

    @Synchronized
    private fun createQuitAdsDialog() {
        if (quitAdsDialog == null) {
            val inflater: LayoutInflater = LayoutInflater.from(this)
            val quitAdsDialogView = inflater.inflate(R.layout.popup_quit_ads_layout, null)

            quitAdsDialog = BottomSheetDialog(this, R.style.BottomSheetDialogStyle)
            quitAdsDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The window exists once the dialog is constructed; a transparent background lets the
            // layout's rounded sheet show.
            quitAdsDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            quitAdsDialog?.setContentView(quitAdsDialogView)

            // Both lookups use the same id, so bottomSheet and adView1 are the same container; it
            // is hidden when quit ads are disabled.
            val bottomSheet = quitAdsDialogView.findViewById<ViewGroup>(R.id.adView_container)
            val adView1 = quitAdsDialogView.findViewById<ViewGroup>(R.id.adView_container)
            if (!AdLoader.quitAdsEnabled && bottomSheet != null) {
                bottomSheet.visibility = View.GONE
            }

            val audienceNetCallback = AdCallback()

            // The ad request is wrapped so a failure leaves the sheet usable without an ad.
            try {
                val publisherAdView = com.google.android.gms.ads.AdLoader.Builder(
                    getApplicationContext(),
                    "ca-app-pub-0000000000000000/0000000000"
                )
                publisherAdView.b(
                    u4.a_2(
                        this,
                        adView1, 0
                    )
                )
                u4.b_2.f(publisherAdView, audienceNetCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Tapping outside closes the sheet, and DialogDismissListener with code 0 handles the
            // dismissal.
            quitAdsDialog?.setCanceledOnTouchOutside(true)
            quitAdsDialog?.setOnDismissListener(DialogDismissListener(this, 0))
        }
    }

    /**
     * Runs in onCreate and after every billing state change through updatePremiumState.
     */
    private fun refreshPremiumViews() {
        // The app lock lookups are wrapped so a layout without that row still reaches the ad
        // visibility updates below.
        try {
            val settingsContainer = findViewById<View>(R.id.app_lock_setting_container)
            val iconContainer = settingsContainer.findViewById<View>(R.id.app_lock_icon_container)
            val settingsText = settingsContainer.findViewById<View>(R.id.app_lock_tv)
            val premiumBadge = settingsContainer.findViewById<View>(R.id.premium_badge)
            val arrow = settingsContainer.findViewById<View>(R.id.arrow)

            // The row looks locked (half alpha, premium badge, no arrow) only when the user is
            // neither premium nor has any lock configured; a non-premium user with one locked app
            // sees it enabled, matching the check in onClick.
            if (!isPremium && !hasAppLock()) {
                iconContainer.setAlpha(0.5f)
                settingsText.setAlpha(0.5f)
                premiumBadge.setVisibility(View.VISIBLE)
                arrow.setVisibility(View.GONE)
            } else {
                iconContainer.setAlpha(1f)
                settingsText.setAlpha(1f)
                premiumBadge.setVisibility(View.GONE)
                arrow.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val actionbarPremium = findViewById<View>(R.id.actionbar_premium)
        val goPremiumLayout = findViewById<View>(R.id.go_premium_layout)
        val mainMoreApp = findViewById<View>(R.id.main_other_moreapp_container)
        val nativeAdContainer1 = findViewById<View>(R.id.cardview_main_native_ads_1)
        val nativeAdContainer2 = findViewById<View>(R.id.cardview_main_native_ads_2)
        val sponsoredAdInappView = findViewById<SponsoredView>(R.id.sponsored_inapp_view)
        // Premium hides six views; the non-premium branch shows four of them again and leaves the
        // more-apps row and sponsored view in their current state.
        if (isPremium) {
            nativeAdContainer1.setVisibility(View.GONE)
            nativeAdContainer2.setVisibility(View.GONE)
            goPremiumLayout.setVisibility(View.GONE)
            actionbarPremium.setVisibility(View.GONE)
            mainMoreApp.setVisibility(View.GONE)
            sponsoredAdInappView.setVisibility(View.GONE)
        } else {
            nativeAdContainer1.setVisibility(View.VISIBLE)
            nativeAdContainer2.setVisibility(View.VISIBLE)
            goPremiumLayout.setVisibility(View.VISIBLE)
            actionbarPremium.setVisibility(View.VISIBLE)
        }
    }

    override fun finish() {
        // The activity is finished first, then a home screen is started so the user leaves to a
        // launcher instead of an earlier task.
        super.finish()

        val manufacturer = Build.MANUFACTURER
        // A case-insensitive manufacturer name match opens HomeActivity directly; every other
        // device fires the system HOME intent, which goes to whichever launcher is default.
        if (manufacturer.contains("xiaomi", ignoreCase = true)) {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
        } else {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startActivity(startMain)
        }
    }

    override fun onBackPressed() {
        // While the full-screen ads box is visible, back presses are ignored entirely.
        if (findViewById<View>(R.id.ads_box_full).getVisibility() != View.VISIBLE) {
            if (AdLoader.quitAdsEnabled) {
                // With quit ads enabled, the first press builds and shows the sheet; the activity
                // only goes back on a press that arrives while the sheet is showing.
                if (quitAdsDialog == null || !quitAdsDialog!!.isShowing
                ) {
                    if (quitAdsDialog == null) createQuitAdsDialog()
                    quitAdsDialog!!.show()
                } else {
                    super.onBackPressed()
                }
            } else {
                val context = getApplicationContext()
                // The same file receives isShowExit=false from btnRate and btnFeedback, so once
                // either is tapped the rating dialog stops appearing on exit.
                val name = "MyPrefsFileAssistiveTouch"
                val preferences =
                    context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS)

                val isShowExit = preferences.getBoolean("isShowExit", true)
                if (isShowExit) {
                    if (showExitDialog) {
                        // The rating dialog is offered only with an active network;
                        // getActiveNetworkInfo returns null with no network, and the activity then
                        // goes back at once.
                        val connManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                        val mWifi = connManager.getActiveNetworkInfo()
                        if (mWifi != null && mWifi.isConnectedOrConnecting()) {
                            // The dialog is built once and reused, so the chosen stars and rating
                            // survive between back presses.
                            if (rateDialog == null) {
                                val inflater = LayoutInflater.from(this)
                                val rateView = inflater.inflate(R.layout.popup_quit_layout, null)

                                rateDialog = Dialog(this)
                                rateDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                rateDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                                rateDialog!!.setContentView(rateView)
                                rateDialog!!.setOnDismissListener(DialogDismissListener(this, 1))

                                val ratingBtn = rateView.findViewById<Button>(R.id.btnRate)
                                val closeBtn = rateView.findViewById<View>(R.id.btnClose)
                                val feedbackBtn = rateView.findViewById<View>(R.id.btnFeedback)

                                val starView1 = rateView.findViewById<AppCompatImageView>(R.id.rate_star_1)
                                val starView2 = rateView.findViewById<AppCompatImageView>(R.id.rate_star_2)
                                val starView3 = rateView.findViewById<AppCompatImageView>(R.id.rate_star_3)
                                val starView4 = rateView.findViewById<AppCompatImageView>(R.id.rate_star_4)
                                val starView5 = rateView.findViewById<AppCompatImageView>(R.id.rate_star_5)
                                // Every button and star in the dialog is routed into onClick by
                                // id.
                                closeBtn.setOnClickListener(this)
                                ratingBtn.setOnClickListener(this)
                                feedbackBtn.setOnClickListener(this)

                                starView1.setOnClickListener(this)
                                starView2.setOnClickListener(this)
                                starView3.setOnClickListener(this)
                                starView4.setOnClickListener(this)
                                starView5.setOnClickListener(this)
                            }
                            // MainAction with code 1 is posted to the stars layout so it runs
                            // after the shown dialog has been laid out.
                            if (rateDialog != null && !rateDialog!!.isShowing()) {
                                rateDialog!!.show()
                                rateDialog!!.findViewById<View>(R.id.stars_layout).post(MainAction(this, 1))
                            }
                        } else {
                            super.onBackPressed()
                        }
                    } else {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            }
        }
    }


    override fun onClick(v: View) {
        when (v.getId()) {
            // Shows the full-screen box with its animated image, blocks all touches on it, and
            // schedules FetchTask for 4450 ms later; back presses are ignored meanwhile.
            R.id.ads_box -> {
                val fullView: View = findViewById(R.id.ads_box_full)
                val gifImageView: GifImageView = findViewById(R.id.ads_box_image)
                gifImageView.setImageResource(R.drawable.ic_gif_box)
                fullView.postDelayed(FetchTask(fullView, this), 4450L)
                fullView.setVisibility(View.VISIBLE)
                fullView.setOnTouchListener(TouchBlocker.INSTANCE)
            }

            R.id.main_control_center -> {
                // If the package is installed, its launch intent is started, a missing launch
                // intent returns silently and a failed start shows "Not found"; if it is not
                // installed, InstallAppDialog is shown for that package.
                if (DisplayUtils.isAppInstalled(this, "com.launcherstudio.controlcenter")) {
                    val packageManager = getPackageManager()
                    var intent: Intent? = packageManager.getLaunchIntentForPackage("com.launcherstudio.controlcenter")
                    intent ?: return //launch control center app
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    InstallAppDialog(this, false, null, "com.launcherstudio.controlcenter")
                }
            }

            // Same install-or-launch pattern as the row above, for a different package.
            R.id.main_easytouch_refer -> {
                if (DisplayUtils.isAppInstalled(this, "com.smart.tool.easytouch")) {
                    val packageManager = getPackageManager()
                    var intent: Intent? = packageManager.getLaunchIntentForPackage("com.smart.tool.easytouch")
                    intent ?: return //launch easytouch app
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    InstallAppDialog(this, false, null, "com.smart.tool.easytouch")
                }
            }

            // Same install-or-launch pattern, for the screen recorder package.
            R.id.main_record_refer -> {
                if (DisplayUtils.isAppInstalled(this, "com.smarttool.screenrecorder")) {
                    val packageManager = getPackageManager()
                    var intent: Intent? = packageManager.getLaunchIntentForPackage("com.smarttool.screenrecorder")
                    intent ?: return //launch screen recorder app
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    InstallAppDialog(this, false, null, "com.smarttool.screenrecorder")
                }
            }

            // Same install-or-launch pattern, for the lock screen package.
            R.id.main_lock_screen -> {
                if (DisplayUtils.isAppInstalled(this, "com.studiolauncher.notificationios")) {
                    val packageManager = getPackageManager()
                    var intent: Intent? = packageManager.getLaunchIntentForPackage("com.studiolauncher.notificationios")
                    intent ?: return //launch lock screen app
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    InstallAppDialog(this, false, null, "com.studiolauncher.notificationios")
                }
            }

            R.id.main_theme_setting_container -> {
                // setIntent replaces this activity's own intent, so getIntent returns the last
                // opened sub-screen's intent afterwards; a full-screen ad is then offered and its
                // failure only printed.
                setIntent(Intent(this, ThemeSetting::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_setting_hidden_app_container -> {
                // Same open-then-ad pattern as the theme row, for hidden apps.
                setIntent(Intent(this, HiddenAppActivity::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_edit_app_setting_container -> {
                // Same open-then-ad pattern, for editing apps.
                setIntent(Intent(this, EditAppActivity::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_widgets_setting_container -> {
                // Uses a local intent, so this activity's own intent is left unchanged here.
                val intent = Intent(this, WidgetSettingActivity::class.java)
                startActivity(intent)
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_setting_weather_container -> {
                //launch weather setting activity
                setIntent(Intent(this, WeatherSettingActivity::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.app_lock_setting_container -> {
                // Uses the same gate as the row's locked look: without premium or an existing
                // lock, the premium flow opens with a toast if products are not loaded; no ad
                // follows either branch.
                if (!isPremium && !hasAppLock()) {
                    launchPremiumFlow(true)
                } else {
                    setIntent(Intent(this, LockAppsActivity::class.java))
                    startActivity(getIntent())
                }
            }

            R.id.main_animation_setting_container -> {
                // Uses a local intent before the full-screen ad, like the widgets row.
                val intent1 = Intent(this, AnimationsSetting::class.java)
                startActivity(intent1)
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_library_setting_container -> {
                // Same open-then-ad pattern, for the library screen.
                setIntent(Intent(this, LibrarySettingActivity::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_notification_setting_container -> {
                // Same open-then-ad pattern, for notification settings.
                setIntent(Intent(this, NotificationsSetting::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.set_wallpaper_setting_container -> {
                // Same open-then-ad pattern, for wallpapers.
                setIntent(Intent(this, WallPaperActivity::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_setting_desktop_container -> {
                // Same open-then-ad pattern, for desktop settings.
                setIntent(Intent(this, DesktopSetting::class.java))
                startActivity(getIntent())
                try {
                    AdLoader.showFullScreenAds(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.main_other_moreapp_container -> {
                val intent: Intent
                val uri: String = "https://play.google.com/store/apps/developer?id=Example+Studio"
                //open developer page
                intent = Intent(Intent.ACTION_VIEW, uri.toUri())
                // NO_HISTORY keeps the page out of the back stack, and a device with no handler
                // for the link silently does nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

            R.id.main_other_rate_container -> {
                openRateOnStore()
            }

            R.id.main_other_policy_container -> {
                val intent2 = Intent(this, PolicyActivity::class.java)
                startActivity(intent2)
            }

            R.id.main_switch_container -> {
                // Tapping the container or the switch never toggles a setting itself; it asks the
                // user to choose a default launcher.
                ToastUtil.requestDefaultLauncher(this, true)
            }

            R.id.main_switch_sw_onoff -> {
                ToastUtil.requestDefaultLauncher(this, true)
            }

            // Both premium entry points ask for a toast when products are not loaded yet.
            R.id.actionbar_premium, R.id.go_premium_layout -> launchPremiumFlow(true)
            R.id.set_default_setting_container -> {
                val mPackageManager = getPackageManager()
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                val res = mPackageManager.resolveActivity(startMain, PackageManager.MATCH_DEFAULT_ONLY)
                // The toast appears only when this app is already default and remote config
                // disallows changing launcher; otherwise the launcher chooser request is made.
                if (getPackageName() == res?.activityInfo?.packageName && !allowChangeLauncher) {
                    val duration = Toast.LENGTH_SHORT
                    val toast = Toast.makeText(this, getString(R.string.app_already_default_launcher), duration)
                    toast.show()
                } else {
                    ToastUtil.requestDefaultLauncher(this, true)
                }
            }

            // These ids exist only inside the rate dialog, so rateDialog has been built whenever
            // they fire.
            R.id.btnClose -> rateDialog!!.dismiss()
            R.id.btnRate -> {
                // A positive rating dismisses the dialog, opens the store page and stores
                // isShowExit=false so the dialog never returns on exit.
                if (rating > 0) {
                    rateDialog!!.dismiss()
                    openRateOnStore()

                    val context = getApplicationContext()
                    val name = "MyPrefsFileAssistiveTouch"
                    val settings = context.getSharedPreferences(
                        name,
                        Context.MODE_PRIVATE
                    )
                    val editor = settings.edit()
                    editor.putBoolean("isShowExit", false)
                    editor.apply()
                } else {
                    // With no star chosen, the stars pulse from 110% to 100% about their centre
                    // for 600 ms; one repeat plays it twice, 1.2 s in all.
                    val scaleAnimation = ScaleAnimation(
                        1.1f,
                        1.0f,
                        1.1f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    scaleAnimation.setDuration(600)
                    scaleAnimation.setRepeatCount(1)
                    rateDialog!!.findViewById<View>(R.id.stars_layout)
                        .startAnimation(scaleAnimation)
                }
            }

            R.id.btnFeedback -> {
                // Feedback also stores isShowExit=false, then only shows a thank-you style toast.
                rateDialog!!.dismiss()
                val context = getApplicationContext()
                val name = "MyPrefsFileAssistiveTouch"
                val settings = context.getSharedPreferences(
                    name,
                    Context.MODE_PRIVATE
                )
                val editor = settings.edit()
                editor.putBoolean("isShowExit", false)
                editor.apply()

                val duration = Toast.LENGTH_SHORT
                val toast = Toast.makeText(this, R.string.feedback_content, duration)
                toast.show()
            }

            // Each star tap fills stars up to the tapped one and clears the rest; ratings 1 to 3
            // show the feedback button and hide rate, 4 and 5 do the reverse. Tapping star 3, for
            // example, fills 1–3, clears 4–5, shows feedback and sets rating 3.
            R.id.rate_star_1 -> {
                (v as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_2) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                (v.getRootView().findViewById<View>(R.id.rate_star_3) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                (v.getRootView().findViewById<View>(R.id.rate_star_4) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                (v.getRootView().findViewById<View>(R.id.rate_star_5) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                v.getRootView().findViewById<View>(R.id.btnFeedback).setVisibility(View.VISIBLE)
                v.getRootView().findViewById<View>(R.id.btnRate).setVisibility(View.GONE)
                rating = 1
            }

            R.id.rate_star_2 -> {
                (v as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_1) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_3) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                (v.getRootView().findViewById<View>(R.id.rate_star_4) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                (v.getRootView().findViewById<View>(R.id.rate_star_5) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                v.getRootView().findViewById<View>(R.id.btnFeedback).setVisibility(View.VISIBLE)
                v.getRootView().findViewById<View>(R.id.btnRate).setVisibility(View.GONE)
                rating = 2
            }

            R.id.rate_star_3 -> {
                (v as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_2) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_1) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_4) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                (v.getRootView().findViewById<View>(R.id.rate_star_5) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                v.getRootView().findViewById<View>(R.id.btnFeedback).setVisibility(View.VISIBLE)
                v.getRootView().findViewById<View>(R.id.btnRate).setVisibility(View.GONE)
                rating = 3
            }

            // From four stars on, the rate button replaces feedback, so only ratings of 4 or 5
            // lead to the store through btnRate.
            R.id.rate_star_4 -> {
                (v as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_2) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_3) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_1) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_5) as AppCompatImageView).setImageResource(R.drawable.ic_star_off)
                v.getRootView().findViewById<View>(R.id.btnFeedback).setVisibility(View.GONE)
                v.getRootView().findViewById<View>(R.id.btnRate).setVisibility(View.VISIBLE)
                rating = 4
            }

            R.id.rate_star_5 -> {
                (v as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_2) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_3) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_4) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                (v.getRootView().findViewById<View>(R.id.rate_star_1) as AppCompatImageView).setImageResource(R.drawable.ic_star_on)
                v.getRootView().findViewById<View>(R.id.btnFeedback).setVisibility(View.GONE)
                v.getRootView().findViewById<View>(R.id.btnRate).setVisibility(View.VISIBLE)
                rating = 5
            }
        }
    }

    /**
     * Initialises Firebase before getInstance and applies default settings, then fetches and
     * applies remote values when the fetch completes.
     */
    private fun fetchRemoteConfig() {

        FirebaseApp.initializeApp(this)
        remoteConfig = FirebaseRemoteConfig.getInstance()

        val factory = FirebaseRemoteConfigSettings.Builder().build()
        val remoteConfigHelper = remoteConfig!!

        remoteConfigHelper.setConfigSettingsAsync(factory)
        // Values fetched less than 3600 seconds ago are served from cache instead of the network;
        // the listener is tied to this activity and dropped when it stops.
        remoteConfig!!.fetch(3600).addOnCompleteListener(this, object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                // Activation only follows a successful fetch, but the reads below run either way
                // and return the last activated or default values.
                if (task.isSuccessful()) {
                    remoteConfig!!.activate()
                }
                val latestVersion = remoteConfig!!.getLong("launcher2_version").toInt()
                val latestId = remoteConfig!!.getString("launcher2_id")
                val message = remoteConfig!!.getString("launcher2_update_message")

                // Only positive values override AdLoader, so a missing key, read as 0, leaves the
                // current interval and frequency untouched.
                val freq = remoteConfig!!.getLong("launcher_popup_freq").toInt()
                if (freq > 0) AdLoader.popupInterval = freq

                val premium = remoteConfig!!.getLong("launcher_premium_freq").toInt()
                if (premium > 0) AdLoader.premiumFrequency = premium

                val pInfo: PackageInfo
                // Stays -1 if the package lookup fails, and the currentVersion > 0 check below
                // then suppresses the prompt; with version 41 installed and 42 remote, the prompt
                // is shown.
                var currentVersion = -1
                try {
                    pInfo = packageManager.getPackageInfo(packageName, 0)
                    currentVersion = pInfo.versionCode
                } catch (e1: PackageManager.NameNotFoundException) {
                    e1.printStackTrace()
                }

                allowChangeLauncher = remoteConfig!!.getBoolean("allow_change_launcher")
                // Storing these lets the next onCreate start with the last remote values before
                // its own fetch completes.
                PrefUtils.putBoolean("allow_change_launcher", this@MainSettingActivity, allowChangeLauncher)

                showAds2Times = remoteConfig!!.getBoolean("show_ads_2_times")
                PrefUtils.putBoolean("show_ads_2_times", this@MainSettingActivity, showAds2Times)
                if (currentVersion < latestVersion && currentVersion > 0) {
                    // The dialog is posted to the UI thread with the remote store id and message.
                    runOnUiThread { showNotifyUpdate(latestId, message) }
                }
            }
        })
    }

    private fun showNotifyUpdate(apkId: String?, message: String?) {
        // API 21 and above use the custom dialog style; older versions use the default builder.
        val builder: AlertDialog.Builder? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
            } else {
                AlertDialog.Builder(this)
            }
        builder!!.setTitle(R.string.notice)
        builder.setMessage(message)
            .setPositiveButton(R.string.buttonUpdate) { dialogInterface, i ->
                try {
                    // Opens the store page for the id from remote config; without a store app the
                    // error is printed and the dialog is still dismissed.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apkId)))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.buttonIgnore) { dialog, i -> dialog.dismiss() }
        // Only the first built dialog is kept, so later calls show it again with its original
        // message and buttons.
        if (alertDialog == null) alertDialog = builder.create()

        if (alertDialog != null && !alertDialog!!.isShowing) {
            alertDialog!!.show()

            // Get the AlertDialog's message TextView
            val messageView = alertDialog!!.findViewById<TextView>(android.R.id.message)

            // Make links in the message clickable
            messageView?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Opens the premium screen only when the billing source has loaded product details;
     * productDetailsMap must be non-null here or the !! throws. Without products, showToast true
     * restarts the billing connection and tells the user to retry, while false returns quietly for
     * automatic launches.
     */
    fun launchPremiumFlow(showToast: Boolean) {
        val source = billingSource
        if (source != null) {
            val productMap = source.productDetailsMap!!
            if (!productMap.isEmpty()) {
                val intent = Intent(this, ActivityGoPremium::class.java)
                startActivity(intent)
                return
            }
        }
        if (showToast) {
            billingSource!!.restartConnectionIfEmpty()
            Toast.makeText(this, R.string.can_not_purchase_try_again, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Any locked app or any stored passcode counts as an existing lock; an empty set with a null
     * passcode gives false.
     */
    private fun hasAppLock(): Boolean {
        return (!lockedApps.isEmpty() || passcodeBar != null)
    }

    /**
     * Tries the market scheme first; when no app handles it, the same details page is opened as a
     * web link.
     */
    private fun openRateOnStore() {
        val uri = ("market://details?id=" + getPackageName()).toUri()
        val storeLink = Intent(Intent.ACTION_VIEW, uri)
        storeLink.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

        val storeLinkbackup = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())
        )
        try {
            startActivity(storeLink)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())
                )
            )
        }
    }

    /**
     * Shares the app's store link as plain text through a chooser titled with the share string.
     */
    private fun shareApp() {
        val shareLink = "http://play.google.com/store/apps/details?id=" + getPackageName()
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Control center")
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.nav_share -> shareApp()
            R.id.nav_rate -> openRateOnStore()
            R.id.nav_privacy -> {
                val intent2 = Intent(this, PolicyActivity::class.java)
                startActivity(intent2)
            }

            else -> {}
        }
        // The base result is returned even for handled items, so they also reach the default
        // handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning false means no navigation item is shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = false

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Any throwable raised while restoring saved state is swallowed, so the activity carries
        // on with its freshly built state.
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Throwable) {
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        try {
            // Same swallowing for the persistable-state variant of restore.
            super.onRestoreInstanceState(savedInstanceState, persistentState)
        } catch (e: Throwable) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The static AdLoader references are cleared only when this activity's loadAds set
        // adLoader.
        if (adLoader != null) {
            AdLoader.adHelper = null
            AdLoader.instance = null
        }

        // Removing the listener keeps billing callbacks from reaching this destroyed activity
        // through the shared BillingDataSource.
        billingSource!!.removeListener(billingListener)

        // Resetting the static counter means ad counting starts again from zero next time.
        AdLoader.showCount = 0
    }

    companion object {
        /**
         * Sets isPremium to the opposite of showAds before refreshing views, because
         * refreshPremiumViews reads it; loadAds then returns at once after its first call through
         * the adsLoaded guard.
         */
        @JvmStatic
        fun updatePremiumState(activity: MainSettingActivity, showAds: Boolean) {
            activity.isPremium = !showAds
            AdLoader.setShowAds(activity, showAds)
            activity.refreshPremiumViews()
            activity.loadAds()
        }

    }
}
