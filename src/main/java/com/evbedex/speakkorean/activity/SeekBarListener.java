/*
 * Turns seek bar progress into an icon size in sp within the range DesktopSetting computed, saves
 * it, and resizes the preview on each change.
 */
package com.evbedex.speakkorean.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final DesktopSetting setting;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        int maxIconSize  = setting.maxIconSize;
        int minIconSize = setting.minIconSize;
        // Integer arithmetic truncates before adding the minimum; for example, range 35 to 65 at
        // progress 33 gives 30*33/100 = 9, so 44.
        float current = (maxIconSize-minIconSize)* progress/100 + minIconSize;
        SharedPreferences.Editor editor = setting.getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
        // Written on every progress change with apply, which saves asynchronously.
        editor.putFloat("ICON_SIZE", current);
        editor.apply();
        DesktopSetting.applyIconSize(this.setting, current);
    }

    public SeekBarListener(DesktopSetting setting) {
        super();
        this.setting = setting;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
