/*
 * Posted to the UI thread after the list screen saves its locked apps, it sends a back press
 * through that activity's OnBackPressedDispatcher.
 */
package com.evbedex.speakkorean.activity;

import androidx.activity.ComponentActivity;

public final class StatusRefreshRunnable implements java.lang.Runnable {
    public final com.evbedex.speakkorean.activity.ListAppsActivity listActivity;
    public StatusRefreshRunnable(ListAppsActivity listAppsActivity) {
        this.listActivity = listAppsActivity;
    }

    @Override
    public void run() {
        ComponentActivity activity = listActivity;
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
