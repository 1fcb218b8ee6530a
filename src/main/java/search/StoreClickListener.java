/*
 * Sends the field's text to an app-store search: the market URI is tried first, and only when no
 * app takes it is the same encoded query opened as a web page.
 */
package search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** Searches the app store for the typed text (its web page if no store app is installed). */
public class StoreClickListener implements View.OnClickListener {
    private final SearchFullScreenDialog dialog;

    public StoreClickListener(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String query = Uri.encode(dialog.getEdtLight().getText().toString());
        try {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
        } catch (ActivityNotFoundException e) {
            // The fallback reuses the already encoded query; if neither intent has a handler, the
            // click silently does nothing.
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=" + query)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
