package home;

import org.greenrobot.eventbus.EventBus;

/** Reloads the weather 2 s after request 190 came back, once a location fix can exist. */
public final class HomeResultTask implements Runnable {
    public static final HomeResultTask instance = new HomeResultTask();

    @Override
    public void run() {
        EventBus.getDefault().post("RELOAD_EVENT_WEATHER");
    }
}
