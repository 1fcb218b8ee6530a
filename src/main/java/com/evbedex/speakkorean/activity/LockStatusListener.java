package com.evbedex.speakkorean.activity;

import com.evbedex.speakkorean.view.SwitchIOS;

/** Switch of a row of the lock list: on adds the app to the apps to lock, off takes it out again. */
public final class LockStatusListener implements SwitchIOS.OnStatusResult {
    public final ha.AppEntry entry;
    public final ListAppsActivity.LockAppsAdapter.LockAppViewHolder holder;
    public final ListAppsActivity activity;

    public LockStatusListener(ha.AppEntry entry, ListAppsActivity.LockAppsAdapter.LockAppViewHolder holder,
            ListAppsActivity activity) {
        this.entry = entry;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onStatus(boolean checked) {
        entry.checked = checked;
        if (!checked) {
            activity.lockedApps.remove(entry);
        } else if (!activity.lockedApps.contains(entry)) {
            activity.lockedApps.add(entry);
        }
    }
}
