// Stand-in: an obfuscated name of org.greenrobot.eventbus.EventBus (served); every call goes to the default bus.
package events;

import org.greenrobot.eventbus.EventBus;

public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event) {
        EventBus.getDefault().post(event);
    }

    public void sendEvent(String event) {
        EventBus.getDefault().post(event);
    }

    public void logEvent(String event) {
        EventBus.getDefault().post(event);
    }
}
