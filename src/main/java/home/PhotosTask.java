package home;

import org.greenrobot.eventbus.EventBus;

/** Retries the photos widget after the photos permission request (request 21). */
public final class PhotosTask implements Runnable {
    public static final PhotosTask instance = new PhotosTask();

    @Override
    public void run() {
        EventBus.getDefault().post("load_event_photos");
    }
}
