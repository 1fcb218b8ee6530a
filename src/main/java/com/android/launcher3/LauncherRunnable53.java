package com.android.launcher3;

import com.evbedex.speakkorean.activity.HomeActivity;

import util.IconUtils;
import utils.OpenAppAnimation;

/** After RELOAD_OPEN_APP_ANIM: reads the open/close app animation setting again. */
public class LauncherRunnable53 implements Runnable {
    private final HomeActivity launcher;

    public LauncherRunnable53(HomeActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        OpenAppAnimation.enabled = IconUtils.getBoolean(launcher, "OPEN_CLOSE_ANIMATION", true);
    }
}
