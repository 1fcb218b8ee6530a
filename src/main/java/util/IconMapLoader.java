package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import model.IconCacheEntry;

/**
 * Reads the locked-app list (preferences "lock_apps_list", a JSON array of {"componentName", "user"} objects) and the
 * custom app names and icons the user set (preferences "icon_map", one JSON {"title", "icon"} per app key).
 */
public final class IconMapLoader {
    private static final String LOCK_FILE = "lock_apps_list";
    private static final String ICON_FILE = "icon_map";

    /** Key of one app of one user profile in the locked set. */
    public static String makeKey(String name, long user) {
        return name + "#" + user;
    }

    /** Keys (makeKey) of all locked apps; empty when none or unreadable. */
    public static HashSet<String> loadLockedKeys(Context context) {
        HashSet<String> keys = new HashSet<>();
        String saved = context.getSharedPreferences(LOCK_FILE, Context.MODE_PRIVATE).getString(LOCK_FILE, null);
        if (saved == null) {
            return keys;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = new JSONObject(array.getString(i));
                keys.add(makeKey(app.optString("componentName"), app.optLong("user")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    /** Unlocks one app: drops the entries of key (makeKey) from the stored list. */
    public static void removeLocked(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(LOCK_FILE, Context.MODE_PRIVATE);
        JSONArray kept = new JSONArray();
        try {
            JSONArray stored = new JSONArray(prefs.getString(LOCK_FILE, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject app = new JSONObject(stored.getString(i));
                if (!key.equals(makeKey(app.optString("componentName"), app.optLong("user")))) {
                    kept.put(stored.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString(LOCK_FILE, kept.toString()).apply();
    }

    /** The saved custom names and icons, by app key. */
    public static HashMap<String, IconCacheEntry> load(Context context) {
        HashMap<String, IconCacheEntry> map = new HashMap<>();
        for (Map.Entry<String, ?> saved : prefs(context).getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(saved.getValue()));
                IconCacheEntry entry = new IconCacheEntry();
                entry.title = json.has("title") ? json.getString("title") : null;
                if (json.has("icon")) {
                    byte[] png = Base64.decode(json.getString("icon"), Base64.DEFAULT);
                    entry.icon = BitmapFactory.decodeByteArray(png, 0, png.length);
                }
                map.put(saved.getKey(), entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** Saves the custom name and/or icon of one app (null parts are left out). */
    public static void save(Context context, String key, IconCacheEntry entry) {
        try {
            JSONObject json = new JSONObject();
            if (entry.title != null) {
                json.put("title", entry.title);
            }
            if (entry.icon != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                entry.icon.compress(Bitmap.CompressFormat.PNG, 100, png);
                json.put("icon", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            }
            prefs(context).edit().putString(key, json.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ICON_FILE, Context.MODE_PRIVATE);
    }
}
