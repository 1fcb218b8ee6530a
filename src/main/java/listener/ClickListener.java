package listener;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.activity.LibrarySettingActivity;

/**
 * App Library screen: mode 0 is the back arrow; mode 1 a tapped app row, whose App Library flag
 * is toggled and stored in the favorites table, and the home screen told ("RELOAD_LIBRARY_DATA").
 */
public final class ClickListener implements View.OnClickListener {
    public final LibrarySettingActivity activity;
    public final int mode;

    public ClickListener(LibrarySettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            activity.onBackPressed();
            return;
        }
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        if (info == null) {
            return;
        }
        info.library = info.library > 0 ? 0 : 1;
        ContentValues values = new ContentValues();
        values.put(LauncherSettings.Favorites.LIBRARY, info.library);
        activity.getContentResolver().update(LauncherSettings.Favorites.getContentUri(info.id), values, null, null);
        activity.adapter.notifyDataSetChanged();
        activity.refreshPending = true;
        activity.sendBroadcast(new Intent("RELOAD_LIBRARY_DATA"));
    }
}
