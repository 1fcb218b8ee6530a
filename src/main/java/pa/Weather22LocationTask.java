/*
 * Receives the result of a weather fetch for the 2x2 widget. When data is present, it posts the
 * view update to the provider's handler, using the context and widget manager captured at
 * construction.
 */
package pa;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.evbedex.speakkorean.widget.custom.Weather_2_2_WidgetProvider;

import ta.LocationWeatherData;
import y.FetchTask;

/** Fetch result for the 2x2 widget: drawn on the main thread. */
public final class Weather22LocationTask implements FetchTask.WeatherCallback {
    public final Weather_2_2_WidgetProvider provider;
    public final Context context;
    public final AppWidgetManager widgetManager;

    public Weather22LocationTask(Weather_2_2_WidgetProvider provider, Context context, AppWidgetManager widgetManager) {
        this.provider = provider;
        this.context = context;
        this.widgetManager = widgetManager;
    }

    @Override
    public void onWeather(LocationWeatherData data) {
        // A null result draws nothing, so the widget keeps whatever views it showed last.
        if (data != null) {
            // Posted rather than called directly, so the views are built on the handler's thread
            // instead of the callback's.
            provider.getHandler().post(() -> provider.updateWidgetViews(data, context, widgetManager));
        }
    }
}
