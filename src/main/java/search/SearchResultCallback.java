package search;

import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

import java.util.ArrayList;

/**
 * Receives the apps matching a query: shows them in the dialog's grid and, when the first match
 * starts with the query, shows the rest of its name after the typed text.
 */
public class SearchResultCallback {
    private final SearchFullScreenDialog dialog;

    public SearchResultCallback(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    public void onResults(String query, ArrayList<ShortcutInfo> matches) {
        dialog.getMSearchAdapter().showResults(matches);
        String rest = null;
        if (!matches.isEmpty() && matches.get(0).title != null) {
            String title = matches.get(0).title.toString();
            if (title.length() > query.length() && title.regionMatches(true, 0, query, 0, query.length())) {
                rest = title.substring(query.length());
            }
        }
        dialog.setHighlightText(rest);
    }
}
