package com.evbedex.speakkorean.activity;

import android.view.View;

import com.android.launcher3.ShortcutInfo;

import util.ShortcutStore;

/**
 * Add/remove button of a row of the hidden-apps screen. In the hidden list (add mode) it brings the
 * app back to the home-screen list; in the home-screen list it moves the app to the hidden list.
 * HiddenAppActivity.finish() stores the change.
 */
public final class HiddenAppClickListener implements View.OnClickListener {
    public final HiddenAppActivity.AppListAdapter adapter;
    public final ShortcutInfo info;
    public final HiddenAppActivity activity;
    public final int position;

    public HiddenAppClickListener(HiddenAppActivity.AppListAdapter adapter, ShortcutInfo info,
            HiddenAppActivity activity, int position) {
        this.adapter = adapter;
        this.info = info;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.addMode) {
            if (activity.chooseList.remove(info)) {
                activity.hiddenList.add(info);
            }
        } else if (activity.hiddenList.remove(info)) {
            activity.chooseList.add(info);
        }
        ShortcutStore.sort(activity.chooseList);
        ShortcutStore.sort(activity.hiddenList);
        activity.chooseAdapter.notifyDataSetChanged();
        activity.appsAdapter.notifyDataSetChanged();
    }
}
