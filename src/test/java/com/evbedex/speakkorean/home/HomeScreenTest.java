/*
 * Drives HomeActivity end to end on AbstractHomeTest's home screen: icon taps, page swipes, the
 * widget page, search, popups counted on returns, app locking, reload broadcasts, permission
 * answers, back handling, the default-launcher prompt, premium state and the tutorial.
 * leaveAndReturn simulates leaving and coming back by stepping the controller from pause to
 * resume. The popup tests preset the return counter, stored in the widget preferences under
 * HomeActivity's class name, so that one return reaches the count under test. The test registers
 * itself on the default EventBus, and onEvent collects every String event posted.
 */
package com.evbedex.speakkorean.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.AlarmClock;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.clock.IOSClock;
import com.android.launcher3.compat.UserManagerCompat;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ActivityGoPremium;
import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.billing.BillingDataSourceTest;
import com.evbedex.speakkorean.widget.PagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.IconCacheEntry;
import util.IconMapLoader;
import util.AdLoader;
import util.IconUtils;
import g3.e_2;
import util.PrefUtils;
import utils.OpenAppAnimation;
import utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** HomeActivity's jobs, driven through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AbstractHomeTest {
    @Test
    public void tappingAnIconOnAPageOrTheDockOpensItsAppAndTheIconComesBack() {
        start();
        BubbleTextView onPage = icon(page(0), "App 0");
        onPage.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The tap starts the app's main activity directly, with no prompt, because nothing is
        // locked in this test.
        assertEquals(new ComponentName("com.example.app0", "com.example.app0.Main"), started.getComponent());
        // the icon zoomed out while the app opened; back home it is whole again
        idle(500);
        // 500 ms after the tap, the open animation has taken the icon to alpha 0.
        assertEquals(0f, onPage.getAlpha(), 0.001f);
        leaveAndReturn();
        assertEquals(1f, onPage.getAlpha(), 0.001f);
        assertEquals(1f, onPage.getScaleX(), 0.001f);

        BubbleTextView docked = icon(dock(), "Phone");
        assertNotNull(docked);
        docked.performClick();
        assertEquals("com.example.dialer", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Leaves the home screen (an app is open) and comes back to it. */
    private void leaveAndReturn() {
        // Runs the lifecycle that opening an app and coming back would run, then idles 500 ms so
        // the return animation and anything shown on resume can finish.
        controller.pause().stop().restart().start().resume();
        idle(500);
    }

    @Test
    public void swipingThePagesMovesThePageDotsAndPullingDownOpensSearch() {
        start();
        // Two pages, so a swipe to the left moves to page 1 and the page dots follow.
        assertEquals(2, home.mWorkspace.getPageCount());
        PagerIndicator dots = home.getPagerIndicator();
        swipeHome(0.9f, 0.1f);
        assertEquals(1, home.mWorkspace.getCurrentPage());
        assertEquals(1, dots.getSelectedPage());
        swipeHome(0.1f, 0.9f);
        assertEquals(0, dots.getSelectedPage());
        // the page picked on the dots; the home button goes back to the first page
        dots.getOnPagerChangedListener().onPageChanged(1);
        idle(1000);
        drawFrames();
        assertEquals(1, home.mWorkspace.getCurrentPage());
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        idle(1000);
        drawFrames();
        assertEquals(0, home.mWorkspace.getCurrentPage());
        float w = home.mDragLayer.getWidth(), h = home.mDragLayer.getHeight();
        // A downward drag in the middle, from 20% to 70% of the height, opens search fully
        // visible.
        swipe(null, w / 2, h * 0.2f, w / 2, h * 0.7f, 10);
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        assertEquals(1f, home.searchView.getAlpha(), 0.001f);
        // the spoken query
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("weather", "whether")));
        // Result code 191 with RESULT_OK delivers the speech results, and only the first one,
        // weather, goes into the search field.
        shadowOf(home).callOnActivityResult(191, Activity.RESULT_OK, spoken);
        assertEquals("weather", home.searchView.getEdtLight().getText().toString());
    }

    @Test
    public void swipingRightOnTheFirstPageOpensTheWidgetPageAndBackClosesIt() {
        start();
        // On page 0 a swipe to the right opens the widget page. A swipe to the left hides it, and
        // a swipe to the right slides it back to translation 0 while the workspace hides.
        swipeHome(0.1f, 0.9f);
        assertTrue(home.isOpenWidgetVisible());
        swipeHome(0.9f, 0.1f);
        assertEquals(View.INVISIBLE, home.mOpenWidgetView.getVisibility());
        swipeHome(0.1f, 0.9f);
        assertEquals(View.VISIBLE, home.mOpenWidgetView.getVisibility());
        assertEquals(0f, home.mOpenWidgetView.getTranslationX(), 0.5f);
        assertEquals(View.INVISIBLE, home.mWorkspace.getVisibility());
        assertTrue(home.isOpenWidgetVisible());
        home.onBackPressed();
        idle(1000);
        assertEquals(View.INVISIBLE, home.mOpenWidgetView.getVisibility());
        assertEquals(View.VISIBLE, home.mWorkspace.getVisibility());
        assertEquals(View.VISIBLE, home.mHotseat.getVisibility());
        // After back and 1000 ms, the widget page sits off screen at minus the drag layer's width,
        // and the workspace and dock show again.
        assertEquals(-home.mDragLayer.getWidth(), home.mOpenWidgetView.getTranslationX(), 0.5f);
    }

    @Test
    public void theRatePopupComesOnTheSeventhReturnAndItsStarsPickTheButton() {
        // Preset to 6 so that after start and one return the stored count is 7, the return on
        // which the rate popup shows.
        app.getSharedPreferences("widget", 0).edit().putInt(HomeActivity.class.getName(), 6).commit();
        start();
        leaveAndReturn();
        assertEquals(7, app.getSharedPreferences("widget", 0).getInt(HomeActivity.class.getName(), 0));
        assertTrue(home.getRatingDialog().isShowing());
        View root = home.getRateStar1().getRootView();
        // three stars or fewer ask for feedback, four or more for a store rating
        home.getRateStar3().performClick();
        assertEquals(3, home.getRating());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnFeedback).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btnRate).getVisibility());
        home.getRateStar4().performClick();
        assertEquals(4, home.getRating());
        assertEquals(View.GONE, root.findViewById(R.id.btnFeedback).getVisibility());
        root.findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // Rate opens this package's store page, closes the dialog and stores isShowExit false in
        // MyPrefsFileAssistiveTouch.
        assertEquals("market://details?id=com.evbedex.speakkorean", store.getDataString());
        assertFalse(home.getRatingDialog().isShowing());
        assertFalse(app.getSharedPreferences("MyPrefsFileAssistiveTouch", 0).getBoolean("isShowExit", true));
    }

    @Test
    public void theUpgradePopupComesEveryTenReturnsAtMostFiveTimes() {
        SharedPreferences counts = app.getSharedPreferences("widget", 0);
        SharedPreferences shown = app.getSharedPreferences("PREF_SCREEN_RECORDER", 0);
        // From 4, the first return reaches 5; the upgrade popup shows and show_premium_popup_count
        // rises to 1.
        counts.edit().putInt(HomeActivity.class.getName(), 4).commit();
        start();
        leaveAndReturn();
        assertTrue(home.getUpgradeDialog().isShowing());
        assertEquals(1, shown.getInt("show_premium_popup_count", 0));
        home.getUpgradeDialog().findViewById(R.id.btn_upgrade_now).performClick();
        assertFalse(home.getUpgradeDialog().isShowing());
        assertEquals(ActivityGoPremium.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        leaveAndReturn(); // 6: not due
        assertFalse(home.getUpgradeDialog().isShowing());
        counts.edit().putInt(HomeActivity.class.getName(), 14).commit();
        // Preset to 14 returns and five shows, so the next return, 15, is due but over the limit.
        shown.edit().putInt("show_premium_popup_count", 5).commit();
        leaveAndReturn(); // 15: due, but shown five times already
        assertFalse(home.getUpgradeDialog().isShowing());
        assertEquals(5, shown.getInt("show_premium_popup_count", 0));
        // The show count stays at 5 while the return counter still moves on to 15.
        assertEquals(15, counts.getInt(HomeActivity.class.getName(), 0));
    }

    private void lock(String pkg) {
        long user = UserManagerCompat.getInstance(app).getSerialNumberForUser(Process.myUserHandle());
        // Builds the stored lock list: a JSON array holding one string, itself a JSON object with
        // componentName and the user serial, or an empty array for null. The method also stores
        // passcode 1234 and turns the passcode on.
        String list = pkg == null ? "[]" : "[\"{\\\"componentName\\\":\\\"" + pkg + "\\\",\\\"user\\\":" + user + "}\"]";
        app.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list", list).commit();
        PrefUtils.putBoolean("use_passcode", app, true);
        app.getSharedPreferences("PREF_SCREEN_RECORDER", 0).edit().putString("passcode_bar", "1234").commit();
    }

    private void send(String action) {
        // Limits the broadcast to this package and idles the looper so the receivers have run
        // before the test checks.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLockedAppAsksForThePasscodeFirst() {
        lock("com.example.app1");
        start();
        icon(page(0), "App 1").performClick();
        // The locked app does not start; the passcode prompt shows instead, with isPassCodeGone
        // false.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.passCodeScreen.getVisibility());
        assertFalse(home.isPassCodeGone);
        // A second of idle lets the prompt finish appearing before 1234 is pressed.
        idle(1000);
        for (int id : new int[]{R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4}) {
            home.passCodeScreen.findViewById(id).performClick();
        }
        // The right code starts the app that was held behind the prompt and sets isPassCodeGone;
        // the prompt is GONE after another second.
        assertEquals("com.example.app1", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(home.isPassCodeGone);
        idle(1000);
        assertEquals(View.GONE, home.passCodeScreen.getVisibility());
    }

    @Test
    public void reloadBroadcastsApplyTheNewSettings() throws Exception {
        app.getSharedPreferences("app", 0).edit().putBoolean("animated_clock", true).commit();
        // The animated-clock setting and a Clock app answering ACTION_SHOW_ALARMS are set before
        // start, so its icon shows the clock face and lands on page 1.
        addApp("com.example.clock", "Clock", new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS));
        start();
        // the lock list saved by the lock screen
        lock("com.example.app2");
        // Locked only after start, so only the broadcast can make the home screen see the new
        // list.
        send("RELOAD_LOCKED_APPS");
        icon(page(0), "App 2").performClick();
        assertEquals(View.VISIBLE, home.passCodeScreen.getVisibility());
        // the open-app animation switch
        IconUtils.setBoolean(app, "OPEN_CLOSE_ANIMATION", false);
        send("RELOAD_OPEN_APP_ANIM");
        // OpenAppAnimation.enabled is static; the base class sets it back to true before every
        // test.
        assertFalse(OpenAppAnimation.enabled);
        // the app's own wallpaper switched on
        PrefUtils.setWallpaperEnabled(app, true);
        // No drag-layer background before the broadcast, one after it.
        assertNull(home.mDragLayer.getBackground());
        send("RELOAD_DEFAULT_WALLPAPER");
        assertNotNull(home.mDragLayer.getBackground());
        // the time changed: the clock icon's hands move
        IOSClock clock = awaitFace((IOSClock) icon(page(1), "Clock").getCompoundDrawables()[1]);
        // The hour hand's level is forced to the drawable maximum of 10000, so the time-change
        // broadcast must set it lower.
        clock.hourDrawable.setLevel(10000);
        send(Intent.ACTION_TIME_CHANGED);
        assertTrue(clock.hourDrawable.getLevel() < 10000);
        // a changed app name shows once the home screen reloads
        IconCacheEntry renamed = new IconCacheEntry();
        renamed.title = "Mail";
        // The new title is saved under the flattened package/class key. The broadcast only sets
        // reloadLauncher, and the rename shows after a return, once home is read again from the
        // controller.
        IconMapLoader.save(app, "com.example.app0/com.example.app0.Main", renamed);
        send("RELOAD_HOME_LAUNCHER");
        assertTrue(home.reloadLauncher);
        leaveAndReturn();
        home = controller.get();
        assertNotNull(icon(page(0), "Mail"));
    }

    @Test
    public void permissionAnswersStartTheWidgetsThatNeedThem() {
        EventBus.getDefault().register(this);
        start();
        String[] none = new String[0];
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        ShadowApplication shadowApp = shadowOf(app);
        // answered "granted" but not held yet: the weather is retried 500 ms later
        home.onRequestPermissionsResult(20, none, granted);
        assertTrue(events.isEmpty());
        idle(600);
        // Nothing is posted at once; INIT_WEATHER arrives once 600 ms have passed.
        assertEquals(Arrays.asList("INIT_WEATHER"), events);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, PermissionHelper.photosPermission);
        events.clear();
        home.onRequestPermissionsResult(20, none, granted);
        home.onRequestPermissionsResult(21, none, granted);
        home.onRequestPermissionsResult(124, none, granted);
        // With location and photos held, the three answers together post INIT_WEATHER and then
        // load_event_photos, and nothing more.
        assertEquals(Arrays.asList("INIT_WEATHER", "load_event_photos"), events);
        events.clear();
        home.onRequestPermissionsResult(202, none, new int[]{PackageManager.PERMISSION_DENIED});
        idle(600);
        // A denied answer to 202 still posts INIT_CONTACT after the delay.
        assertEquals(Arrays.asList("INIT_CONTACT"), events);
        // granted in the system settings while the home screen was away
        events.clear();
        controller.pause().stop();
        shadowApp.grantPermissions(Manifest.permission.READ_CALENDAR);
        controller.restart().start().resume();
        // The calendar permission was granted while the screen was stopped; the resume alone posts
        // load_event_calendar.
        assertEquals(Arrays.asList("load_event_calendar"), events);
        EventBus.getDefault().unregister(this);
    }

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        // Receives every String posted on the default bus while the test is registered; tests
        // clear the list between checks.
        events.add(event);
    }

    @Test
    public void backClosesTheTopOverlayFirst() {
        lock("com.example.app1");
        start();
        icon(page(0), "App 1").performClick();
        home.mHelpView.setVisibility(View.VISIBLE);
        home.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, home.passCodeScreen.getVisibility());
        // Back first closes the passcode prompt even with the help view showing, and only the next
        // back closes the help view; neither sends a broadcast.
        assertEquals(View.VISIBLE, home.mHelpView.getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, home.mHelpView.getVisibility());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        home.getPagerIndicator().performClick();
        idle(1000);
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        home.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, home.searchView.getVisibility());
        // Clicking the page dots opens search; back closes it and sends ACTION_COLLLAPERD, the
        // first broadcast in this test.
        assertEquals("ACTION_COLLLAPERD", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // edit mode
        ((View) page(0).getParent()).performLongClick();
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.edit_buttons).getVisibility());
        // A long press on the page enters edit mode; back leaves it and hides edit_buttons without
        // finishing the activity.
        assertFalse(home.isFinishing());
    }

    @Test
    public void anotherDefaultHomeAppBringsThePromptToSetThisOne() {
        IntentFilter otherHome = new IntentFilter(Intent.ACTION_MAIN);
        otherHome.addCategory(Intent.CATEGORY_HOME);
        otherHome.setPriority(100);
        // A HOME filter with priority 100 makes another app the default home, so returning to the
        // screen brings the launcher dialog.
        addApp("com.example.home", "Other home", otherHome);
        start();
        leaveAndReturn();
        assertTrue(home.getLauncherDialog().isShowing());
        home.getLauncherDialog().findViewById(R.id.default_launcher_set).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // The set button opens ACTION_HOME_SETTINGS and closes the dialog.
        assertFalse(home.getLauncherDialog().isShowing());
    }

    @Test
    public void noPremiumShowsTheSponsoredCardsAndBuyingItTakesThemAway() {
        BillingDataSourceTest.installStore(app);
        start();
        idle(1000);
        assertTrue(home.mOpenWidgetView.hasSpecialItem());
        e_2.grantProductForTest("premium_life_time", "inapp");
        home.getBillingDataSource().queryPurchases();
        idle(1000);
        // Products are cleared as soon as the query has settled, because BillingDataSourceTest's
        // teardown does not run for this class.
        e_2.clearProductsForTest();
        assertFalse(AdLoader.canShowAds(app));
        // After buying premium_life_time, ads are off and the sponsored item is gone from the
        // widget page.
        assertFalse(home.mOpenWidgetView.hasSpecialItem());
    }

    @Test
    public void theTutorialShowsOnTheFirstStartOnly() {
        // Removing ShowTutorial undoes the base class's false, so the first start shows help.
        app.getSharedPreferences("app", 0).edit().remove("ShowTutorial").commit();
        start();
        assertEquals(View.VISIBLE, home.mHelpView.getVisibility());
        home.mHelpView.findViewById(R.id.btnGuideOk).performClick();
        assertEquals(View.GONE, home.mHelpView.getVisibility());
        controller.pause().stop().destroy();
        start();
        // A new activity, started after the first one was destroyed, keeps help hidden, so the
        // earlier OK is remembered.
        assertEquals(View.GONE, home.mHelpView.getVisibility());
    }
}
