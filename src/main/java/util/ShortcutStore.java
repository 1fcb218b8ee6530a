package util;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;

/** Keeps the last scanned app list of the favorites, and orders such lists by title. */
public final class ShortcutStore {

    /** The apps the last full scan of the favorites found, as that screen shows them. */
    public static ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();

    /** Keeps a finished scan's list. */
    public static void save(ArrayList<ShortcutInfo> scanned) {
        shortcuts = new ArrayList<>(scanned);
    }

    /** Sorts by title, ignoring case. */
    public static void sort(ArrayList<ShortcutInfo> shortcuts) {
        Collections.sort(shortcuts, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
    }
}
