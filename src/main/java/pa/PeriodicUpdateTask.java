package pa;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.evbedex.speakkorean.widget.custom.WeatherWidgetProvider;

import java.util.TimerTask;

/** Hourly timer run of the hourly widget: redraws its state and fetches the weather again. */
public final class PeriodicUpdateTask extends TimerTask {
    public final WeatherWidgetProvider provider;
    public final Context context;
    public final AppWidgetManager widgetManager;

    public PeriodicUpdateTask(WeatherWidgetProvider provider, Context context, AppWidgetManager widgetManager) {
        this.provider = provider;
        this.context = context;
        this.widgetManager = widgetManager;
    }

    @Override
    public void run() {
        provider.updateWidget(context, widgetManager);
    }
}
