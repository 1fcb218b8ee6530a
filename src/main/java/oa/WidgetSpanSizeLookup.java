package oa;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evbedex.speakkorean.widget.FragmentWidget;

import ba.WidgetsAdapter;

/** Calendar (5) and clock (6) are small tiles, one of the two columns; every other card is full width. */
public final class WidgetSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final FragmentWidget widgetPage;

    public WidgetSpanSizeLookup(FragmentWidget widgetPage) {
        this.widgetPage = widgetPage;
    }

    @Override
    public int getSpanSize(int position) {
        int type = WidgetsAdapter.of(widgetPage).items.get(position).type;
        return type == 5 || type == 6 ? 1 : 2;
    }
}
