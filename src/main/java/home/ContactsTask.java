package home;

import org.greenrobot.eventbus.EventBus;

/** Retries the contacts widget after the contacts permission request (request 202). */
public final class ContactsTask implements Runnable {
    public static final ContactsTask instance = new ContactsTask();

    @Override
    public void run() {
        EventBus.getDefault().post("INIT_CONTACT");
    }
}
