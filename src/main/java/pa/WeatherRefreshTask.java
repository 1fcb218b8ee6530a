package pa;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.evbedex.speakkorean.widget.custom.WeatherWidgetProvider;

/** Manual refresh of the hourly widget: redraws its state and fetches the weather again. */
public final class WeatherRefreshTask implements Runnable {
    public final Context context;
    public final WeatherWidgetProvider provider;
    public final AppWidgetManager widgetManager;

    public WeatherRefreshTask(Context context, WeatherWidgetProvider provider, AppWidgetManager widgetManager) {
        this.context = context;
        this.provider = provider;
        this.widgetManager = widgetManager;
    }

    @Override
    public void run() {
        provider.updateWidget(context, widgetManager);
    }
}
