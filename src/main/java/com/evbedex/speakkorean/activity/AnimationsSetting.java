/*
 * Settings screen with one switch for the OPEN_CLOSE_ANIMATION preference, which is read with a
 * default of true. The switch status is captured in savedStatus at creation and on every resume.
 * onStop sends a RELOAD_OPEN_APP_ANIM broadcast only if the status differs from that captured
 * value.
 */
package com.evbedex.speakkorean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.SwitchIOS;

import androidx.appcompat.app.AppCompatActivity;

import listener.BackClickListener;
import listener.SwitchStatusListener;

import util.IconUtils;

import java.util.Objects;

public final class AnimationsSetting extends AppCompatActivity implements View.OnClickListener {
    public SwitchIOS switchView;
    public boolean savedStatus;
    /**
     * Clicks on the turn_on row and on the switch itself both arrive here and are passed to
     * switchView.onClick, so tapping the row acts like tapping the switch.
     */
    @Override
    public void onClick(View v) {
        if (this.switchView != null) {
            final SwitchIOS switchIos = this.switchView;
            Objects.requireNonNull(switchIos);
            switchIos.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificatios_setting);
        this.switchView = findViewById(R.id.switchCompat);
        SwitchIOS switchIos = this.switchView;
        Objects.requireNonNull(switchIos);
        switchIos.setOnClickListener((View.OnClickListener) this);
        SwitchIOS current = this.switchView;
        if (current != null) {
            switchIos = this.switchView;
            Objects.requireNonNull(switchIos);
            // With no stored value, the switch starts checked.
            current.setChecked(IconUtils.getBoolean(this, "OPEN_CLOSE_ANIMATION", true));
        }
        current = this.switchView;
        if (current != null) {
            // The status listener is attached only after setChecked has applied the stored value.
            current.setStatusResult(new SwitchStatusListener(this));
        }
        current = this.switchView;
        Objects.requireNonNull(current);
        this.savedStatus = current.getStatus();

        View view = findViewById(R.id.action_back);
        view.setOnClickListener(new BackClickListener(this));
        ((TextView)findViewById(R.id.action_bar_label)).setText(R.string.str_animations);

        int ident = 0;
        ident = R.id.content_text;
        TextView textView = findViewById(ident);
        ident = R.id.turn_on;
        textView.setText(R.string.str_open_close_animations);
        findViewById(ident).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SwitchIOS switchIos = this.switchView;
        Objects.requireNonNull(switchIos);
        // Refreshing the baseline on each resume means onStop compares against the state when this
        // screen last came to the front. For example, starting on, toggling off and then on again
        // sends no broadcast.
        this.savedStatus = switchIos.getStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        SwitchIOS switchIos = this.switchView;
        Objects.requireNonNull(switchIos);
        boolean result = switchIos.getStatus();
        if (result == this.savedStatus) return;

        final Intent intent = new Intent("RELOAD_OPEN_APP_ANIM");
        this.sendBroadcast(intent);
    }
}
