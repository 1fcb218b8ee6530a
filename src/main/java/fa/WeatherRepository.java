package fa;

import android.content.Context;
import android.location.Location;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sa.LocationHelper;
import sa.WeatherApi;
import ta.LocationWeatherData;

/**
 * Loads the weather for the current location. Work runs on {@link #executor}, one task at a time;
 * its thread ends when idle.
 */
public final class WeatherRepository {
    public final Context context;
    public final ExecutorService executor;

    public WeatherRepository(Context context) {
        this.context = context.getApplicationContext();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    /** Blocking: the weather where the device is, or null without a location or on any failure. */
    public LocationWeatherData load() {
        try {
            Location location = LocationHelper.INSTANCE.getLocation(context);
            if (location == null) {
                return null;
            }
            return WeatherApi.fetch(context, location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        executor.shutdownNow();
    }
}
