package com.evbedex.speakkorean.widget.custom

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.activity.SplashWeatherActivity
import fa.WeatherRepository
import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import pa.WeatherLocationTask
import pa.WeatherRefreshTask
import pa.PeriodicUpdateTask
import pa.WidgetProviderBase
import sa.LocationHelper
import sa.TemperatureUtils
import sa.WeatherApi
import ta.HourlyForecast
import ta.LocationWeatherData
import y.FetchTask

class WeatherWidgetProvider : WidgetProviderBase() {
    override
    fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action ?: return
        // These five actions all lead to a refresh. DELETED and DISABLED instead try to stop the
        // schedule, and any other action is ignored here after the base class has handled it.
        if ("com.weather.ACTION_UPDATE_WEATHER_WIDGET" == action
            || AppWidgetManager.ACTION_APPWIDGET_UPDATE == action
            || AppWidgetManager.ACTION_APPWIDGET_ENABLED == action
            || "com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY" == action
            || "com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT" == action
        ) {
            // The system update broadcast reschedules here, a settings change in the base class.
            // onUpdate schedules as well.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == action) {
                scheduleUpdates(context)
            }

            //Constantly repeating alarm will only be set if not already registered
            val widgetManager = AppWidgetManager.getInstance(context)

            when (action) {
                "com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY" -> {
                    // The executor is created on the first manual refresh and shared by later
                    // ones. Having a single thread means refreshes submitted to it run one after
                    // another.
                    if (executor == null)
                        executor = Executors.newSingleThreadExecutor()

                    executor!!.submit(WeatherRefreshTask(context, this, widgetManager))
                }
                "com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT" -> {
                    //Update this widget instance.
                    val cm: ConnectivityManager = context.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager
                    // activeNetworkInfo is null when there is no default network. Without a
                    // network, permission or location, a unit change triggers no fetch here.
                    val netInfo = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnectedOrConnecting
                    ) {
                        if (ContextCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_COARSE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED && LocationHelper.isLocationAvailable(
                                context
                            )
                        ) {
                            val repository = WeatherRepository(context)
                            val widgetLocationTask = WeatherLocationTask(this, context, widgetManager)
                            repository.executor.submit(FetchTask(repository, widgetLocationTask))
                        }
                    }
                }
                else -> {
                    //Update this widget instance.
                    updateWidget(context, widgetManager)
                }
            }
            // The timer is created only while null, so repeated broadcasts never stack hourly
            // tasks. The first run is at WeatherApi.nextUpdateTime(), then it repeats every
            // hour.
            if (timer == null) {
                timer = Timer() //At this line a new Thread will be created
                // repeats every hour
                timer!!.schedule(PeriodicUpdateTask(this, context, widgetManager), WeatherApi.nextUpdateTime(), AlarmManager.INTERVAL_HOUR)
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED == action || AppWidgetManager.ACTION_APPWIDGET_DISABLED == action) {
            //Check if there are still some instances added to the home screen
            //If that is not the case, remove the alarm and cancel the repeating task
            cancelUpdates(context)
        }
    }

    override
    fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        scheduleUpdates(context)
        updateWidget(context, appWidgetManager)
    }

    /**
     * Shows the permission-request layout unless coarse location is granted and location is
     * available. Otherwise it starts a fetch whose task redraws the widget.
     */
    fun updateWidget(context: Context, widgetManager: AppWidgetManager) {
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && LocationHelper.isLocationAvailable(context)
        ) {
            //Check if there is a working Internet connection and if not, show a warning view.
            val cm = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            val isConnectedToInternet = netInfo != null && netInfo.isConnectedOrConnecting
            // The fetch below is submitted whether or not this warning was shown.
            if (!isConnectedToInternet) {
                val views = RemoteViews(context.packageName, R.layout.weather_widget_no_connection)
                views.setOnClickPendingIntent(
                    R.id.no_connection,
                    PendingIntent.getActivity(
                        context,
                        0,
                        Intent(context, SplashWeatherActivity::class.java),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
                // Updating by ComponentName replaces the views of every instance of this provider.
                val watchWidget = ComponentName(context, WeatherWidgetProvider::class.java)
                widgetManager.updateAppWidget(watchWidget, views)
            }

            //Update the whole widget UI
            val repository = WeatherRepository(context)
            val widgetLocationTask = WeatherLocationTask(this, context, widgetManager)
            repository.executor.submit(FetchTask(repository, widgetLocationTask))

        } else {
            val requestPermissionViews = RemoteViews(context.packageName, R.layout.weather_widget_request_permission)
            requestPermissionViews.setOnClickPendingIntent(
                R.id.no_permission,
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, SplashWeatherActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            val watchWidget = ComponentName(context, WeatherWidgetProvider::class.java)
            widgetManager.updateAppWidget(watchWidget, requestPermissionViews)
        }
    }

    /**
     * Fills the six hourly slots from listHours[0] to listHours[5]. listHours must hold at least
     * six entries, or listHours[x] throws IndexOutOfBoundsException. Nothing is pushed when
     * buildRemoteViews returns null.
     */
    fun updateHourlyViews(
        weatherInfo:LocationWeatherData,
        listHours: ArrayList<HourlyForecast>,
        context: Context, widgetManager: AppWidgetManager
    ) {
        val widgetViews = buildRemoteViews(weatherInfo, context, R.layout.weather_widget_provider_layout)
        if (widgetViews != null) {
            //Day views
            val day1Textview = intArrayOf(
                R.id.widget_weather_item_day_1,
                R.id.widget_weather_item_day_2,
                R.id.widget_weather_item_day_3,
                R.id.widget_weather_item_day_4,
                R.id.widget_weather_item_day_5,
                R.id.widget_weather_item_day_6
            )
            //Item details views
            val itemIconView = intArrayOf(
                R.id.widget_weather_item_icon_1,
                R.id.widget_weather_item_icon_2,
                R.id.widget_weather_item_icon_3,
                R.id.widget_weather_item_icon_4,
                R.id.widget_weather_item_icon_5,
                R.id.widget_weather_item_icon_6
            )
            //Temp views
            val temperatureTextView = intArrayOf(
                R.id.widget_weather_item_temp_1,
                R.id.widget_weather_item_temp_2,
                R.id.widget_weather_item_temp_3,
                R.id.widget_weather_item_temp_4,
                R.id.widget_weather_item_temp_5,
                R.id.widget_weather_item_temp_6
            )
            for (x in 0..5) {
                val widgetHour = listHours[x]
                widgetViews.setTextViewText(day1Textview[x], WeatherApi.formatHour(widgetHour.time).toString())
                // toInt truncates toward zero (21.7 becomes 21, -3.9 becomes -3) before
                // conversion. Char 176 is the degree sign appended to the number.
                val temperature = TemperatureUtils.convertTemperature(context, widgetHour.temperature.toInt()).toString() + 176.toChar()
                widgetViews.setTextViewText(temperatureTextView[x], temperature)
                val iconResource = WeatherApi.iconResource(widgetHour.iconCode, context)
                widgetViews.setImageViewResource(itemIconView[x], iconResource)
            }
            val weatherWidget = ComponentName(context, WeatherWidgetProvider::class.java)
            widgetManager.updateAppWidget(weatherWidget, widgetViews)
        }
    }

    override
    fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelUpdates(context)
    }

    /**
     * DELETED arrives for each removed instance, so the alarm and timer are stopped only once no
     * instance of this provider is left on the home screen.
     */
    fun cancelUpdates(context: Context) {
        //Check if there are still some instances of this widget added to the home screen.
        //If that is not the case, remove the alarm and cancel the repeating task.
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, WeatherWidgetProvider::class.java))

        if (widgetIds.isEmpty()) {
            // No more instances of this widget are now on the home screen
            if (alarmIntent != null) {
                val contextApp = context.applicationContext
                val alarmManager = contextApp.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(alarmIntent!!)
            }
            if (timer != null) {
                // A cancelled Timer accepts no new tasks, so it is set to null and onReceive
                // creates a fresh one next time.
                timer!!.cancel()
                timer = null
            }
        }
    }

    val handler = Handler(Looper.getMainLooper())


    companion object {
        /**
         * The timer and the executor are kept in the companion so every receiver instance of this
         * class (one per broadcast) sees the same Timer and the same refresh thread.
         */
        var timer: Timer? = null
        var executor: ExecutorService? = null
    }
}
