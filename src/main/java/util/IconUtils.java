package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App icon lookups and the launcher's small settings kept in the preferences file "widget" (icon size, grid rows,
 * weather unit and refresh, open/close animation, chosen widgets, current wallpaper, ...).
 */
public final class IconUtils {
    private static final String FILE = "widget";

    /**
     * Icon resource ids already resolved, by the hash of the lookup key. Screens set it to null while they scan
     * the launcher's apps (so a scan resolves every icon afresh) and put it back afterwards.
     */
    public static HashMap<Integer, Integer> cache = new HashMap<>();

    /** Whether blurred backgrounds are drawn. */
    public static boolean blurEnabled = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static Integer cachedRes(String key) {
        HashMap<Integer, Integer> map = cache;
        if (map == null || key == null) {
            return null;
        }
        synchronized (map) {
            return map.get(key.hashCode());
        }
    }

    private static void cacheRes(String key, int res) {
        HashMap<Integer, Integer> map = cache;
        if (map != null && key != null) {
            synchronized (map) {
                map.put(key.hashCode(), res);
            }
        }
    }

    /** Drops the icon resolved under key (an app that changed). */
    public static void forget(String key) {
        HashMap<Integer, Integer> map = cache;
        if (map != null) {
            synchronized (map) {
                map.remove(key.hashCode());
            }
        }
    }

    /** The icon of the given activity (its own, else its app's); null when it has none or cannot be read. */
    public static Drawable getAppIconForComponent(String key, Context context, ComponentName component) {
        if (component == null) {
            return getAppIcon(key, context);
        }
        try {
            PackageManager pm = context.getPackageManager();
            Integer res = cachedRes(key);
            if (res == null) {
                res = pm.getActivityInfo(component, 0).getIconResource();
                cacheRes(key, res);
            }
            if (res == 0) {
                return null;
            }
            return pm.getResourcesForApplication(component.getPackageName()).getDrawable(res, null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The icon of the installed package; null when it is not installed or has no icon. */
    public static Drawable getAppIcon(String packageName, Context context) {
        if (packageName == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Integer res = cachedRes(packageName);
            if (res == null) {
                res = pm.getApplicationInfo(packageName, 0).icon;
                cacheRes(packageName, res);
            }
            if (res == 0) {
                return null;
            }
            return pm.getResourcesForApplication(packageName).getDrawable(res, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** 0 = Celsius, 1 = Fahrenheit. */
    public static int getWeatherUnit(Context context) {
        return prefs(context).getInt("WEATHER_UNIT", 0);
    }

    /** Weather refresh period in minutes (60, 120 or 180). */
    public static int getRefreshInterval(Context context) {
        return prefs(context).getInt("WEATHER_REFRESH_1", 60);
    }

    /** Icon size chosen in the desktop settings, or def. */
    public static float getIconSize(Context context, float def) {
        return prefs(context).getFloat("ICON_SIZE", def);
    }

    /** Grid rows chosen in the desktop settings, or def. */
    public static int getGridRows(Context context, int def) {
        return prefs(context).getInt("GRID_ROWS", def);
    }

    public static void setGridRows(Context context, int rows) {
        putInt(context, "GRID_ROWS", rows);
    }

    /** The desktop settings' "turn on" option. */
    public static boolean isTurnOn(Context context) {
        return getBoolean(context, "TURN_ON", false);
    }

    public static void setTurnOn(Context context, boolean on) {
        setBoolean(context, "TURN_ON", on);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The launcher's dark theme (the same setting as LauncherStatusChecker.isDarkTheme). */
    public static boolean isNightTheme(Context context) {
        return new LauncherStatusChecker(context).isDarkTheme();
    }

    public static void setNightTheme(Context context, boolean night) {
        new LauncherStatusChecker(context).setDarkTheme(night);
    }

    public static boolean shouldShowSearchBar(Context context) {
        return getBoolean(context, "SHOW_SEARCH_BAR", true);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isBlurEnabled() {
        return blurEnabled;
    }

    /** Drawable resource id of the wallpaper the app last set, or null. */
    public static Integer getCurrentWallpaper(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains("CURRENT_WALLPAPER") ? prefs.getInt("CURRENT_WALLPAPER", 0) : null;
    }

    public static void setCurrentWallpaper(Context context, int resId) {
        putInt(context, "CURRENT_WALLPAPER", resId);
    }

    /** Icons of up to four launchable apps, drawn over the wallpaper previews. */
    public static ArrayList<Drawable> getIconSet(Context context) {
        ArrayList<Drawable> icons = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (icons.size() == 4) {
                break;
            }
            icons.add(info.loadIcon(pm));
        }
        return icons;
    }

    /** Ids of the widgets chosen for the widget page, in order (all six when nothing was saved). */
    public static ArrayList<Integer> loadChosenOrder(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        String saved = prefs(context).getString("CHOSEN_WIDGETS", "1,2,3,4,5,6");
        for (String id : saved.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    public static void saveChosenOrder(Context context, List<Integer> ids) {
        StringBuilder saved = new StringBuilder();
        for (Integer id : ids) {
            if (saved.length() > 0) {
                saved.append(',');
            }
            saved.append(id);
        }
        prefs(context).edit().putString("CHOSEN_WIDGETS", saved.toString()).apply();
    }
}
