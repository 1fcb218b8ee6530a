package com.evbedex.speakkorean.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.evbedex.speakkorean.view.SwitchIOS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        String key = IconMapLoader.makeKey(app.getPackageName(), app.userId);
        SharedPreferences prefs = activity.getSharedPreferences("lock_apps_list", 0);
        JSONArray kept = new JSONArray();
        try {
            JSONArray stored = new JSONArray(prefs.getString("lock_apps_list", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject object = new JSONObject(stored.getString(i));
                if (!key.equals(IconMapLoader.makeKey(object.optString("componentName"),
                        object.optLong("user")))) {
                    kept.put(stored.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("lock_apps_list", kept.toString()).apply();
        activity.apps.remove(position);
        adapter.notifyDataSetChanged();
        activity.sendBroadcast(new Intent("RELOAD_LOCKED_APPS"));
    }
}
