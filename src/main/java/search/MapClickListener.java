/*
 * Turns a click into a maps search: the dialog's field text is read at click time, URI-encoded and
 * sent as a geo intent.
 */
package search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** Searches a maps app for the typed text. */
public class MapClickListener implements View.OnClickListener {
    private final SearchFullScreenDialog dialog;

    public MapClickListener(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Encoding keeps symbols such as "&" from splitting the query; "a b" becomes "a%20b".
        String query = Uri.encode(dialog.getEdtLight().getText().toString());
        try {
            // With no app for geo URIs, the exception is swallowed and the click does nothing.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + query)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
