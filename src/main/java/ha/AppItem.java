package ha;

import android.graphics.drawable.Drawable;

/** One home-screen widget the user can choose in the widget settings: icon, name and its id (1..6). */
public final class AppItem {
    public final Drawable icon;
    public final String label;
    public final int id;

    public AppItem(Drawable icon, String label, int id) {
        this.icon = icon;
        this.label = label;
        this.id = id;
    }
}
