package tasks;

import org.greenrobot.eventbus.EventBus;

/** Retries the weather widget after the location permission request (request 20). */
public final class WeatherTask implements Runnable {
    public static final WeatherTask instance = new WeatherTask();

    @Override
    public void run() {
        EventBus.getDefault().post("INIT_WEATHER");
    }
}
