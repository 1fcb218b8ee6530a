package com.android.launcher3;

import com.evbedex.speakkorean.activity.HomeActivity;

/** After RELOAD_LOCKED_APPS: reads the locked apps again, so opening one asks for the passcode. */
public class ReloadLockedAppsRunnable implements Runnable {
    private final HomeActivity launcher;

    public ReloadLockedAppsRunnable(HomeActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.reloadLockedApps();
    }
}
