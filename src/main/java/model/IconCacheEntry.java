package model;

import android.graphics.Bitmap;

/**
 * The name and icon the user gave one app on the edit-apps screen (null: the app's own), kept in
 * util.IconMapLoader's map under the app's flattened component name.
 */
public class IconCacheEntry {
    public String title;
    public Bitmap icon;
}
