package com.evbedex.speakkorean.activity;

import android.content.Intent;

import com.evbedex.speakkorean.view.SwitchIOS;

import model.AppEntry;
import util.IconMapLoader;

/**
 * Switch of a row of the App Lock list: turned off, the app is unlocked. Its entry leaves the stored
 * lock list (the "lock_apps_list" array ListAppsActivity writes), the row leaves the list, and the
 * home screen is told to reload the locked apps.
 */
public final class SwitchStatusListener implements SwitchIOS.OnStatusResult {
    public final LockAppsActivity activity;
    public final int position;
    public final LockAppsActivity.AppsAdapter adapter;

    public SwitchStatusListener(LockAppsActivity activity, int position, LockAppsActivity.AppsAdapter adapter) {
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onStatus(boolean checked) {
        if (checked || position < 0 || position >= activity.apps.size()) {
            return;
        }
        AppEntry app = activity.apps.get(position);
        IconMapLoader.removeLocked(activity, IconMapLoader.makeKey(app.getPackageName(), app.userId));
        activity.apps.remove(position);
        adapter.notifyDataSetChanged();
        activity.sendBroadcast(new Intent("RELOAD_LOCKED_APPS"));
    }
}
