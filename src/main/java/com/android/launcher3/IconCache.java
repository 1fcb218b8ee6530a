package com.android.launcher3;

import android.graphics.Bitmap;

import com.android.launcher3.util.ComponentKey;

import java.util.HashMap;

/** The icons and titles the home screen shows, by app and user, for the settings lists to reuse. */
public class IconCache {
    public static class CacheEntry {
        public Bitmap icon;
        public CharSequence title;
    }

    private final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();

    /** Fills entry with the cached icon and title of key; false when the launcher has none. */
    public synchronized boolean getEntryFromDB(ComponentKey key, CacheEntry entry, boolean lowRes) {
        CacheEntry cached = mCache.get(key);
        if (cached == null) {
            return false;
        }
        entry.icon = cached.icon;
        entry.title = cached.title;
        return true;
    }

    public synchronized void put(ComponentKey key, Bitmap icon, CharSequence title) {
        CacheEntry entry = new CacheEntry();
        entry.icon = icon;
        entry.title = title;
        mCache.put(key, entry);
    }

    public synchronized void clear() {
        mCache.clear();
    }
}
