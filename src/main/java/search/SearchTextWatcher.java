/*
 * Watches the search field and acts only after each edit: blank text resets the dialog to its idle
 * state, and any other text reruns the dialog's search.
 */
package search;

import android.text.Editable;
import android.text.TextWatcher;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** Searches as the user types; an empty or blank field shows the suggested apps again. */
public class SearchTextWatcher implements TextWatcher {
    private final SearchFullScreenDialog dialog;

    public SearchTextWatcher(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input such as "   " count as empty, so no search runs for
        // it.
        if (s.toString().trim().isEmpty()) {
            dialog.searchContacts("");
            // Drops any name completion left over from the last query.
            dialog.setHighlightText(null);
            dialog.fillSuggestions(dialog.getSuggestList());
            dialog.getMSearchAdapter().showResults(null);
        } else {
            SearchFullScreenDialog.performSearch(dialog);
        }
    }
}
