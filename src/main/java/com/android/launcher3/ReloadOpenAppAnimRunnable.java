/*
 * When run, copies the stored OPEN_CLOSE_ANIMATION flag into the shared OpenAppAnimation switch.
 */
package com.android.launcher3;

import com.evbedex.speakkorean.activity.HomeActivity;

import util.IconUtils;
import utils.OpenAppAnimation;

/** After RELOAD_OPEN_APP_ANIM: reads the open/close app animation setting again. */
public class ReloadOpenAppAnimRunnable implements Runnable {
    private final HomeActivity launcher;

    public ReloadOpenAppAnimRunnable(HomeActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // Passes true as the default, and the result is written to a static field that all readers
        // share.
        OpenAppAnimation.enabled = IconUtils.getBoolean(launcher, "OPEN_CLOSE_ANIMATION", true);
    }
}
