/*
 * Keeps a count of active notifications for each package in the static map sCounts.
 * onListenerConnected rebuilds the map from the notifications that are active right now. After
 * that, each post adds one and each removal subtracts one through add, which stores only positive
 * counts. ensureCollectorRunning checks the secure setting for this listener and, on Android N and
 * later, asks the system to rebind it.
 */
package com.android.launcher3.notification;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;

/** Counts the posted notifications of each app, for badges on the home screen icons. */
public class LauncherNotificationListener extends NotificationListenerService {
    /**
     * The map is shared by the listener callbacks and by any reader; every access in this class
     * synchronizes on the map itself.
     */
    public static final HashMap<String, Integer> sCounts = new HashMap<>();

    /** True when the user gave this app notification access; the system is then asked to bind the listener. */
    public static boolean ensureCollectorRunning(Context context) {
        ComponentName component = new ComponentName(context, LauncherNotificationListener.class);
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The setting holds flattened component names, so both the full form and the short form
        // are tried.
        boolean granted = enabled != null && (enabled.contains(component.flattenToString())
                || enabled.contains(component.flattenToShortString()));
        if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(component);
        }
        return granted;
    }

    @Override
    public void onListenerConnected() {
        // The clear and the refill run under one lock, so a reader never sees a half-rebuilt map.
        synchronized (sCounts) {
            sCounts.clear();
            StatusBarNotification[] active = getActiveNotifications();
            if (active != null) {
                for (StatusBarNotification sbn : active) {
                    add(sbn.getPackageName(), 1);
                }
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        add(sbn.getPackageName(), 1);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        add(sbn.getPackageName(), -1);
    }

    private static void add(String pkg, int delta) {
        synchronized (sCounts) {
            Integer count = sCounts.get(pkg);
            // A package that is not in the map counts as 0. A removal for such a package gives -1,
            // which is not stored, so counts never go negative and packages that reach 0 are
            // dropped.
            int n = (count == null ? 0 : count) + delta;
            if (n > 0) {
                sCounts.put(pkg, n);
            } else {
                sCounts.remove(pkg);
            }
        }
    }
}
