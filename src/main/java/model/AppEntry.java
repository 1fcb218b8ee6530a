package model;

import android.content.Intent;
import android.graphics.Bitmap;

/** One launchable app of the launcher's list: its title, user, launch intent and icon. */
public class AppEntry {
    public CharSequence title;
    public long userId;
    public Intent intent;
    public Bitmap icon;

    /** The package the launch intent opens (its component's package, else the intent's own). */
    public String getPackageName() {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        return intent.getPackage();
    }
}
