/*
 * Robolectric tests that drive the launcher's home activity through its base test class and check
 * one part at a time. The parts are arrow and page keys moving focus between the dock and the
 * pages, the clock drawable's hand levels and tick booking, the side swipe that reveals the widget
 * page, the icon-pack choices, the edit-mode sheet that adds widgets, and the favorites content
 * provider. Most tests call start() before touching home. They then alternate key or touch input
 * with drawFrames() and idle(), so page snaps and sheet animations settle before page index or
 * visibility is read. The clock and icon-pack tests build their objects directly without calling
 * start().
 */
package com.evbedex.speakkorean.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.InstallShortcutReceiver;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.clock.IOSClock;
import com.android.launcher3.openwidget.OpenWidgetTransitionController;
import com.android.launcher3.preferences.CustomIconPreference;
import com.android.launcher3.widget.AddOpenWidgetsView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.WallPaperActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import util.IconUtils;
import util.LauncherStatusChecker;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The launcher's parts: dock keys, clock icon, widget-page swipe, icon packs, add-widgets sheet, favorites table. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPartsTest extends AbstractHomeTest {

    @Test
    public void arrowKeysMoveTheFocusFromTheDock() {
        // Registering a handler for http links adds a Browser icon to the dock to the left of
        // Phone, so there are two dock icons to move between.
        addApp("com.example.browser", "Browser", browserFilter());
        start();
        BubbleTextView phone = icon(dock(), "Phone");
        BubbleTextView browser = icon(dock(), "Browser");
        // key() returns whether the view handled the key; right from Browser must land on Phone.
        assertTrue(key(browser, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(phone.isFocused());
        // up from the second dock icon: the page's icon above it
        assertTrue(key(phone, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(icon(page(0), "App 1").isFocused());
        // PAGE_DOWN from a dock icon turns the workspace to the next page.
        assertTrue(key(phone, KeyEvent.KEYCODE_PAGE_DOWN));
        // Frames are drawn before and after the idle so the snap animation can start and then
        // finish before getCurrentPage() is read.
        drawFrames();
        idle(1000);
        drawFrames();
        assertEquals(1, home.mWorkspace.getCurrentPage());
        // left from the first dock icon on page 1: the last icon of page 0
        assertTrue(key(browser, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(icon(page(0), "App 3").isFocused());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheDockIsASideBarForTheArrowKeys() {
        // In landscape, left from Phone reaches the page's last icon and right turns the page,
        // instead of up and down.
        start();
        BubbleTextView phone = icon(dock(), "Phone");
        assertTrue(key(phone, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(icon(page(0), "App 3").isFocused());
        assertTrue(key(phone, KeyEvent.KEYCODE_DPAD_RIGHT));
        drawFrames();
        idle(1000);
        drawFrames();
        assertEquals(1, home.mWorkspace.getCurrentPage());
    }

    @Test
    public void pageKeysFromTheDockPassAnEmptyPage() {
        // every desktop app hidden: page 0 is empty, the App Library is page 1
        ContentValues hide = new ContentValues();
        // A VISIBLE value of 1 keeps a row off the home screen, as the favorites test confirms, so
        // this empties page 0.
        hide.put(Favorites.VISIBLE, 1);
        app.getContentResolver().update(Favorites.CONTENT_URI, hide, Favorites.CONTAINER + "=" + Favorites.CONTAINER_DESKTOP, null);
        // Enabling the App Library gives a page 1 to start from while page 0 stays empty.
        new LauncherStatusChecker(app).setLibraryEnabled(true);
        start();
        assertEquals(0, page(0).getChildCount());
        home.mWorkspace.snapToPage(1);
        idle(1000);
        drawFrames();
        // PAGE_UP from page 1 must still stop on the empty page 0 rather than skip it.
        assertTrue(key(icon(dock(), "Phone"), KeyEvent.KEYCODE_PAGE_UP));
        drawFrames();
        idle(1000);
        drawFrames();
        assertEquals(0, home.mWorkspace.getCurrentPage());
    }

    /**
     * An ACTION_VIEW filter on the http scheme, which addApp registers for the new package.
     */
    private static IntentFilter browserFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        return filter;
    }

    /**
     * Sends down and then up, and requires both halves to report the same handled result so a view
     * cannot consume only one of them; returns the down result.
     */
    private static boolean key(View v, int keyCode) {
        boolean down = v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean up = v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        assertEquals(down, up);
        return down;
    }

    /** Records what a drawable books and cancels on its host. */
    private static final class Host implements Drawable.Callback {
        /**
         * Uptime of each tick the drawable books, in call order; the test reads the last entry as
         * the next tick.
         */
        final List<Long> booked = new ArrayList<>();
        /**
         * Number of unscheduleDrawable calls, used to check that hiding cancels the pending tick
         * only once.
         */
        int cancelled;

        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            booked.add(when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            cancelled++;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the canvas keeps its matrix
    public void theClockIconShowsTheTimeAndTicksEachSecond() throws Exception {
        IOSClock clock = awaitFace(new IOSClock(app));
        Host host = new Host();
        clock.setCallback(host);
        clock.setBounds(0, 0, 100, 100);
        Calendar now;
        // Draws again whenever the second changed between reading now and finishing the draw, so
        // the expected levels below use the same second the clock drew.
        do {
            now = Calendar.getInstance();
            clock.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        } while (now.get(Calendar.SECOND) != Calendar.getInstance().get(Calendar.SECOND));
        // Hands use levels from 0 to 10000 with integer division. At 14:15:30, second is
        // 30*10000/60 = 5000 and minute is 2500 + 5000/60 = 2583. The hour is 2*10000/12 + 2583/12
        // = 1666 + 215 = 1881.
        int second = now.get(Calendar.SECOND) * 10000 / 60;
        int minute = now.get(Calendar.MINUTE) * 10000 / 60 + second / 60;
        assertEquals(second, clock.secondDrawable.getLevel());
        assertEquals(minute, clock.minuteDrawable.getLevel());
        assertEquals(now.get(Calendar.HOUR_OF_DAY) % 12 * 10000 / 12 + minute / 12, clock.hourDrawable.getLevel());
        // the enlarged face leaves the canvas as it found it
        Canvas shared = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        clock.draw(shared);
        // The native graphics mode keeps a real matrix, so this checks that the draw restores
        // whatever scaling it applied.
        assertTrue(shared.getMatrix().isIdentity());
        // the next tick at the next whole second
        long booked = host.booked.get(host.booked.size() - 1);
        assertEquals(0, booked % 1000);
        assertTrue(booked > android.os.SystemClock.uptimeMillis());
        // hidden: no more ticks; hiding twice cancels once
        host.booked.clear();
        host.cancelled = 0;
        clock.setVisible(false, false);
        // The second hide must not cancel again, so cancelled stays at 1.
        clock.setVisible(false, false);
        assertEquals(1, host.cancelled);
        // Drawing while hidden must book no new tick.
        clock.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(host.booked.isEmpty());
    }

    @Test
    public void aSlowSideDragOpensTheWidgetPageOnlyPastAThird() {
        start();
        OpenWidgetTransitionController c = home.mOpenWidgetController;
        float w = home.mDragLayer.getWidth(), y = home.mDragLayer.getHeight() / 3f;
        // The panel starts one drag-layer width off screen, so its shift range is minus that
        // width.
        assertEquals(-w, c.mShiftRange, 0.5f);
        // A 100 ms drag of a quarter width is slow and under a third, so the panel stays hidden
        // and the pages unscaled; a half-width drag opens it.
        swipe(null, 10, y, 10 + w / 4, y, 100);
        assertEquals(View.INVISIBLE, home.mOpenWidgetView.getVisibility());
        assertEquals(View.VISIBLE, home.mWorkspace.getVisibility());
        assertEquals(1f, home.mWorkspace.getScaleX(), 0.001f);
        swipe(null, 10, y, 10 + w / 2, y, 100);
        assertTrue(home.isOpenWidgetVisible());
        // half way: panel half in, blur half on, the pages shrunk half way to 0.9
        c.setProgress(0.5f);
        assertEquals(-w / 2, home.mOpenWidgetView.getTranslationX(), 0.5f);
        assertEquals(0.5f, home.blurScreenLayout.getAlpha(), 0.001f);
        assertEquals(0.95f, home.mWorkspace.getScaleX(), 0.001f);
        assertEquals(0.95f, home.getPagerIndicator().getScaleY(), 0.001f);
        // not from the second page
        home.showWorkspace(false);
        idle(100);
        home.mWorkspace.snapToPage(1);
        idle(1000);
        drawFrames();
        swipeHome(0.1f, 0.9f);
        assertEquals(View.INVISIBLE, home.mOpenWidgetView.getVisibility());
    }

    @Test
    public void theIconPackListOffersTheSystemDefaultAndEachPackOnce() {
        // Three packages are declared across three different theme actions, and the Pack package
        // answers two of them but must be listed once.
        addApp("com.example.pack", "Pack", new IntentFilter("org.adw.launcher.THEMES"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName("com.example.pack", "com.example.pack.Main"),
                new IntentFilter("com.novalauncher.THEME"));
        addApp("com.example.icons", "Icons", new IntentFilter("com.anddoes.launcher.THEME"));
        CustomIconPreference preference = new CustomIconPreference(app);
        preference.onPrepareDialogBuilder(new AlertDialog.Builder(app));
        // The system default comes first with an empty value, then one entry per pack; pack order
        // is not fixed, so those entries are compared as sets.
        assertEquals(3, preference.getEntries().length);
        assertEquals(app.getString(R.string.icon_shape_system_default), preference.getEntries()[0]);
        assertEquals("", preference.getEntryValues()[0]);
        assertEquals(new HashSet<>(Arrays.asList("Pack", "Icons")),
                new HashSet<>(Arrays.asList(preference.getEntries()[1].toString(), preference.getEntries()[2].toString())));
        assertEquals(new HashSet<>(Arrays.asList("com.example.pack", "com.example.icons")),
                new HashSet<>(Arrays.asList(preference.getEntryValues()[1].toString(), preference.getEntryValues()[2].toString())));
    }

    @Test
    public void editModeAddsWidgetsFromTheSheetAndSwipingItDownClosesIt() throws Exception {
        // Widgets 2 and 3 are saved as already chosen before the launcher starts, which shapes
        // what the add sheet offers.
        IconUtils.saveChosenOrder(app, Arrays.asList(2, 3));
        start();
        ((View) page(0).getParent()).performLongClick();
        View editButtons = home.findViewById(R.id.edit_buttons);
        assertEquals(View.VISIBLE, editButtons.getVisibility());
        home.findViewById(R.id.gotoWallpaper).performClick();
        assertEquals(WallPaperActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Adding a widget hides the edit buttons and opens the widget page with the add sheet on
        // it.
        home.findViewById(R.id.addWidget).performClick();
        idle(1000);
        assertEquals(View.GONE, editButtons.getVisibility());
        assertTrue(home.isOpenWidgetVisible());
        AddOpenWidgetsView sheet = sheet();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        RecyclerView list = sheet.findViewById(R.id.list_add_open_widget);
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            kinds.add(list.getAdapter().getItemViewType(i));
        }
        // View types of every sheet row, compared in exact order for this chosen set.
        assertEquals(Arrays.asList(5, 7, 1, 3, 2, 4), kinds);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // The first two rows take one grid span each and the third takes two.
        assertEquals(Arrays.asList(1, 1, 2), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(2)));
        // the weather tile's add button: the sheet slides away and the page gets the card
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.widget_kind_add).performClick();
        idle(1000);
        assertEquals(View.GONE, sheet.getVisibility());
        // The saved order can lag the click, so this polls for up to 5 s until a third id appears.
        for (long end = System.currentTimeMillis() + 5000; IconUtils.loadChosenOrder(app).size() < 3
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(2, 3, 1), IconUtils.loadChosenOrder(app));
        // opened again and swiped down
        home.mOpenWidgetView.findViewById(R.id.addOpenWidget).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        View content = sheet.getContentView();
        // The touch starts 50 px inside the content so it lands on the sheet rather than above it.
        float top = content.getTop() + 50, h = content.getHeight();
        // slowly: an eighth of its height springs back, half of it closes the sheet
        swipe(sheet, 100, top, 100, top + h / 8, 100);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // A short drag springs back to translation 0, and a closed sheet also resets its
        // translation and stops animating.
        assertEquals(0f, content.getTranslationY(), 0.001f);
        swipe(sheet, 100, top, 100, top + h / 2, 100);
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(0f, content.getTranslationY(), 0.001f);
        assertFalse(sheet.isRunningAnimation);
    }

    /**
     * Returns the first AddOpenWidgetsView among the widget page's children, or null when the
     * sheet is not attached.
     */
    private AddOpenWidgetsView sheet() {
        for (int i = 0; i < home.mOpenWidgetView.getChildCount(); i++) {
            if (home.mOpenWidgetView.getChildAt(i) instanceof AddOpenWidgetsView) {
                return (AddOpenWidgetsView) home.mOpenWidgetView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFavoritesTableIsFilledFromTheLaunchableAppsAndUpdatedById() {
        List<String> titles = new ArrayList<>();
        long hidden = -1;
        // The provider is queried before start(): it must already hold the launchable apps, with
        // Phone in the hotseat and the rest on the desktop.
        try (Cursor c = app.getContentResolver().query(Favorites.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                String title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                titles.add(title);
                int container = c.getInt(c.getColumnIndexOrThrow(Favorites.CONTAINER));
                // The title is the assertion message, so a failure names the wrong row.
                assertEquals(title, title.equals("Phone") ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP, container);
                if (title.equals("App 2")) {
                    // App 2's row id is kept for the update below, and its stored intent URI must
                    // parse back to its component.
                    hidden = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
                    assertEquals("com.example.app2/.Main",
                            Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0).getComponent().flattenToShortString());
                }
            }
        } catch (java.net.URISyntaxException e) {
            throw new AssertionError(e);
        }
        assertTrue(titles.containsAll(Arrays.asList("App 0", "App 1", "App 2", "App 3", "App 4", "Phone")));
        ContentValues values = new ContentValues();
        values.put(Favorites.VISIBLE, 1);
        // Updating through the id URI touches exactly one row, and afterwards that is the only row
        // with VISIBLE=1.
        assertEquals(1, app.getContentResolver().update(Favorites.getContentUri(hidden), values, null, null));
        try (Cursor c = app.getContentResolver().query(Favorites.CONTENT_URI, null, Favorites.VISIBLE + "=1", null, null)) {
            assertEquals(1, c.getCount());
        }
        // a hidden app stays off the home screen until it is queued to come back
        start();
        assertNull(icon(page(0), "App 2"));
        // Queuing App 2's component and cycling the activity through pause to resume must put its
        // icon back and reset its VISIBLE flag to 0.
        InstallShortcutReceiver.queueComponent(app, new android.content.ComponentName("com.example.app2", "com.example.app2.Main"), null);
        controller.pause().stop().restart().start().resume();
        idle(500);
        // home is read again from the controller after the lifecycle cycle before the page is
        // inspected.
        home = controller.get();
        assertNotNull(icon(page(0), "App 2"));
        try (Cursor c = app.getContentResolver().query(Favorites.getContentUri(hidden), null, null, null, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(Favorites.VISIBLE)));
        }
    }
}
