package pa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.SplashWeatherActivity;

import sa.TemperatureUtils;
import sa.WeatherApi;
import ta.LocationWeatherData;
import util.IconUtils;

/**
 * Shared part of the weather widgets: the repeating alarm that sends
 * "com.weather.ACTION_UPDATE_WEATHER_WIDGET" to the concrete provider at the refresh interval of the
 * weather settings (rescheduled when the settings tell of a change), and the current-weather views
 * both layouts show.
 */
public abstract class WidgetProviderBase extends AppWidgetProvider {
    public static final String ACTION_UPDATE = "com.weather.ACTION_UPDATE_WEATHER_WIDGET";

    private PendingIntent alarmIntent;
    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context.getApplicationContext();
        // the weather settings changed: a new refresh interval reschedules while widgets are placed
        if ("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT".equals(intent.getAction()) && AppWidgetManager
                .getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length > 0) {
            scheduleUpdates(context);
        }
        super.onReceive(context, intent);
    }

    /** The alarm set by scheduleUpdates; a new receiver finds the one still registered. */
    public PendingIntent getAlarmIntent() {
        if (alarmIntent == null && appContext != null) {
            alarmIntent = PendingIntent.getBroadcast(appContext, 0, updateIntent(appContext),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        }
        return alarmIntent;
    }

    private Intent updateIntent(Context context) {
        return new Intent(context, getClass()).setAction(ACTION_UPDATE);
    }

    public void scheduleUpdates(Context context) {
        long interval = IconUtils.getRefreshInterval(context) * 60000L;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
        alarmIntent = pendingIntent;
    }

    /** The layout with place, temperature, sky and today's range filled in; null without data. */
    public RemoteViews buildRemoteViews(LocationWeatherData data, Context context, int layoutId) {
        if (data == null) {
            return null;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(R.id.widget_city, data.city);
        views.setTextViewText(R.id.widget_temp, TemperatureUtils.convertTemperature(context, (int) data.temperature) + "°");
        views.setTextViewText(R.id.widget_description, data.description);
        views.setImageViewResource(R.id.widget_icon, WeatherApi.iconResource(data.iconCode, context));
        if (!data.daily.isEmpty()) {
            LocationWeatherData.DailyForecast today = data.daily.get(0);
            views.setTextViewText(R.id.widget_high_low, context.getString(R.string.weather_high_low,
                    TemperatureUtils.convertTemperature(context, (int) today.tempMax),
                    TemperatureUtils.convertTemperature(context, (int) today.tempMin)));
        }
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
                new Intent(context, SplashWeatherActivity.class), PendingIntent.FLAG_IMMUTABLE));
        return views;
    }
}
