package com.android.launcher3;

import com.evbedex.speakkorean.activity.HomeActivity;

/** After a time, time zone or date change: redraws the clock icons. */
public class RefreshClocksRunnable implements Runnable {
    private final HomeActivity launcher;

    public RefreshClocksRunnable(HomeActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.refreshClocks();
    }
}
