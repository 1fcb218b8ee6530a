package home;

import org.greenrobot.eventbus.EventBus;

/** Restarts the weather widget after request 190 came back (location turned on). */
public final class HomeResultEarlyTask implements Runnable {
    public static final HomeResultEarlyTask instance = new HomeResultEarlyTask();

    @Override
    public void run() {
        EventBus.getDefault().post("INIT_WEATHER");
    }
}
