package util;

import android.content.Context;
import android.content.SharedPreferences;

/** App settings kept in the preferences file "PREF_SCREEN_RECORDER" (passcode, remote flags, wallpaper switch). */
public final class PrefUtils {
    static final String FILE = "PREF_SCREEN_RECORDER";
    private static final String KEY_WALLPAPER_ENABLED = "wallpaper_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_MULTI_PROCESS);
    }

    /** The stored string, or null when the key was never written. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, Context context, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isWallpaperEnabled(Context context) {
        return getBoolean(context, KEY_WALLPAPER_ENABLED);
    }

    public static void setWallpaperEnabled(Context context, boolean enabled) {
        putBoolean(KEY_WALLPAPER_ENABLED, context, enabled);
    }
}
