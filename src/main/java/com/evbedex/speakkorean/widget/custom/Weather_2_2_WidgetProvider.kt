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
import android.net.NetworkInfo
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
import pa.ManualRefreshTask
import pa.PeriodicUpdate2_2Task
import pa.Weather22LocationTask
import pa.WidgetProviderBase
import sa.LocationHelper
import sa.WeatherApi
import ta.LocationWeatherData
import y.FetchTask

/**
 * This provider is for the layout without hourly slots. It keeps the same refresh, schedule and
 * cancel rules as WeatherWidgetProvider, but with its own timer and tasks.
 */
class Weather_2_2_WidgetProvider : WidgetProviderBase() {
    override
    fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action ?: return
        // These five actions all lead to a refresh. DELETED and DISABLED instead try to stop the
        // schedule.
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
                    // Created on the first manual refresh and shared by later ones. A single
                    // thread runs manual refreshes one after another.
                    if (executor == null) executor =
                        Executors.newSingleThreadExecutor()

                    executor!!.submit(ManualRefreshTask(context, this, widgetManager))
                }
                "com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT" -> {
                    //Update this widget instance.
                    val cm: ConnectivityManager = context.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager
                    // Null when there is no default network. Without a network, permission or
                    // location, a unit change triggers no fetch.
                    val netInfo: NetworkInfo? = cm.activeNetworkInfo
                    if (netInfo != null && netInfo.isConnectedOrConnecting
                    ) {
                        if (ContextCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_COARSE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED && LocationHelper.isLocationAvailable(
                                context
                            )
                        ) {
                            val repository = WeatherRepository(context)
                            val widgetLocationTask = Weather22LocationTask(this, context, widgetManager)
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
                timer!!.schedule(PeriodicUpdate2_2Task(this, context, widgetManager), WeatherApi.nextUpdateTime(),
                    AlarmManager.INTERVAL_HOUR
                )
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED == action
            || AppWidgetManager.ACTION_APPWIDGET_DISABLED == action) {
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
     * available. Otherwise it starts a fetch through Weather22LocationTask.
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
                val watchWidget = ComponentName(context, Weather_2_2_WidgetProvider::class.java)
                widgetManager.updateAppWidget(watchWidget, views)
            }

            //Update the whole widget UI
            val repository = WeatherRepository(context)
            val widgetLocationTask = Weather22LocationTask(this, context, widgetManager)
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
            val watchWidget = ComponentName(context, Weather_2_2_WidgetProvider::class.java)
            widgetManager.updateAppWidget(watchWidget, requestPermissionViews)
        }
    }

    fun updateWidgetViews(weatherInfo: LocationWeatherData, context: Context, widgetManager: AppWidgetManager) {

        // Nothing is pushed when buildRemoteViews returns null, so the widget keeps its previous
        // views.
        val widgetViews = buildRemoteViews(weatherInfo, context, R.layout.weather_widget_provider_layout_2_2)
        if (widgetViews != null) {
            val watchWidget = ComponentName(context, Weather_2_2_WidgetProvider::class.java)
            widgetManager.updateAppWidget(watchWidget, widgetViews)
        }
    }

    override
    fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelUpdates(context)
    }

    fun cancelUpdates(context: Context) {
        //Check if there are still some instances of this widget added to the home screen.
        //If that is not the case, remove the alarm and cancel the repeating task.
        val widgetManager = AppWidgetManager.getInstance(context)
        // DELETED arrives for each removed instance, so the alarm and timer are stopped only once
        // no instance of this provider remains.
        val widgetIds = widgetManager.getAppWidgetIds(ComponentName(context, Weather_2_2_WidgetProvider::class.java))

        if (widgetIds.isEmpty()) {
            // No more instances of this widget are now on the home screen
            if (alarmIntent != null) {
                val contextApp: Context = context.applicationContext
                val alarmManager = contextApp.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(alarmIntent!!)
            }
            if (timer != null) {
                // A cancelled Timer accepts no new tasks, so it is set to null for onReceive to
                // create a fresh one.
                timer!!.cancel()
                timer = null
            }
        }
    }

    val handler = Handler(Looper.getMainLooper())

    companion object {
        /**
         * This timer is separate from WeatherWidgetProvider's timer, so cancelling one provider's
         * schedule leaves the other running.
         */
        var timer: Timer? = null
        /** Shared by every receiver instance (one per broadcast), like the timer. */
        var executor: ExecutorService? = null
    }
}
