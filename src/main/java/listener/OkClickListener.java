/*
 * Reads the dialog's fields on the UI thread, closes the dialog, and then updates the custom
 * name/icon map on the activity's worker handler. The map is shared through the activity and
 * loaded from storage on first use. After the map and its stored copy agree, the launcher state is
 * dropped and a broadcast asks the home screen to reload.
 */
package listener;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.activity.EditAppActivity;

import java.util.HashMap;

import model.IconCacheEntry;
import util.IconMapLoader;

/**
 * OK of the edit dialog: stores the app's new name, and its new icon if one was chosen, in the
 * custom name/icon map (util.IconMapLoader) under its flattened component; a name or icon equal to
 * the app's own drops that part. Then the home screen reloads and the dialog closes.
 */
public final class OkClickListener implements View.OnClickListener {
    public final EditAppActivity activity;
    public final ShortcutInfo info;
    public final EditText titleText;
    public final ImageView iconView;
    public final Dialog dialog;

    public OkClickListener(EditAppActivity activity, ShortcutInfo info, EditText titleText,
            ImageView iconView, Dialog dialog) {
        this.activity = activity;
        this.info = info;
        this.titleText = titleText;
        this.iconView = iconView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Every value the worker needs is captured here, before the dismiss and before the
        // activity's flags can change.
        final ComponentName component = info.getTargetComponent();
        final String title = titleText.getText().toString().trim();
        Drawable drawable = iconView.getDrawable();
        final boolean iconChanged = activity.iconChanged;
        final Bitmap icon = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // After a reset, this tag holds the app's own icon bitmap.
        final Object ownIcon = iconView.getTag();
        activity.customTitle = title;
        dialog.dismiss();
        // With no target component, nothing is stored, although customTitle has already been set.
        if (component == null) {
            return;
        }
        activity.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, IconCacheEntry> map = activity.iconCacheMap;
                // The map is loaded lazily and cached on the activity, so later edits reuse it.
                if (map == null) {
                    map = IconMapLoader.load(activity);
                    activity.iconCacheMap = map;
                }
                String key = component.flattenToString();
                IconCacheEntry entry = map.containsKey(key) ? map.get(key) : new IconCacheEntry();
                // For example, a typed "  Mail " trims to "Mail". If the app's own label is also
                // "Mail", the stored title becomes null.
                entry.title = title.isEmpty() || title.equals(String.valueOf(TitleResetListener.ownTitle(activity, info))) ? null : title;
                if (iconChanged) {
                    // This compares identity: the icon is cleared only when the shown bitmap is
                    // the very object the reset stored in the tag. If the icon was not changed,
                    // the earlier icon stays.
                    entry.icon = icon == ownIcon ? null : icon;
                }
                // With neither a title nor an icon left, the key is removed from both memory and
                // storage rather than kept empty.
                if (entry.title == null && entry.icon == null) {
                    map.remove(key);
                    IconMapLoader.remove(activity, key);
                } else {
                    map.put(key, entry);
                    IconMapLoader.save(activity, key, entry);
                }
                LauncherAppState.destroy(activity, false);
                activity.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
            }
        });
    }
}
