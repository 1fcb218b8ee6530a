/*
 * Holds a widget and a mode fixed at construction. When run, only mode 0 acts; any other mode does
 * nothing.
 */
package ads;

import com.evbedex.speakkorean.widget.more.SearchAdsWidget;

/** Mode 0: starts loading the native ad of the widget. */
public final class AdsWidgetRunnable implements Runnable {
    private final SearchAdsWidget widget;
    private final int mode;

    public AdsWidgetRunnable(SearchAdsWidget widget, int mode) {
        this.widget = widget;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            widget.loadAd();
        }
    }
}
