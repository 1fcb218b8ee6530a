package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbedex.speakkorean.R;

/**
 * The launcher's look and state settings, kept in the preferences file "app": dark theme, hidden navigation bar,
 * animated clock, App Library, whether the launcher has started once, and the tutorial flag ("ShowTutorial").
 */
public class LauncherStatusChecker {
    private static final String KEY_DARK_THEME = "dark_theme";
    private static final String KEY_HIDE_NAVIGATION = "hide_navigation";
    private static final String KEY_ANIMATED_CLOCK = "animated_clock";
    private static final String KEY_APP_LIBRARY = "app_library";

    public final SharedPreferences prefs;
    private final String firstStartKey;

    public LauncherStatusChecker(Context context) {
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        firstStartKey = context.getString(R.string.pref_key__first_start);
    }

    public static LauncherStatusChecker getInstance(Context context) {
        return new LauncherStatusChecker(context);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean(KEY_DARK_THEME, false);
    }

    public void setDarkTheme(boolean dark) {
        prefs.edit().putBoolean(KEY_DARK_THEME, dark).apply();
    }

    /** Whether the navigation bar is hidden (immersive home screen). */
    public boolean isNavigationHidden() {
        return prefs.getBoolean(KEY_HIDE_NAVIGATION, false);
    }

    public void setHideNavigation(boolean hide) {
        prefs.edit().putBoolean(KEY_HIDE_NAVIGATION, hide).apply();
    }

    /** Whether the clock icon shows the running time. */
    public boolean isAnimatedClock() {
        return prefs.getBoolean(KEY_ANIMATED_CLOCK, false);
    }

    public void setAnimatedClock(boolean animated) {
        prefs.edit().putBoolean(KEY_ANIMATED_CLOCK, animated).apply();
    }

    /** Whether the App Library is on. */
    public boolean isLibraryEnabled() {
        return prefs.getBoolean(KEY_APP_LIBRARY, false);
    }

    public void setLibraryEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_APP_LIBRARY, enabled).apply();
    }

    /** True until the launcher has been started once. */
    public boolean needsStart() {
        return prefs.getBoolean(firstStartKey, true);
    }

    public void setFirstStart(boolean firstStart) {
        prefs.edit().putBoolean(firstStartKey, firstStart).apply();
    }
}
