/*
 * When run, calls loadDefaultWallpaper on the activity it was constructed with.
 */
package com.android.launcher3;

import com.evbedex.speakkorean.activity.HomeActivity;

/** After RELOAD_DEFAULT_WALLPAPER: loads the home screen wallpaper again. */
public class ReloadWallpaperRunnable implements Runnable {
    private final HomeActivity launcher;

    public ReloadWallpaperRunnable(HomeActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.loadDefaultWallpaper();
    }
}
