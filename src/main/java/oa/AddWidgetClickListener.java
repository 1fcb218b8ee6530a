package oa;

import com.evbedex.speakkorean.widget.FragmentWidget;

import adapter.WidgetsAdapter;
import ha.WidgetItem;

/**
 * Add control of a tile in the add-widgets panel: closes the panel, which then adds that widget to
 * the page. The panel's clock tile is type 7; the page's clock is 6.
 */
public final class AddWidgetClickListener implements WidgetsAdapter.OnAddClickListener {
    private final FragmentWidget widgetPage;

    public AddWidgetClickListener(FragmentWidget widgetPage) {
        this.widgetPage = widgetPage;
    }

    @Override
    public void onAddClick(int type) {
        widgetPage.hideAddOpenWidgetsView(new WidgetItem(type == 7 ? 6 : type));
    }
}
