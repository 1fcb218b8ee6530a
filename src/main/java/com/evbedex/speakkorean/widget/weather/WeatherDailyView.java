/*
 * Shows the weather for the device's location, with the fetch kept off the main thread.
 * reloadWeather queues a FetchTask on the repository's executor and passes this view as its
 * callback, so results arrive in onWeather. onWeather moves to the main thread with post, keeps
 * the newest non-null data in weatherData, binds it into the inflated layout and nudges any placed
 * home-screen weather widgets. A failed fetch shows a status message only when nothing was shown
 * before, so earlier data stays on screen. Each bind rebuilds the hourly and daily rows from
 * scratch.
 */
package com.evbedex.speakkorean.widget.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.widget.custom.WeatherWidgetProvider;
import com.evbedex.speakkorean.widget.custom.Weather_2_2_WidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import fa.WeatherRepository;
import sa.LocationHelper;
import sa.TemperatureUtils;
import sa.WeatherApi;
import ta.HourlyForecast;
import ta.LocationWeatherData;
import y.FetchTask;

/**
 * The weather screen: current weather, the next hours, the next days, pressure dial and wind
 * compass. Loads once when first attached; reloadWeather() fetches again, refresh() shows the
 * loaded data again (e.g. in a new unit) or fetches when nothing is loaded yet.
 */
public final class WeatherDailyView extends FrameLayout implements FetchTask.WeatherCallback {
    /**
     * Created per view; its executor runs the fetches one at a time, and its load is what a fetch
     * ultimately calls.
     */
    public WeatherRepository weatherRepository;
    /**
     * Last successful result, null until the first one arrives; it decides between showing a
     * status message and keeping old content, and lets refresh rebind without fetching.
     */
    public LocationWeatherData weatherData;
    /**
     * Set by the first reloadWeather, so detaching and re-attaching the view does not start
     * another fetch.
     */
    public boolean loadStarted;

    public WeatherDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weatherRepository = new WeatherRepository(context);
        // Attached to this view, so the findViewById calls below find the layout's children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.view_weather_daily, this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach loads; later loads come from reloadWeather or refresh.
        if (!loadStarted) {
            reloadWeather();
        }
    }

    public void reloadWeather() {
        // Set before submitting, so an attach that happens while this fetch is queued does not
        // queue a second one.
        loadStarted = true;
        // A refetch with data already shown keeps that data visible instead of swapping in the
        // loading message.
        if (weatherData == null) {
            showStatus(R.string.weather_loading);
        }
        try {
            // Each call queues another task; the executor has one thread and an unbounded queue,
            // so tasks run in submission order.
            weatherRepository.executor.submit(new FetchTask(weatherRepository, this));
        } catch (RejectedExecutionException e) {
            // released: the screen is going away
        }
    }

    /**
     * Rebinds what is already loaded (for example after a unit change) without touching the
     * network; only fetches when nothing has loaded yet.
     */
    public void refresh() {
        if (weatherData == null) {
            reloadWeather();
        } else {
            bind(weatherData);
        }
    }

    /** From the repository's thread. */
    @Override
    public void onWeather(LocationWeatherData data) {
        // Views may only be touched on the main thread, so all handling is posted there.
        post(() -> {
            if (data != null) {
                weatherData = data;
                bind(data);
                refreshWidgets();
            } else if (weatherData == null) {
                showStatus(LocationHelper.INSTANCE.isLocationAvailable(getContext())
                        ? R.string.weather_not_available : R.string.weather_no_location);
            }
        });
    }

    /** Lets the weather widgets on the home screen fetch too, so they show what the screen shows. */
    private void refreshWidgets() {
        Context context = getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : new Class<?>[]{WeatherWidgetProvider.class, Weather_2_2_WidgetProvider.class}) {
            // Broadcasts only to providers that have at least one placed widget; the explicit
            // intent targets that provider class.
            if (manager != null && manager.getAppWidgetIds(new ComponentName(context, provider)).length > 0) {
                context.sendBroadcast(new Intent(context, provider).setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY"));
            }
        }
    }

    /**
     * The status text and the content are shown exclusively: this hides the content, and bind does
     * the reverse.
     */
    private void showStatus(int text) {
        TextView status = findViewById(R.id.weather_status);
        status.setText(text);
        status.setVisibility(View.VISIBLE);
        findViewById(R.id.weather_content).setVisibility(View.GONE);
    }

    private String degrees(double celsius) {
        // The cast truncates toward zero, so 21.7 becomes 21 and -0.5 becomes 0, before the value
        // is converted and given a degree sign.
        return TemperatureUtils.convertTemperature(getContext(), (int) celsius) + "°";
    }

    private void bind(LocationWeatherData data) {
        Context context = getContext();
        findViewById(R.id.weather_status).setVisibility(View.GONE);
        findViewById(R.id.weather_content).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.weather_city)).setText(data.city);
        ((TextView) findViewById(R.id.weather_temp)).setText(degrees(data.temperature));
        ((TextView) findViewById(R.id.weather_description)).setText(data.description);
        ((ImageView) findViewById(R.id.weather_icon)).setImageResource(WeatherApi.iconResource(data.iconCode, context));
        // The first daily entry supplies the high and low; an empty list clears the text so a
        // value from an earlier bind does not stay.
        TextView highLow = findViewById(R.id.weather_high_low);
        if (!data.daily.isEmpty()) {
            LocationWeatherData.DailyForecast today = data.daily.get(0);
            highLow.setText(context.getString(R.string.weather_high_low,
                    TemperatureUtils.convertTemperature(context, (int) today.tempMax),
                    TemperatureUtils.convertTemperature(context, (int) today.tempMin)));
        } else {
            highLow.setText("");
        }
        ((TextView) findViewById(R.id.weather_feels_like)).setText(context.getString(R.string.weather_feels_like, degrees(data.feelsLike)));
        ((TextView) findViewById(R.id.weather_humidity)).setText(context.getString(R.string.weather_humidity, data.humidity));

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup hours = findViewById(R.id.weather_hourly);
        // Cleared first so repeated binds do not stack rows; the same holds for the daily list
        // below.
        hours.removeAllViews();
        for (HourlyForecast hour : data.hourly) {
            View item = inflater.inflate(R.layout.item_weather_hour, hours, false);
            ((TextView) item.findViewById(R.id.weather_item_time)).setText(WeatherApi.formatHour(hour.time));
            ((ImageView) item.findViewById(R.id.weather_item_icon)).setImageResource(WeatherApi.iconResource(hour.iconCode, context));
            ((TextView) item.findViewById(R.id.weather_item_temp)).setText(degrees(hour.temperature));
            hours.addView(item);
        }
        LinearLayout days = findViewById(R.id.weather_daily);
        days.removeAllViews();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        for (LocationWeatherData.DailyForecast day : data.daily) {
            View item = inflater.inflate(R.layout.item_weather_day, days, false);
            ((TextView) item.findViewById(R.id.weather_item_time)).setText(dayFormat.format(new Date(day.time * 1000L)));
            ((ImageView) item.findViewById(R.id.weather_item_icon)).setImageResource(WeatherApi.iconResource(day.iconCode, context));
            ((TextView) item.findViewById(R.id.weather_item_temp)).setText(degrees(day.tempMax) + " / " + degrees(day.tempMin));
            days.addView(item);
        }

        PressureView pressureView = findViewById(R.id.weather_pressure);
        // These views read their public fields when drawing, so each assignment is followed by
        // invalidate to redraw them.
        pressureView.pressure = (float) data.pressure;
        pressureView.invalidate();
        WindCompassView windView = findViewById(R.id.weather_wind);
        windView.rotation = (float) data.windDegree;
        windView.windSpeed = (float) data.windSpeed;
        windView.invalidate();
    }
}
