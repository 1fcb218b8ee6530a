package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** The screen the launcher lays itself out on. */
public class DeviceProfile {
    public final DisplayMetrics dm;
    public final boolean isLandscape;
    public final boolean isTablet;

    public DeviceProfile(Context context) {
        dm = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isTablet = config.smallestScreenWidthDp >= 600;
    }

    /** A phone in landscape shows the hotseat as a bar at the side. */
    public boolean isVerticalBarLayout() {
        return isLandscape && !isTablet;
    }
}
