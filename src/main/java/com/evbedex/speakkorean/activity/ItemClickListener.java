package com.evbedex.speakkorean.activity;

import android.view.View;

/** Tap on a row of the lock list: flips the row's switch as a user tap, so its status listener runs. */
public final class ItemClickListener implements View.OnClickListener {
    public final ListAppsActivity.LockAppsAdapter.LockAppViewHolder holder;

    public ItemClickListener(ListAppsActivity.LockAppsAdapter.LockAppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.lockSwitch.onClick(v);
    }
}
