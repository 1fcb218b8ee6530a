package search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** The keyboard's search key: runs the search, closes the keyboard and then shows the ads. */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchFullScreenDialog dialog;

    public SearchEditorActionListener(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SearchFullScreenDialog.performSearch(dialog);
        SearchFullScreenDialog.hideKeyboardAndShowAds(dialog);
        return true;
    }
}
