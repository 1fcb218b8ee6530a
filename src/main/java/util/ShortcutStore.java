package util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.MyApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Keeps the launcher's favorites table in step with a scanned app list, and orders such lists by title. */
public final class ShortcutStore {

    /** Writes each scanned app's title and resolved icon back into its favorites row (by _id). */
    public static void save(ArrayList<ShortcutInfo> shortcuts) {
        MyApplication app = MyApplication.instance;
        if (app == null) {
            return;
        }
        ContentResolver resolver = app.getContentResolver();
        for (ShortcutInfo info : shortcuts) {
            ContentValues values = new ContentValues();
            values.put("title", info.title == null ? null : info.title.toString());
            if (info.iconBitmap != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                info.iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                values.put("icon", png.toByteArray());
            }
            resolver.update(LauncherSettings.Favorites.getContentUri(info.id), values, null, null);
        }
    }

    /** Sorts by title, ignoring case. */
    public static void sort(ArrayList<ShortcutInfo> shortcuts) {
        Collections.sort(shortcuts, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
    }
}
