package listener;

import com.evbedex.speakkorean.activity.DailyWeatherActivity;

import sa.LocationHelper;

/**
 * Reloads the weather screen. Mode 0: after another screen returned; modes 1 and 2: location
 * permission was just granted, so the location fix is started first.
 */
public final class WeatherReloadTask implements Runnable {
    public final DailyWeatherActivity activity;
    public final int mode;

    public WeatherReloadTask(DailyWeatherActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.weatherView == null || activity.isFinishing()) {
            return;
        }
        if (mode != 0) {
            LocationHelper.INSTANCE.start(activity);
        }
        activity.weatherView.reloadWeather();
    }
}
