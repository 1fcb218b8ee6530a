/*
 * Robolectric tests for the home screen's widget page. Each test saves a card order, starts the
 * home activity through open(), then taps, drags, long-presses or applies insets, and checks the
 * result in four ways: the adapter's card types, view visibilities, paddings and margins, and the
 * order saved by IconUtils. types() reads every adapter item, so the sponsored types 62 and 63
 * show up in the asserted lists but never in the saved order. Some tests run a local weather HTTP
 * server, or register the Rows provider under the media and calendar authorities. Those tests undo
 * system properties or the default time zone in finally blocks.
 */
package com.evbedex.speakkorean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.view.View;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.widget.AddOpenWidgetsView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.WallPaperActivity;
import com.evbedex.speakkorean.billing.BillingDataSourceTest;
import com.evbedex.speakkorean.activity.WidgetSettingActivity;

import com.sun.net.httpserver.HttpServer;

import fa.WeatherRepository;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import ba.WidgetsAdapter;
import ha.WidgetItem;
import ta.LocationWeatherData;
import util.IconUtils;
import weatherserver.WeatherServer;
import y.FetchTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class WidgetPageTest extends HomeBaseTest {
    /**
     * Set again by every call to open(), so a test that opens twice checks the second page and
     * list, not the first.
     */
    private FragmentWidget page;
    private WidgetsAdapter adapter;
    private RecyclerView list;

    /**
     * The order is saved before startHome, so the page that the home screen builds on start is the
     * one checked against it.
     */
    private void open(Integer... order) throws Exception {
        IconUtils.saveChosenOrder(app, Arrays.asList(order));
        startHome();
        page = home.mOpenWidgetView;
        adapter = WidgetsAdapter.of(page);
        list = page.findViewById(R.id.recycler_view);
    }

    /**
     * Types in adapter order, sponsored ones included, for direct comparison with the expected
     * lists.
     */
    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (WidgetItem item : adapter.items) types.add(item.type);
        return types;
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void cardsShowInTheSavedOrder() throws Exception {
        // No sponsored cards are expected here, so the types must equal the saved order exactly.
        open(5, 1, 6);
        assertEquals(Arrays.asList(5, 1, 6), types());
        // With this order, the card at position 0 (type 5) takes one grid span and the card at
        // position 1 (type 1) takes two.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(1));
    }

    @Test
    public void dragReordersCardsAndATapSavesTheOrder() throws Exception {
        open(1, 2, 3);
        // with the sponsored cards of a user who sees ads, [1, 62, 2, 63, 3]: card 2 goes up to the top
        View third = list.getChildAt(2);
        // Aims at the horizontal middle of the third visible child, 10 px below its top edge.
        float x = third.getWidth() / 2f, y = third.getTop() + 10;
        // A press held through 1000 ms of idle time enters edit mode, which the visible done
        // button confirms.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.doneOpenWidget));
        // edit mode laid the cards out anew, below the search bar
        float to = list.getChildAt(0).getTop() + 10;
        // The drag is sent as ten moves 50 ms apart instead of one jump. For example, move 5 lands
        // halfway between y and the target.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10);
            idle(50);
        }
        // past the top card, and up at once (a card held above the list would scroll it)
        touch(list, MotionEvent.ACTION_MOVE, x, to - 5);
        touch(list, MotionEvent.ACTION_UP, x, to - 5);
        idle(500);
        // The held card 2 lands first and every other card, sponsored ones included, shifts down
        // one place.
        assertEquals(Arrays.asList(2, 1, 62, 63, 3), types());
        assertTrue(adapter.isDirty);

        // while moved cards wait to be saved, a tap on a card ends the editing
        list.getChildAt(0).performClick();
        settle(1000);
        // The saved order keeps only the chosen types, without 62 and 63.
        assertEquals(Arrays.asList(2, 1, 3), IconUtils.loadChosenOrder(app));
        assertEquals(Arrays.asList(2, 62, 1, 63, 3), types()); // sponsored cards stay
        assertFalse(adapter.isDirty);
        // Leaving edit mode hides both the done and the add button.
        assertEquals(View.GONE, visibility(R.id.doneOpenWidget));
        assertEquals(View.GONE, visibility(R.id.addOpenWidget));
    }

    @Test
    public void addPanelClosesOnOutsideTouchAndAddsThePickedCard() throws Exception {
        open(1, 2, 3);
        home.findViewById(R.id.addWidget).performClick();
        idle(1000);
        // The add panel is taken to be the page's last child.
        AddOpenWidgetsView panel = (AddOpenWidgetsView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.getBackgroundView().getVisibility());

        // A press and release at (10, 5) in the panel's coordinates counts as outside; the panel
        // closes and leaves the cards as they were.
        touch(panel, MotionEvent.ACTION_DOWN, 10, 5);
        touch(panel, MotionEvent.ACTION_UP, 10, 5);
        settle(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Arrays.asList(1, 62, 2, 63, 3), types());

        page.findViewById(R.id.addOpenWidget).performClick();
        idle(1000);
        // the panel's second tile is the clock (type 7); the page's clock card is 6
        RecyclerView tiles = panel.findViewById(R.id.list_add_open_widget);
        // Adapter position 1 is the panel's second tile.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.widget_kind_add).performClick();
        settle(1000);
        assertEquals(View.GONE, panel.getVisibility());
        // The picked card is appended after every existing card, including the sponsored ones.
        assertEquals(Arrays.asList(1, 62, 2, 63, 3, 6), types());
        assertEquals(Arrays.asList(1, 2, 3, 6), IconUtils.loadChosenOrder(app));
    }

    @Test
    public void searchBarStartsAWebSearch() throws Exception {
        open(1);
        page.findViewById(R.id.search_back_ground).performClick();
        Intent intent = started(home);
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        // The web search must be started in a new task, so the flag bit is tested directly.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void wallpaperButtonOpensTheWallpapers() throws Exception {
        open(1);
        page.findViewById(R.id.firstWallpaper).performClick();
        assertEquals(WallPaperActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void hidingThePageLeavesEditModeAndRestoresTheHomeScreen() throws Exception {
        open(1, 2);
        // The guide's OK button is pressed before the page is shown.
        home.mHelpView.findViewById(R.id.btnGuideOk).performClick();
        home.showOpenWidgetsView(false);
        idle(500);
        assertEquals(View.VISIBLE, page.getVisibility());
        View card = list.getChildAt(0);
        touch(list, MotionEvent.ACTION_DOWN, card.getWidth() / 2f, card.getTop() + 10);
        idle(1000);
        touch(list, MotionEvent.ACTION_UP, card.getWidth() / 2f, card.getTop() + 10);
        assertEquals(View.VISIBLE, visibility(R.id.addOpenWidget));
        // The hotseat is scaled and faded away from 1 so that the back press has to restore both
        // values.
        home.mHotseat.setScaleX(0.9f);
        home.mHotseat.setAlpha(0.5f);

        // The back press both ends edit mode and hides the page, so the buttons and the hotseat
        // are checked afterwards.
        home.onBackPressed();
        idle(1000);
        assertTrue(page.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.addOpenWidget));
        assertEquals(View.GONE, visibility(R.id.doneOpenWidget));
        assertEquals(1f, home.mHotseat.getScaleX(), 0f);
        assertEquals(1f, home.mHotseat.getAlpha(), 0f);
    }

    @Test
    public void insetsMakeRoomForTheButtonsAndTheBlurBar() throws Exception {
        open(1);
        Resources r = home.getResources();
        // The top inset of 30 is added once to the space taken by the add and done buttons.
        int buttons = r.getDimensionPixelOffset(R.dimen.add_done_btn_margin) + r.getDimensionPixelOffset(R.dimen.add_done_btn_height) + 30;
        int search = r.getDimensionPixelOffset(R.dimen.search_height);
        page.setInsets(new Rect(0, 30, 0, 40));
        assertEquals(buttons, page.findViewById(R.id.contentWidgetsView).getPaddingTop());
        // The done button's top margin is exactly the top inset.
        assertEquals(30, ((ViewGroup.MarginLayoutParams) page.findViewById(R.id.doneOpenWidget).getLayoutParams()).topMargin);
        View blur = page.findViewById(R.id.blur_view);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // The blur bar covers the buttons, the search bar and one card margin.
        assertEquals(buttons + search + r.getDimensionPixelOffset(R.dimen.item_add_widgets_margin), blur.getLayoutParams().height);
        // the cards scroll under the blur bar
        assertEquals(buttons + search, list.getPaddingTop());
        // The bottom inset becomes the list's bottom padding.
        assertEquals(40, list.getPaddingBottom());

        // without the floating search bar the list starts below it
        app.getSharedPreferences("widget", 0).edit().putBoolean("SHOW_SEARCH_BAR", false).commit();
        open(1);
        page.setInsets(new Rect(0, 30, 0, 40));
        assertEquals(View.GONE, page.findViewById(R.id.blur_view).getVisibility());
        assertEquals(0, list.getPaddingTop());
        // With the search bar hidden, the list's parent is pushed down by a margin rather than
        // padded: buttons, search height and the search bar's bottom margin.
        assertEquals(buttons + search + r.getDimensionPixelOffset(R.dimen.searchbar_margin_bottom),
                ((ViewGroup.MarginLayoutParams) page.findViewById(R.id.recycler_view_parent).getLayoutParams()).topMargin);
    }

    @Test
    public void sponsoredCardsGoWhenAPurchaseIsAcknowledged() throws Exception {
        // The store from BillingDataSourceTest is installed before the page opens, so the page
        // starts out as a user who sees ads.
        BillingDataSourceTest.installStore(app);
        open(1, 2, 3);
        idle(1000);
        assertEquals(Arrays.asList(1, 62, 2, 63, 3), types());
        // "done" saves and refreshes even with nothing moved: the sponsored cards stay, no sponsored id is saved
        page.findViewById(R.id.doneOpenWidget).performClick();
        settle(1000);
        assertEquals(View.GONE, visibility(R.id.doneOpenWidget));
        assertEquals(Arrays.asList(1, 2, 3), IconUtils.loadChosenOrder(app));
        assertEquals(Arrays.asList(1, 62, 2, 63, 3), types());

        // A lifetime product is granted and the purchases-updated broadcast is sent; after idling,
        // the page drops 62 and 63.
        g3.e_2.grantProductForTest("premium_life_time", "inapp");
        home.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle(1000);
        assertEquals(Arrays.asList(1, 2, 3), types());

        // on short lists the sponsored cards go to the end
        ArrayList<WidgetItem> one = new ArrayList<>(Arrays.asList(new WidgetItem(5)));
        page.addSpecialItems(one);
        assertEquals(62, one.get(1).type);
        assertEquals(63, one.get(2).type);
    }

    private View card(int type) {
        // Binds the view at the first adapter position holding this type.
        return bind(list, types().indexOf(type));
    }

    private String text(View card) {
        return ((TextView) card.findViewById(R.id.widget_text)).getText().toString();
    }

    @Test
    public void cardsShowWhatTheirKindHolds() throws Exception {
        // A fake app that answers ACTION_DIAL lets the card of type 2 show it as its first icon.
        addApp("com.example.phone", "Phone");
        ComponentName phone = new ComponentName("com.example.phone", "com.example.phone.Main");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(phone,
                new IntentFilter(Intent.ACTION_DIAL) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
        // Location, calendar and photos access are granted before the page opens, so the cards do
        // not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, utils.PermissionHelper.photosPermission);
        open(1, 2, 3, 4, 5, 6);
        idle(1000);

        View favorites = card(2), icons = favorites.findViewById(R.id.widget_icons);
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertEquals("Phone", ((ViewGroup) icons).getChildAt(0).getContentDescription());
        ((ViewGroup) icons).getChildAt(0).performClick();
        assertEquals(phone, started(home).getComponent());
        assertTrue(((ViewGroup) card(3).findViewById(R.id.widget_icons)).getChildCount() > 0);

        card(4).findViewById(R.id.widget_text).performClick();
        assertEquals("image/*", started(home).getType());
        View calendar = card(5);
        // The card of type 5 begins with today's full weekday name ("EEEE").
        assertTrue(text(calendar).startsWith(DateFormat.format("EEEE", new Date()).toString()));
        calendar.findViewById(R.id.widget_text).performClick();
        assertTrue(started(home).getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));
        View clock = card(6);
        // The card of type 6 hides its text view and reacts to taps on its clock view instead.
        assertEquals(View.GONE, clock.findViewById(R.id.widget_text).getVisibility());
        clock.findViewById(R.id.widget_clock).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started(home).getAction());
        assertEquals(View.VISIBLE, card(62).findViewById(R.id.widget_ads).getVisibility());
        // No weather has been fetched in this test, so the card of type 1 shows the no-weather
        // string.
        assertEquals(app.getString(R.string.widget_no_weather), text(card(1)));
    }

    @Test
    public void fetchedWeatherReachesTheWeatherCardAndAFailureKeepsIt() throws Exception {
        // Port 0 lets the server take any free port, which is read back to build the base URL
        // property.
        HttpServer server = WeatherServer.start(Paths.get("stubs/weatherserver/weather-sample.txt"), 0);
        System.setProperty("weather.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(37.5);
            here.setLongitude(127.0);
            // The simulated fix at 37.5, 127.0 is what the fetch reports on, and the sample data
            // names Seoul.
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
            WeatherRepository repository = new WeatherRepository(app);
            LocationWeatherData[] heard = new LocationWeatherData[1];
            // get() blocks until the fetch finishes. The one-element array lets the lambda hand
            // its result back to the test.
            repository.executor.submit(new FetchTask(repository, data -> heard[0] = data)).get();
            assertEquals("Seoul", heard[0].city);
            // FetchTask.lastWeather is static and holds the latest successful result, which the
            // page's weather card then shows.
            assertEquals(heard[0], FetchTask.lastWeather);
            open(1);
            assertTrue(text(card(1)).contains("Seoul"));

            // With the server stopped, the next fetch fails: its callback gets null, but
            // lastWeather still holds Seoul.
            server.stop(0);
            repository.executor.submit(new FetchTask(repository, data -> heard[0] = data)).get();
            assertNull(heard[0]);
            assertEquals("Seoul", FetchTask.lastWeather.city);
        } finally {
            server.stop(0);
            System.clearProperty("weather.base_url");
        }
    }

    /** Rows put in at a uri come back from a query on any uri of the same first path segment. */
    public static class Rows extends ContentProvider {
        /**
         * In-memory database created per provider instance, so each registered authority keeps its
         * own tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first path segment names the table. For CalendarContract.Instances.CONTENT_URI
            // this is "instances"; for the external images uri it is "external".
            String table = uri.getPathSegments().get(0);
            // numeric columns, so that an argument "1" matches a stored 1
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY, "
                    + String.join(" NUMERIC, ", values.keySet()) + " NUMERIC)");
            // Returns the inserted uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert(table, null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The rest of the uri, such as a time range after the table segment, is ignored; only
            // selection and args filter rows.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // These three methods report nothing: no MIME type and zero rows deleted or updated.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts a media row and makes opening its uri return the given PNG bytes. The supplier
     * builds a fresh stream on each open, so repeated reads start at byte 0.
     */
    private void photo(String name, long added, byte[] png) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
    }

    /**
     * Inserts one visible calendar instance with the given times and all-day flag.
     */
    private void event(String title, long begin, long end, int allDay) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Instances.TITLE, title);
        event.put(CalendarContract.Instances.BEGIN, begin);
        event.put(CalendarContract.Instances.END, end);
        event.put(CalendarContract.Instances.ALL_DAY, allDay);
        event.put(CalendarContract.Instances.VISIBLE, 1);
        app.getContentResolver().insert(CalendarContract.Instances.CONTENT_URI, event);
    }

    @Test
    public void theCalendarCardListsOnlyTodaysEventsAllDayOnesByTheirUtcDates() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Auckland is many hours ahead of UTC, so an all-day event at UTC midnight falls at local
        // midday and its UTC date can differ from the local one.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
            Robolectric.setupContentProvider(Rows.class, CalendarContract.AUTHORITY);
            Calendar today = Calendar.getInstance();
            // Creates three all-day events at UTC midnight of the local date minus one, plus zero
            // and plus one, each lasting 86,400,000 ms (one day).
            for (int d = -1; d <= 1; d++) {
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utc.clear();
                // clear() zeroes the time fields. Lenient Calendar rolls day overflow over, so day
                // 31 plus 1 becomes the 1st of the next month.
                utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) + d);
                event("All day " + d, utc.getTimeInMillis(), utc.getTimeInMillis() + 86400000L, 1);
            }
            // Moves today to local midnight, so the next event ends exactly when today begins.
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            today.set(Calendar.MILLISECOND, 0);
            // This event runs from 23:00 to midnight and must not be listed as today's.
            event("Ended at midnight", today.getTimeInMillis() - 3600000, today.getTimeInMillis(), 0);
            // Lunch runs from 12:15 to 13:15 local time.
            today.set(Calendar.HOUR_OF_DAY, 12);
            today.set(Calendar.MINUTE, 15);
            event("Lunch", today.getTimeInMillis(), today.getTimeInMillis() + 3600000, 0);
            open(5);
            home.showOpenWidgetsView(false);
            settle(500);
            List<String> lines = Arrays.asList(text(card(5)).split("\n"));
            // Only the text after the card's first two lines is compared: the timed event with its
            // formatted start, then the all-day event dated today in UTC.
            assertEquals(Arrays.asList(DateFormat.getTimeFormat(app).format(today.getTime()) + " Lunch", "All day 0"),
                    lines.subList(2, lines.size()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void openingThePageLoadsEachCardAndAGrantFillsItsCard() throws Exception {
        HttpServer server = WeatherServer.start(Paths.get("stubs/weatherserver/weather-sample.txt"), 0);
        System.setProperty("weather.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(37.5);
            here.setLongitude(127.0);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
            // Each setupContentProvider call creates its own Rows instance, so photos and events
            // sit in separate databases.
            Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
            Robolectric.setupContentProvider(Rows.class, CalendarContract.AUTHORITY);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 4x4 PNG gives the photo rows real image bytes to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // DATE_ADDED 100 and 200; the later photo must come first on the card.
            photo("old.png", 100, png.toByteArray());
            photo("new.png", 200, png.toByteArray());
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Instances.TITLE, "Dentist");
            event.put(CalendarContract.Instances.BEGIN, System.currentTimeMillis());
            event.put(CalendarContract.Instances.END, System.currentTimeMillis() + 3600000);
            event.put(CalendarContract.Instances.ALL_DAY, 0);
            event.put(CalendarContract.Instances.VISIBLE, 1);
            app.getContentResolver().insert(CalendarContract.Instances.CONTENT_URI, event);

            open(1, 4, 5);
            home.showOpenWidgetsView(false);
            settle(500);
            assertTrue(text(card(1)).contains("Seoul"));
            assertTrue(text(card(5)).endsWith("Dentist"));

            // the gallery card asks for its permission; the grant fills it on the open page
            assertEquals(app.getString(R.string.widget_allow_photos), text(card(4)));
            card(4).findViewById(R.id.widget_text).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            // The gallery card asks with request code 21.
            assertEquals(21, request.requestCode);
            // The grant is applied to the shadow first; then the result is passed to home by hand,
            // since Robolectric does not deliver it.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            home.onRequestPermissionsResult(21, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            settle(500);
            ViewGroup photos = card(4).findViewById(R.id.widget_icons);
            assertEquals(2, photos.getChildCount());
            assertEquals("new.png", photos.getChildAt(0).getContentDescription());
            // The grant fills the card without closing the page.
            assertTrue(home.isOpenWidgetVisible());

            // with location turned off, the weather card opens its settings for result 190
            shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
            card(1).findViewById(R.id.widget_text).performClick();
            assertEquals(190, shadowOf(home).getNextStartedActivityForResult().requestCode);
        } finally {
            server.stop(0);
            System.clearProperty("weather.base_url");
        }
    }

    @Test
    public void editModeLaysThePageOutEachWay() throws Exception {
        open(1, 2);
        home.showOpenWidgetsView(false);
        idle(500);
        View parent = page.findViewById(R.id.recycler_view_parent), blur = page.findViewById(R.id.blur_view);
        // Outside edit mode, the blur bar is shown and the list's parent has no top margin.
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) parent.getLayoutParams()).topMargin);
        View card = list.getChildAt(0);
        // The press is held and released on the first card, which enters edit mode.
        touch(list, MotionEvent.ACTION_DOWN, card.getWidth() / 2f, card.getTop() + 10);
        idle(1000);
        touch(list, MotionEvent.ACTION_UP, card.getWidth() / 2f, card.getTop() + 10);
        // the list sits below the buttons and the search bar, also after new insets
        page.setInsets(new Rect(0, 30, 0, 40));
        // In edit mode, new insets hide the blur bar and push the list's parent below the buttons
        // (with the inset of 30) and the search bar.
        assertEquals(View.GONE, blur.getVisibility());
        Resources r = home.getResources();
        assertEquals(r.getDimensionPixelOffset(R.dimen.add_done_btn_margin) + r.getDimensionPixelOffset(R.dimen.add_done_btn_height) + 30
                        + r.getDimensionPixelOffset(R.dimen.search_height) + r.getDimensionPixelOffset(R.dimen.searchbar_margin_bottom),
                ((ViewGroup.MarginLayoutParams) parent.getLayoutParams()).topMargin);

        // Done leaves edit mode and restores the blur bar and the zero margin.
        page.findViewById(R.id.doneOpenWidget).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) parent.getLayoutParams()).topMargin);
    }

    @Test
    public void widgetSettingsSaveTheChosenOrderForThePage() throws Exception {
        IconUtils.saveChosenOrder(app, Arrays.asList(1, 2, 3));
        ActivityController<WidgetSettingActivity> controller = Robolectric.buildActivity(WidgetSettingActivity.class).setup();
        WidgetSettingActivity settings = controller.get();
        // Polls up to 250 times, 20 ms apart (about 5 s), until the three chosen items have
        // loaded; idle(0) runs pending main-thread work between polls.
        for (int i = 0; i < 250 && settings.getChosenItems().size() < 3; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Removes the first chosen row, type 1, leaving 2 and 3.
        bind(settings.findViewById(R.id.list_choose), 0).findViewById(R.id.remove_icon).performClick();
        // The test relies on pausing and stopping the activity to start the save.
        controller.pause().stop();
        // Waiting on an empty task submitted to the settings executor comes before the saved order
        // is read.
        settings.getExecutor().submit(() -> { }).get();
        assertEquals(Arrays.asList(2, 3), IconUtils.loadChosenOrder(app));
        // The last broadcast sent must tell the home screen to reload.
        assertEquals("RELOAD_HOME_LAUNCHER", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
