/*
 * Checks the full-screen search dialog of the home screen: app matching and its highlight, contact
 * results behind the contacts permission, suggestions ranked by use, locked apps, the web, store,
 * map and voice actions, the ad block and closing. Before each test, nine launchable apps are
 * installed, the home is started and search is opened. Lists are read by binding each adapter
 * position through bind, so the rows are checked without needing a layout pass. Contact lookups
 * run on the dialog's contactHandler, so contactsShown waits on that handler before the main
 * looper is advanced to deliver the results.
 */
package com.evbedex.speakkorean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserManagerCompat;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SearchScreenTest extends HomeBaseTest {
    private SearchFullScreenDialog search;
    private EditText edit;
    private RecyclerView results;

    /**
     * The nine names are chosen so that short queries such as "cal", "came" and "local" match
     * known sets of apps.
     */
    @Before
    public void openSearch() throws Exception {
        String[] names = {"Calculator", "Calendar", "Camera", "Local Maps", "Music", "Notes", "Photos", "Radio", "Weather Now"};
        for (int i = 0; i < names.length; i++) addApp("com.example.app" + i, names[i]);
        startHome();
        search = home.searchView;
        home.openSearchView();
        idle(500);
        edit = search.getEdtLight();
        results = search.findViewById(R.id.rcv_search);
    }

    /**
     * The titles come from the adapter's own row views, bound one position at a time.
     */
    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) bind(results, i).findViewById(R.id.search_app_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typingFindsAppsAndClearingShowsTheSuggestions() {
        // With an empty query the list shows the suggestions, which hold eight of the nine apps.
        assertEquals(8, shown().size());
        // "cal" matches Calculator and Calendar as a prefix and Local Maps in the middle of a
        // word, so the prefix matches are listed first.
        edit.setText("cal");
        // names starting with the query first
        assertEquals(Arrays.asList("Calculator", "Calendar", "Local Maps"), shown());
        TextView highlight = search.findViewById(R.id.highLightText);
        assertEquals(View.VISIBLE, highlight.getVisibility());
        // The highlight shows the rest of the top result after the typed text: "Calculator" minus
        // "cal" is "culator".
        assertEquals("culator", highlight.getText().toString());

        search.findViewById(R.id.img_delete_input).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, highlight.getVisibility());
        assertEquals(8, shown().size());
        // spaces only are an empty query
        edit.setText("   ");
        assertEquals(View.GONE, highlight.getVisibility());
        // A blank query shows exactly as many rows as the suggestion list holds.
        assertEquals(search.getSuggestList().size(), shown().size());
    }

    /** Two contacts with numbers in the contacts provider. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Both rows are returned for every query whatever the selection, so any narrowing down
            // to one contact is done by the search screen.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Kim Minji", "010-1234-5678"});
            cursor.addRow(new Object[]{"Lee Jun", "010-9999-0000"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Sets the query and returns the contact names that are shown, or an empty list when the
     * contact section is hidden.
     */
    private List<String> contactsShown(String query) throws Exception {
        edit.setText(query);
        Field field = SearchFullScreenDialog.class.getDeclaredField("contactHandler");
        field.setAccessible(true);
        // The latch runs on contactHandler after the lookups queued before it, so once it counts
        // down those lookups have finished and only their main-thread delivery is left, which
        // idle(10) runs.
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) field.get(search)).post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        idle(10);
        List<String> names = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.rcv_contact);
        if (search.findViewById(R.id.searchContactParent).getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) bind(list, i).findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void typingPartOfAContactsNameOrNumberShowsItOnlyWithThePermission() throws Exception {
        // The provider is registered under the real contacts authority, so the dialog's queries
        // reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Without READ_CONTACTS nothing is shown, even though the provider would answer.
        assertTrue(contactsShown("minj").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Part of a name, "minj", finds Kim Minji, and part of a number, "1234" from
        // 010-1234-5678, finds the same contact.
        assertEquals(Arrays.asList("Kim Minji"), contactsShown("minj"));
        assertEquals(Arrays.asList("Kim Minji"), contactsShown("1234"));
        assertTrue(contactsShown("nobody").isEmpty());
    }

    @Test
    public void theAppsOpenedMostLeadTheSuggestionsAfterARestartToo() throws Exception {
        // Each pass searches and opens the top result: Weather Now three times and Radio once.
        for (String name : new String[]{"weather", "weather", "weather", "radio"}) {
            edit.setText(name);
            bind(results, 0).performClick();
            idle(500);
        }
        edit.setText("");
        // Ranking by open count puts Weather Now (3) ahead of Radio (1), while the suggestions
        // stay at eight.
        assertEquals(Arrays.asList("Weather Now", "Radio"), shown().subList(0, 2));
        assertEquals(8, shown().size());
        // A new home reads the counts back, so the ranking survives the restart.
        startHome();
        assertEquals("Weather Now", home.searchView.getSuggestList().get(0).title.toString());
    }

    @Test
    public void aLockedAppFoundInSearchAsksForThePasscode() {
        long user = UserManagerCompat.getInstance(app).getSerialNumberForUser(Process.myUserHandle());
        // The lock list is a JSON array holding one JSON string that names com.example.app2 and
        // the current user's serial number.
        app.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list",
                "[\"{\\\"componentName\\\":\\\"com.example.app2\\\",\\\"user\\\":" + user + "}\"]").commit();
        PrefUtils.putBoolean("use_passcode", app, true);
        app.getSharedPreferences("PREF_SCREEN_RECORDER", 0).edit().putString("passcode_bar", "1234").commit();
        // The broadcast makes the home reload the locked list written just above.
        app.sendBroadcast(new Intent("RELOAD_LOCKED_APPS").setPackage(app.getPackageName()));
        idle(10);
        edit.setText("came");
        bind(results, 0).performClick();
        // No activity starts for the locked Camera app; the passcode screen appears in its place.
        assertNull(started(home));
        assertEquals(View.VISIBLE, home.passCodeScreen.getVisibility());
    }

    @Test
    public void tappingAResultOpensTheAppAndClosesTheSearch() {
        // "came" matches only Camera, which is installed as com.example.app2.
        edit.setText("came");
        bind(results, 0).performClick();
        assertEquals(new ComponentName("com.example.app2", "com.example.app2.Main"), started(home).getComponent());
        idle(500);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void suggestionsAreEightDistinctAppsAndDropARemovedPackage() {
        // Item type 6 marks this entry as something other than an app, so it must never be
        // suggested.
        ShortcutInfo notAnApp = new ShortcutInfo();
        notAnApp.itemType = 6;
        notAnApp.intent = new Intent().setClassName("com.example.other", "com.example.other.Shortcut");
        search.getMAllList().add(0, notAnApp);
        // The list starts with two existing entries, and fillSuggestions tops it up in place.
        ArrayList<ShortcutInfo> list = new ArrayList<>(search.getMAllList().subList(1, 3));
        // The result has eight entries, all distinct, and the non-app entry put at the front of
        // the full list is skipped.
        search.fillSuggestions(list);
        assertEquals(8, list.size());
        assertEquals(8, new HashSet<>(list).size());
        assertFalse(list.contains(notAnApp));

        // Calculator goes from the suggestions (a package that was removed)
        SearchFullScreenDialog.removeSuggestion(search, search.getMAllList().get(1));
        assertEquals(7, search.getSuggestList().size());
        assertFalse(shown().contains("Calculator"));
    }

    @Test
    public void webStoreAndMapsButtonsSearchForTheQuery() {
        edit.setText("pizza place");
        search.findViewById(R.id.rll_search_web).performClick();
        Intent web = started(home);
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("pizza place", web.getStringExtra(SearchManager.QUERY));
        search.findViewById(R.id.rll_search_store).performClick();
        // The query is URL-encoded, so its space becomes %20 in the market and geo URIs.
        assertEquals("market://search?q=pizza%20place", started(home).getDataString());
        search.findViewById(R.id.rll_search_map).performClick();
        assertEquals("geo:0,0?q=pizza%20place", started(home).getDataString());

        // without a store app the store's web page opens in a browser
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, new IntentFilter(Intent.ACTION_VIEW) {{
            addCategory(Intent.CATEGORY_DEFAULT);
            addDataScheme("https");
        }});
        // With activity checks on, a start that no activity can resolve fails, so the market: link
        // has no taker and the https page is opened in its place.
        shadowOf(app).checkActivities(true);
        search.findViewById(R.id.rll_search_store).performClick();
        assertEquals("https://play.google.com/store/search?q=pizza%20place", started(home).getDataString());
    }

    @Test
    public void voiceSearchPutsTheSpokenWordsInTheField() {
        search.findViewById(R.id.img_mic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The voice request is matched by this request code when its result comes back.
        assertEquals(191, asked.requestCode);
        assertEquals(1, asked.intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        // Only the first spoken result is asked for, and it becomes the query text.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("local"))));
        assertEquals("local", edit.getText().toString());
        assertEquals(Arrays.asList("Local Maps"), shown());
    }

    @Test
    public void searchKeyShowsTheAdBlockWhichAFailedLoadHides() {
        // The search key runs the query and schedules the ad block, which is visible after 800 ms.
        search.showAds(false);
        edit.setText("cam");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Camera"), shown());
        idle(800);
        assertEquals(View.VISIBLE, search.getNativeAdsView().getVisibility());
        // the ad loads 1.5 s later and ends with no fill
        idle(3000);
        assertEquals(View.GONE, search.getSearchAdsWidget().getVisibility());
        assertFalse(search.getSearchAdsWidget().isAdLoading());
    }

    @Test
    public void cancelClosesTheSearchAndPutsTheHomeScreenBack() {
        assertEquals(View.VISIBLE, home.blurScreenLayout.getVisibility());
        assertEquals(1f, home.blurScreenLayout.getAlpha(), 0f);
        // While search is open the blur layer is fully opaque and the workspace sits 10 % of the
        // screen height lower; the 1 px tolerance allows for rounding.
        assertEquals(home.getScreenHeight() * 0.1f, home.mWorkspace.getTranslationY(), 1f);
        search.findViewById(R.id.tv_cancel).performClick();
        idle(500);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, home.blurScreenLayout.getVisibility());
        assertEquals(0f, home.mWorkspace.getTranslationY(), 0f);
    }
}
