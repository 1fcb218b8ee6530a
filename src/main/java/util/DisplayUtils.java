package util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

/** Small device and app-state queries for the settings screens and the widget page. */
public final class DisplayUtils {

    /** True when a purchase turned the ads off. */
    public static boolean isPremium(Context context) {
        return !AdLoader.canShowAds(context);
    }

    /** Whether this app may read notifications (its listener service is enabled). */
    public static boolean hasNotificationAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
