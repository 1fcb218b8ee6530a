/*
 * Starts a web search for the field's text: a web-search intent carrying the raw text is tried
 * first, then a search page URL built from it.
 */
package search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** Searches the web for the typed text (a browser search page if no app takes web searches). */
public class WebClickListener implements View.OnClickListener {
    private final SearchFullScreenDialog dialog;

    public WebClickListener(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Not encoded here because the web-search intent takes the text as an extra; only the URL
        // fallback encodes it.
        String query = dialog.getEdtLight().getText().toString();
        try {
            v.getContext().startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query));
        } catch (ActivityNotFoundException e) {
            try {
                // A failure of both intents is ignored.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/search?q=" + Uri.encode(query))));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
