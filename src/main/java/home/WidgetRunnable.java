package home;

import com.evbedex.speakkorean.widget.FragmentWidget;

import ba.WidgetsAdapter;

/** Mode 1 puts the two sponsored cards (types 62, 63) on the widget page; mode 0 takes them off. */
public final class WidgetRunnable implements Runnable {
    private final FragmentWidget widgetPage;
    private final int mode;

    public WidgetRunnable(FragmentWidget widgetPage, int mode) {
        this.widgetPage = widgetPage;
        this.mode = mode;
    }

    @Override
    public void run() {
        WidgetsAdapter adapter = WidgetsAdapter.of(widgetPage);
        if (mode == 1) {
            widgetPage.addSpecialItems(adapter.items);
        } else {
            adapter.items.removeIf(item -> item.type == 62 || item.type == 63);
        }
        adapter.notifyDataSetChanged();
    }
}
