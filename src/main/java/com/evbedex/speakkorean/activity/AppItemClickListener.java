package com.evbedex.speakkorean.activity;

import android.view.View;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.SwitchIOS;

/** Tap on a row of the App Lock list: flips the row's switch as a user tap (off unlocks the app). */
public final class AppItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        SwitchIOS switchView = v.findViewById(R.id.switchCompat);
        if (switchView != null) {
            switchView.onClick(v);
        }
    }
}
