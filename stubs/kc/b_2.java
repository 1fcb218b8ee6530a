// Stand-in: an obfuscated name of org.greenrobot.eventbus.EventBus (served); every call goes to the default bus.
package kc;

import org.greenrobot.eventbus.EventBus;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** getDefault() */
    public static b_2 b() {
        return INSTANCE;
    }

    /** register */
    public void j(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** unregister */
    public void l(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
