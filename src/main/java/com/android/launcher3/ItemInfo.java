package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

/** Base of every item the launcher shows: its row id, type, place and owner. */
public class ItemInfo {
    public long id = -1;
    /** 0 = an application. */
    public int itemType;
    public int container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
    public CharSequence title;
    public UserHandle user;

    public ComponentName getTargetComponent() {
        return null;
    }

    /** True when both items open an app of the same package. */
    public boolean equalPackageName(ItemInfo other) {
        ComponentName a = getTargetComponent();
        ComponentName b = other == null ? null : other.getTargetComponent();
        return a != null && b != null && a.getPackageName().equals(b.getPackageName());
    }
}
