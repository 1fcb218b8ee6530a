/*
 * Click handler that keeps the dialog it was built with; each click hides that dialog's keyboard
 * before handing the dialog to the static closeSearch.
 */
package search;

import android.view.View;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** "Cancel": closes the keyboard and the search. */
public class CancelClickListener implements View.OnClickListener {
    private final SearchFullScreenDialog dialog;

    public CancelClickListener(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hideKeyboard();
        SearchFullScreenDialog.closeSearch(dialog);
    }
}
