/*
 * Robolectric tests of the home screen, built on AbstractHomeTest's start, controller, home,
 * addApp, page, icon and idle helpers. Each test changes something outside the home, such as
 * packages, favorites rows, the time zone or a purchase. It then idles so broadcasts and posted
 * work reach the home. It checks the result on the workspace pages, the search list, and lists
 * opened in other activities. The test apps are com.example.app0 to app4 plus Phone; the later
 * tests add a Clock and a store.
 */
package com.evbedex.speakkorean.apps;

import static com.evbedex.speakkorean.apps.AppListsTest.texts;
import static com.evbedex.speakkorean.apps.AppListsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.clock.IOSClock;
import com.evbedex.speakkorean.R;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.evbedex.speakkorean.activity.HiddenAppActivity;
import com.evbedex.speakkorean.activity.HomeActivity;
import com.evbedex.speakkorean.billing.BillingDataSourceTest;
import com.evbedex.speakkorean.activity.LibrarySettingActivity;
import com.evbedex.speakkorean.activity.ListAppsActivity;
import com.evbedex.speakkorean.home.AbstractHomeTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import g3.e_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home following the apps installed, removed and changed, shortcut requests, the clock's zone, the upsell after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppsTest extends AbstractHomeTest {
    /**
     * A package: URI, as the system puts on package broadcasts, then 100 ms of idling so the home
     * can rebind.
     */
    private void packageEvent(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
        idle(100);
    }

    private List<String> searchTitles() {
        List<String> titles = new ArrayList<>();
        // The search view's full list, not only the rows it shows.
        for (ShortcutInfo info : home.searchView.getMAllList()) titles.add(info.title.toString());
        return titles;
    }

    @Test
    public void appsInstalledRemovedOrChangedLaterFollowOnTheHomeInSearchAndInTheLockList() throws Exception {
        start();
        // A newly added app lands on the second page, page 1.
        addApp("com.example.later", "Later", null);
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.later");
        assertNotNull(icon(page(1), "Later"));
        assertTrue(searchTitles().contains("Later"));

        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.app1", "com.example.app1.Main"));
        // Both the activity and its package go, so nothing is left to resolve.
        shadowOf(app.getPackageManager()).removePackage("com.example.app1");
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.app1");
        assertNull(icon(page(0), "App 1"));
        assertFalse(searchTitles().contains("App 1"));
        assertNotNull(icon(page(0), "App 2"));

        // Re-adding the existing activity with a new label, then ACTION_PACKAGE_CHANGED, gives the
        // icon that label.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.app0", "com.example.app0.Main"))
                .nonLocalizedLabel = "Renamed";
        packageEvent(Intent.ACTION_PACKAGE_CHANGED, "com.example.app0");
        assertNotNull(icon(page(0), "Renamed"));

        ListAppsActivity lock = Robolectric.buildActivity(ListAppsActivity.class).setup().get();
        waitUntil(() -> lock.appList.getChildCount() > 0);
        // The lock picker sees all three changes too; App 1 is gone and this app's own entry is
        // listed.
        assertEquals(Arrays.asList("App 2", "App 3", "App 4", "Later", "Phone", "Renamed", "Speak Korean Launcher"), texts(lock.appList, R.id.name));
    }

    @Test
    public void appsInstalledOrRemovedWhileTheHomeWasDownFollowWhenItLoads() throws Exception {
        start();
        // The home is fully torn down, so none of the changes below arrive as broadcasts; the next
        // start must find them itself.
        controller.pause().stop().destroy();
        addApp("com.example.later", "Later", null);
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.app0", "com.example.app0.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.app0");
        start();
        assertNotNull(icon(page(1), "Later"));
        assertNull(icon(page(0), "App 0"));
        assertTrue(searchTitles().contains("Later"));
        assertFalse(searchTitles().contains("App 0"));
        HiddenAppActivity hidden = Robolectric.buildActivity(HiddenAppActivity.class).setup().get();
        waitUntil(() -> hidden.appsRecyclerView.getChildCount() > 0);
        // The hidden-apps list also follows, and leaves out this app's own entry.
        assertEquals(Arrays.asList("App 1", "App 2", "App 3", "App 4", "Later", "Phone"),
                texts(hidden.appsRecyclerView, R.id.tvItemName));
    }

    @Test
    public void theAppLibraryShowsTheMarkedAppsWhileSwitchedOnFiltersThemAndOpensThem() throws Exception {
        start();
        // Two pages before the library is switched on.
        assertEquals(2, home.mWorkspace.getPageCount());
        LibrarySettingActivity settings = Robolectric.buildActivity(LibrarySettingActivity.class).setup().get();
        waitUntil(() -> settings.recyclerView.getChildCount() > 0);
        // Turns the library on; the two taps then mark App 1 and App 3.
        settings.switchView.performClick();
        AppListsTest.row(settings.recyclerView, R.id.shortcut_title, "App 1").performClick();
        AppListsTest.row(settings.recyclerView, R.id.shortcut_title, "App 3").performClick();
        idle(100);
        // The library page is added as the third page, index 2.
        assertEquals(3, home.mWorkspace.getPageCount());
        AllAppsContainerView library = (AllAppsContainerView) home.mWorkspace.getChildAt(2);
        RecyclerView apps = library.findViewById(R.id.library_apps);
        assertEquals(Arrays.asList("App 1", "App 3"), texts(apps, R.id.search_app_title));
        View title = library.findViewById(R.id.library_title);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
        // An ACTION_UP on the search bar's mask starts a search, and the title fades to alpha 0
        // within 300 ms.
        library.mSearchBar.maskView.dispatchTouchEvent(up);
        idle(300);
        assertEquals(0f, title.getAlpha(), 0.01f);
        // "p 3" matches only "App 3" of the marked apps.
        library.mSearchBar.searchEdit.setText("p 3");
        idle(100);
        assertEquals(Arrays.asList("App 3"), texts(apps, R.id.search_app_title));
        apps.getChildAt(0).performClick();
        assertEquals("com.example.app3", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        // Cancel brings the title back and shows both marked apps again.
        library.mSearchBar.cancelView.performClick();
        idle(300);
        assertEquals(1f, title.getAlpha(), 0.01f);
        assertEquals(Arrays.asList("App 1", "App 3"), texts(apps, R.id.search_app_title));

        // Switching off removes the library page again.
        settings.switchView.performClick();
        idle(100);
        assertEquals(2, home.mWorkspace.getPageCount());
    }

    @Test
    public void aShortcutRequestForAHiddenAppPutsItBackOnTheHome() {
        start();
        ContentValues hidden = new ContentValues();
        // visible 1 hides the app; bindWorkspace then rebinds from the table.
        hidden.put(Favorites.VISIBLE, 1);
        app.getContentResolver().update(Favorites.CONTENT_URI, hidden, Favorites.TITLE + "=?", new String[]{"App 3"});
        home.bindWorkspace();
        assertNull(icon(page(0), "App 3"));
        Intent target = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.app3", "com.example.app3.Main"));
        // A legacy INSTALL_SHORTCUT request for the hidden app's component puts its icon back on
        // page 0.
        app.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT, target));
        idle(100);
        assertNotNull(icon(page(0), "App 3"));
    }

    @Test
    public void aTimeZoneChangeMovesTheClockHandsToThatZone() throws Exception {
        // The default zone is JVM-wide, so it is restored in finally for the tests that follow.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            app.getSharedPreferences("app", 0).edit().putBoolean("animated_clock", true).commit();
            // An app that handles ACTION_SHOW_ALARMS gets the animated clock face as its icon.
            addApp("com.example.clock", "Clock", new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS));
            start();
            IOSClock clock = awaitFace((IOSClock) icon(page(1), "Clock").getCompoundDrawables()[1]);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+06:00"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle(10);
            Calendar there = Calendar.getInstance(TimeZone.getTimeZone("GMT+06:00"));
            // The hour hand's level runs 0 to 10000 over 12 hours, so level * 12 / 10000 is the
            // hour shown, e.g. 5000 gives 6; it must match the hour in GMT+06:00.
            assertEquals(there.get(Calendar.HOUR_OF_DAY) % 12, clock.hourDrawable.getLevel() * 12 / 10000);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void aPayingUserGetsNoPremiumSheet() {
        BillingDataSourceTest.installStore(app);
        // Preloads the widget counter for HomeActivity with 4.
        app.getSharedPreferences("widget", 0).edit().putInt(HomeActivity.class.getName(), 4).commit();
        start();
        e_2.grantProductForTest("premium_life_time", "inapp");
        // The purchase is queried while the grant exists; the grant is cleared before the restart.
        home.getBillingDataSource().queryPurchases();
        idle(1000);
        e_2.clearProductsForTest();
        controller.pause().stop().restart().start().resume();
        idle(500);
        // After the restart the counter reads 5 and no upgrade dialog exists.
        assertEquals(5, app.getSharedPreferences("widget", 0).getInt(HomeActivity.class.getName(), 0));
        assertNull(home.getUpgradeDialog());
    }
}
