package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/** An app icon of the home screen: one row of the favorites table. */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    /** 0 = shown on the home screen, 1 = hidden. */
    public int visible;
    public int library;

    public ShortcutInfo() {
    }

    @Override
    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }
}
