package search;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** Shows the dialog's ad block (and starts its load). */
public class ShowAdsRunnable implements Runnable {
    private final SearchFullScreenDialog dialog;

    public ShowAdsRunnable(SearchFullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showAds(true);
    }
}
