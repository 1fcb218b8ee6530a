package com.android.launcher3;

import android.content.Context;

/** The process-wide launcher state: device profile and icon cache. */
public class LauncherAppState {
    private static LauncherAppState sInstance;

    public final Context mContext;
    public final InvariantDeviceProfile mInvariantDeviceProfile;
    public final IconCache mIconCache;

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache();
    }

    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).mInvariantDeviceProfile;
    }

    /** Drops the state, so the next getInstance reads the settings and icons again. */
    public static synchronized void destroy(Context context, boolean clearIcons) {
        if (sInstance != null && clearIcons) {
            sInstance.mIconCache.clear();
        }
        sInstance = null;
    }
}
