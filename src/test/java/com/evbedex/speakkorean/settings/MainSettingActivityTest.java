/*
 * Robolectric tests of the main settings screen and the notification settings screen. They click
 * views and press back, then read which activities were started, which dialogs or toasts appeared,
 * and which views are visible. setUp resets the static billing, product, ad and launcher state the
 * tests depend on. After each test, resetRemoteConfig fetches and activates an empty temporary
 * file, so keys loaded by one test cannot leak into the next. The helpers pair each click with a
 * main looper drain. open() discards intents started during setup, so each test asserts only on
 * what its own actions started.
 */
package com.evbedex.speakkorean.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.activity.AnimationsSetting;
import com.evbedex.speakkorean.activity.DesktopSetting;
import com.evbedex.speakkorean.activity.EditAppActivity;
import com.evbedex.speakkorean.activity.HiddenAppActivity;
import com.evbedex.speakkorean.activity.LibrarySettingActivity;
import com.evbedex.speakkorean.activity.LockAppsActivity;
import com.evbedex.speakkorean.activity.MainSettingActivity;
import com.evbedex.speakkorean.activity.NotificationsSetting;
import com.evbedex.speakkorean.activity.PolicyActivity;
import com.evbedex.speakkorean.activity.ThemeSetting;
import com.evbedex.speakkorean.activity.WallPaperActivity;
import com.evbedex.speakkorean.activity.WeatherSettingActivity;
import com.evbedex.speakkorean.activity.WidgetSettingActivity;
import com.evbedex.speakkorean.billing.BillingDataSource;
import com.evbedex.speakkorean.view.SponsoredView;
import com.evbedex.speakkorean.view.SwitchIOS;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.AdLoader;
import util.LauncherStatusChecker;
import util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {
    /**
     * A fresh folder per test for remote config files. JUnit deletes it when the test ends.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BillingDataSource.instance = null;
        g3.e_2.clearProductsForTest();
        AdLoader.instance = null;
        AdLoader.enabled = true;
        AdLoader.quitAdsEnabled = false;
        // Starting popupInterval at 10 means the remote config test's expected 7 can only come
        // from the loaded file.
        AdLoader.popupInterval = 10;
        new LauncherStatusChecker(app).setFirstStart(false);
    }

    @After
    public void resetRemoteConfig() throws Exception {
        // The empty file has no keys, so fetching and activating it replaces whatever an earlier
        // test's file loaded. The property is cleared afterwards so later code does not read this
        // file.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, tmp.newFile().getPath());
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activate();
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    /**
     * The looper is drained before the started-activity queue is emptied. Intents fired while the
     * screen sets itself up are therefore discarded and never reach a test's assertions.
     */
    private MainSettingActivity open() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        idle();
        started();
        return activity;
    }

    /** Drains the activities started so far, oldest first. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // The loop stops when the shadow returns null, leaving the queue empty. Inserting each
        // intent at index 0 reverses the order in which the shadow hands them out.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) intents.add(0, i);
        return intents;
    }

    /**
     * Returns the class name of the first intent in the drained list, or null when nothing was
     * started or that intent has no explicit component, as with an action-only intent. It empties
     * the queue just as started() does.
     */
    private String startedClass() {
        List<Intent> intents = started();
        return intents.isEmpty() || intents.get(0).getComponent() == null ? null
                : intents.get(0).getComponent().getClassName();
    }

    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * rows and screens are parallel arrays: clicking rows[i] must start screens[i]. startedClass
     * drains the queue after each click, so each check sees only that click's intent.
     */
    @Test
    public void eachRowOpensItsScreen() {
        MainSettingActivity activity = open();
        int[] rows = {R.id.main_theme_setting_container, R.id.main_setting_hidden_app_container,
                R.id.main_edit_app_setting_container, R.id.main_widgets_setting_container,
                R.id.main_setting_weather_container, R.id.main_animation_setting_container,
                R.id.main_library_setting_container, R.id.main_notification_setting_container,
                R.id.set_wallpaper_setting_container, R.id.main_setting_desktop_container,
                R.id.main_other_policy_container};
        Class<?>[] screens = {ThemeSetting.class, HiddenAppActivity.class, EditAppActivity.class,
                WidgetSettingActivity.class, WeatherSettingActivity.class, AnimationsSetting.class,
                LibrarySettingActivity.class, NotificationsSetting.class, WallPaperActivity.class,
                DesktopSetting.class, PolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), startedClass());
        }
    }

    @Test
    public void defaultLauncherSwitchOpensHomeSettingsAndLaterOpensAsk() {
        MainSettingActivity activity = open();
        click(root(activity), R.id.main_switch_sw_onoff);
        assertEquals(Settings.ACTION_HOME_SETTINGS, started().get(0).getAction());

        // this app is the default home: "set default" says so while the remote flag forbids a change
        click(root(activity), R.id.set_default_setting_container);
        assertEquals(app.getString(R.string.app_already_default_launcher), ShadowToast.getTextOfLatestToast());
        assertTrue(started().isEmpty());

        // another app is the default home: the second opening asks for it
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.home";
        other.activityInfo.name = "com.example.home.Home";
        // Registering a second handler for the home intent is the only setup change before
        // reopening. The fresh screen then shows the ask dialog during setup, and its set button
        // leads to home settings just as the switch did.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, other);
        open();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.default_launcher_set).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, started().get(0).getAction());
    }

    /**
     * setUp left BillingDataSource.instance null, yet the test calls it directly after open(), so
     * opening the screen is what creates it. Without products, the premium row only toasts and the
     * app lock row starts nothing.
     */
    @Test
    public void premiumRowOpensOfferOnlyWithProductsAndAppLockNeedsPremium() {
        MainSettingActivity activity = open();
        View root = root(activity);
        assertEquals(View.VISIBLE, root.findViewById(R.id.premium_badge).getVisibility());
        click(root, R.id.go_premium_layout);
        assertEquals(app.getString(R.string.can_not_purchase_try_again), ShadowToast.getTextOfLatestToast());
        click(root, R.id.app_lock_setting_container);
        assertNull(startedClass());

        g3.i_2 product = new g3.i_2();
        product.c = "premium_life_time";
        BillingDataSource.instance.k(g3.q_2.i, Collections.singletonList(product));
        click(root, R.id.actionbar_premium);
        assertEquals(ActivityGoPremium.class.getName(), startedClass());

        // a purchase reported by billing makes the user premium: ads and offers go, app lock opens
        BillingDataSource.instance.listeners.iterator().next().onPurchaseAcknowledged("premium_life_time");
        assertFalse(AdLoader.canShowAds(app));
        // Every premium or ad entry point, both badges included, must be hidden once the purchase
        // is reported.
        for (int id : new int[]{R.id.go_premium_layout, R.id.actionbar_premium, R.id.cardview_main_native_ads_1,
                R.id.main_other_moreapp_container, R.id.sponsored_inapp_view, R.id.premium_badge}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
        click(root, R.id.app_lock_setting_container);
        assertEquals(LockAppsActivity.class.getName(), startedClass());
    }

    /**
     * Rate opens the app's own market URL, and more apps opens a play.google.com web page. Share
     * wraps a text intent ending in the app's details link inside a chooser.
     */
    @Test
    public void rateShareAndMoreAppsOpenTheStore() {
        MainSettingActivity activity = open();
        click(root(activity), R.id.main_other_rate_container);
        assertEquals("market://details?id=" + app.getPackageName(), started().get(0).getDataString());
        click(root(activity), R.id.main_other_moreapp_container);
        assertEquals("play.google.com", started().get(0).getData().getHost());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_share));
        Intent chooser = started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    /**
     * Without the partner app, tapping control center offers an install, and its positive button
     * opens the partner's market page. Once the easytouch activity is registered, its refer row
     * starts that component directly.
     */
    @Test
    public void partnerAppOpensWhenInstalledElseInstallIsOffered() {
        MainSettingActivity activity = open();
        click(root(activity), R.id.main_control_center);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.launcherstudio.controlcenter", started().get(0).getDataString());

        ComponentName partner = new ComponentName("com.smart.tool.easytouch", "com.smart.tool.easytouch.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(partner);
        // The MAIN plus LAUNCHER filter gives the partner package a launcher entry in the shadow
        // package manager. Adding the activity alone would not give it one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(partner, filter);
        click(root(activity), R.id.main_easytouch_refer);
        assertEquals(partner, started().get(0).getComponent());
    }

    /**
     * In the rate dialog, two stars show feedback instead of rate and five stars swap them back.
     * Rating opens the market, finishes the screen and stores isShowExit as false.
     */
    @Test
    public void backShowsQuitSheetOrRateDialogThenLeaves() {
        MainSettingActivity activity = open();
        activity.onBackPressed();
        Dialog rate = activity.getRateDialog();
        assertTrue(rate.isShowing());
        View dialogRoot = rate.getWindow().getDecorView();
        click(dialogRoot, R.id.rate_star_2);
        assertEquals(View.VISIBLE, dialogRoot.findViewById(R.id.btnFeedback).getVisibility());
        assertEquals(View.GONE, dialogRoot.findViewById(R.id.btnRate).getVisibility());
        click(dialogRoot, R.id.rate_star_5);
        assertEquals(View.VISIBLE, dialogRoot.findViewById(R.id.btnRate).getVisibility());
        click(dialogRoot, R.id.btnRate);
        assertEquals("market://details?id=" + app.getPackageName(), started().get(0).getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("MyPrefsFileAssistiveTouch", 0).getBoolean("isShowExit", true));

        // once rated, back leaves at once
        MainSettingActivity second = open();
        second.onBackPressed();
        assertNull(second.getRateDialog());
        assertTrue(second.isFinishing());

        // With quit ads enabled, back shows a bottom sheet even though the rating flag is already
        // cleared. Dismissing that sheet is what finishes the activity.
        AdLoader.quitAdsEnabled = true;
        MainSettingActivity third = open();
        third.onBackPressed();
        assertTrue(third.getQuitAdsDialog() instanceof BottomSheetDialog);
        assertTrue(third.getQuitAdsDialog().isShowing());
        third.getQuitAdsDialog().dismiss();
        idle();
        assertTrue(third.isFinishing());
    }

    @Test
    public void remoteConfigFromTheSettingsFileIsAppliedAndANewerVersionOffered() throws Exception {
        File config = tmp.newFile("remote.properties");
        Files.write(config.toPath(), ("launcher_popup_freq=7\nlauncher_premium_freq=3\nallow_change_launcher=true\n"
                + "show_ads_2_times=true\nlauncher2_version=2\nlauncher2_id=com.example.next\n"
                + "launcher2_update_message=New version\n").getBytes());
        // The property must be set before open(), so that the screen's fetch reads these keys
        // instead of an empty config.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        // the manifest's versionCode (1) is the app's version
        assertEquals(1, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        open();
        assertEquals(7, AdLoader.popupInterval);
        assertEquals(3, AdLoader.premiumFrequency);
        assertTrue(PrefUtils.getBoolean(app, "allow_change_launcher"));
        assertTrue(PrefUtils.getBoolean(app, "show_ads_2_times"));
        // The file's launcher2_version of 2 is above the installed versionCode of 1, and an update
        // dialog follows. Its positive button opens the market page for launcher2_id.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.next", started().get(0).getDataString());
    }

    @Test
    public void sponsoredBadgeFloatsWhileTheAdCardIsAwayAndOffersPremium() {
        MainSettingActivity activity = open();
        SponsoredView badge = activity.findViewById(R.id.sponsored_inapp_view);
        View card = activity.findViewById(R.id.cardview_main_native_ads_1);
        View scroll = activity.findViewById(R.id.nestedScrollView);
        // no ad came (no fill): the card is gone, so scrolling brings the badge; a tap offers premium
        assertEquals(View.GONE, card.getVisibility());
        scroll.scrollTo(0, 20);
        // idleFor advances the looper clock by two seconds, so delayed work posted by the scroll
        // handling runs before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.tapAction.run();
        assertEquals(app.getString(R.string.can_not_purchase_try_again), ShadowToast.getTextOfLatestToast());
        // the card in sight: the badge hides
        card.setVisibility(View.VISIBLE);
        idle();
        scroll.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, badge.getVisibility());

        // With ads switched off, a newly opened screen keeps the sponsored badge gone from the
        // start, without any scrolling.
        AdLoader.setShowAds(app, false);
        MainSettingActivity premium = open();
        assertEquals(View.GONE, premium.findViewById(R.id.sponsored_inapp_view).getVisibility());
    }

    /**
     * Tapping the switch leaves it off and shows a guide dialog. The guide's settings button opens
     * the notification listener settings action and dismisses the guide.
     */
    @Test
    public void notificationsScreenGuidesToTheListenerSettings() {
        NotificationsSetting screen = Robolectric.buildActivity(NotificationsSetting.class).setup().get();
        SwitchIOS toggle = screen.findViewById(R.id.switchCompat);
        toggle.performClick();
        assertFalse(toggle.getStatus());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        click(guide.getWindow().getDecorView(), R.id.settings);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().get(0).getAction());
        assertFalse(guide.isShowing());
    }
}
