package pa;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.evbedex.speakkorean.widget.custom.Weather_2_2_WidgetProvider;

import java.util.TimerTask;

/** Hourly timer run of the 2x2 widget: redraws its state and fetches the weather again. */
public final class PeriodicUpdate2_2Task extends TimerTask {
    public final Weather_2_2_WidgetProvider provider;
    public final Context context;
    public final AppWidgetManager widgetManager;

    public PeriodicUpdate2_2Task(Weather_2_2_WidgetProvider provider, Context context, AppWidgetManager widgetManager) {
        this.provider = provider;
        this.context = context;
        this.widgetManager = widgetManager;
    }

    @Override
    public void run() {
        provider.updateWidget(context, widgetManager);
    }
}
