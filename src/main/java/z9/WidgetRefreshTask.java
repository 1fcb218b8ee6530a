package z9;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evbedex.speakkorean.widget.FragmentWidget;

import java.util.ArrayList;

import ba.WidgetsAdapter;
import ha.WidgetItem;
import util.IconUtils;

/**
 * Runs on the widget page's worker. Mode 2 first saves the order the user left the cards in; every
 * mode then reloads the chosen widgets and shows them, keeping the sponsored cards if the page has
 * them.
 */
public final class WidgetRefreshTask implements Runnable {
    private final FragmentWidget widgetPage;
    private final int mode;

    public WidgetRefreshTask(FragmentWidget widgetPage, int mode) {
        this.widgetPage = widgetPage;
        this.mode = mode;
    }

    @Override
    public void run() {
        Context context = widgetPage.getContext();
        WidgetsAdapter adapter = WidgetsAdapter.of(widgetPage);
        if (mode == 2) {
            ArrayList<Integer> order = new ArrayList<>();
            for (WidgetItem item : new ArrayList<>(adapter.items)) {
                if (item.type >= 1 && item.type <= 6 && !order.contains(item.type)) {
                    order.add(item.type);
                }
            }
            IconUtils.saveChosenOrder(context, order);
        }
        ArrayList<WidgetItem> loaded = new ArrayList<>();
        for (int type : IconUtils.loadChosenOrder(context)) {
            loaded.add(new WidgetItem(type));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean sponsored = widgetPage.hasSpecialItem();
            adapter.items.clear();
            adapter.items.addAll(loaded);
            if (sponsored) {
                widgetPage.addSpecialItems(adapter.items);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
