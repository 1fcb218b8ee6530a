/*
 * Holds the context, the 2x2 weather provider and the widget manager, so that the provider's
 * updateWidget can be handed to a handler or executor and run later. Its run method does nothing
 * beyond that one call.
 */
package pa;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.evbedex.speakkorean.widget.custom.Weather_2_2_WidgetProvider;

/** Manual refresh of the 2x2 widget: redraws its state and fetches the weather again. */
public final class ManualRefreshTask implements Runnable {
    public final Context context;
    public final Weather_2_2_WidgetProvider provider;
    public final AppWidgetManager widgetManager;

    public ManualRefreshTask(Context context, Weather_2_2_WidgetProvider provider, AppWidgetManager widgetManager) {
        this.context = context;
        this.provider = provider;
        this.widgetManager = widgetManager;
    }

    @Override
    public void run() {
        provider.updateWidget(context, widgetManager);
    }
}
