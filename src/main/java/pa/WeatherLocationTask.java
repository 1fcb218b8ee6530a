/*
 * Receives a weather fetch result for the hourly widget. It passes the data and its hourly list to
 * updateHourlyViews on the provider's handler, using the context and widget manager captured at
 * construction.
 */
package pa;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.evbedex.speakkorean.widget.custom.WeatherWidgetProvider;

import ta.LocationWeatherData;
import y.FetchTask;

/** Fetch result for the hourly widget: drawn on the main thread when it holds six hours. */
public final class WeatherLocationTask implements FetchTask.WeatherCallback {
    public final WeatherWidgetProvider provider;
    public final Context context;
    public final AppWidgetManager widgetManager;

    public WeatherLocationTask(WeatherWidgetProvider provider, Context context, AppWidgetManager widgetManager) {
        this.provider = provider;
        this.context = context;
        this.widgetManager = widgetManager;
    }

    @Override
    public void onWeather(LocationWeatherData data) {
        // The null check runs first, so size is never read on null. With fewer than six hourly
        // entries nothing is posted; for example, five entries leave the widget as it was.
        if (data != null && data.hourly.size() >= 6) {
            provider.getHandler().post(() -> provider.updateHourlyViews(data, data.hourly, context, widgetManager));
        }
    }
}
