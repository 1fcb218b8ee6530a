package com.evbedex.speakkorean.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SearchScreenTest extends HomeBaseTest {
    private SearchFullScreenDialog search;
    private EditText edit;
    private RecyclerView results;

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

    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) bind(results, i).findViewById(R.id.search_app_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typingFindsAppsAndClearingShowsTheSuggestions() {
        assertEquals(8, shown().size());
        edit.setText("cal");
        // names starting with the query first
        assertEquals(Arrays.asList("Calculator", "Calendar", "Local Maps"), shown());
        TextView highlight = search.findViewById(R.id.highLightText);
        assertEquals(View.VISIBLE, highlight.getVisibility());
        assertEquals("culator", highlight.getText().toString());

        search.findViewById(R.id.img_delete_input).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, highlight.getVisibility());
        assertEquals(8, shown().size());
    }

    @Test
    public void tappingAResultOpensTheAppAndClosesTheSearch() {
        edit.setText("came");
        bind(results, 0).performClick();
        assertEquals(new ComponentName("com.example.app2", "com.example.app2.Main"), started(home).getComponent());
        idle(500);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void suggestionsAreEightDistinctAppsAndDropARemovedPackage() {
        ShortcutInfo notAnApp = new ShortcutInfo();
        notAnApp.itemType = 6;
        notAnApp.intent = new Intent().setClassName("com.example.other", "com.example.other.Shortcut");
        search.getMAllList().add(0, notAnApp);
        ArrayList<ShortcutInfo> list = new ArrayList<>(search.getMAllList().subList(1, 3));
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
        shadowOf(app).checkActivities(true);
        search.findViewById(R.id.rll_search_store).performClick();
        assertEquals("https://play.google.com/store/search?q=pizza%20place", started(home).getDataString());
    }

    @Test
    public void voiceSearchPutsTheSpokenWordsInTheField() {
        search.findViewById(R.id.img_mic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(191, asked.requestCode);
        assertEquals(1, asked.intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("local"))));
        assertEquals("local", edit.getText().toString());
        assertEquals(Arrays.asList("Local Maps"), shown());
    }

    @Test
    public void searchKeyShowsTheAdBlockWhichAFailedLoadHides() {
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
        assertEquals(home.getScreenHeight() * 0.1f, home.mWorkspace.getTranslationY(), 1f);
        search.findViewById(R.id.tv_cancel).performClick();
        idle(500);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, home.blurScreenLayout.getVisibility());
        assertEquals(0f, home.mWorkspace.getTranslationY(), 0f);
    }
}
