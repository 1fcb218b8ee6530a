/*
 * Lets the user cycle the weather refresh interval and toggle the temperature unit, saving each
 * choice through IconUtils.putInt and updating the matching label. onResume snapshots both
 * settings. onStop compares the snapshot with the current values, and if either differs it posts a
 * reload event on the default EventBus and sends an update broadcast to both weather widget
 * providers.
 */
package com.evbedex.speakkorean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.widget.custom.WeatherWidgetProvider;
import com.evbedex.speakkorean.widget.custom.Weather_2_2_WidgetProvider;

import base.BaseActivity;

import util.IconUtils;

import org.greenrobot.eventbus.EventBus;

import callbacks.BackClickListener;

public final class WeatherSettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView tempView;
    public TextView refreshView;
    /**
     * Snapshot taken in onResume; onStop compares the current value with it.
     */
    public int savedRefreshInterval;

    public int savedUnit;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_wather_setting);

        tempView = findViewById(R.id.tv_temp);
        refreshView = findViewById(R.id.tv_refresh);

        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        // Labels start from the stored values; a value with no matching label leaves the layout's
        // text in place.
        setUnitLabel(IconUtils.getWeatherUnit(this));
        setRefreshLabel(IconUtils.getRefreshInterval(this));

        TextView textView = findViewById(R.id.action_bar_label);
        textView.setText(R.string.weather);
    }



    @Override
    public void onStop() {
        super.onStop();
        // Only a net change since the last onResume counts, so toggling the unit twice and leaving
        // sends nothing.
        if (this.savedUnit != IconUtils.getWeatherUnit(this) || this.savedRefreshInterval != IconUtils.getRefreshInterval(this)) {

            EventBus.getDefault().post("RELOAD_EVENT_WEATHER");
                Intent weatherWidgetOneIntent = new Intent(this, WeatherWidgetProvider.class);
                // The same action is sent explicitly to each provider class, one intent per
                // provider.
                weatherWidgetOneIntent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT");
                sendBroadcast(weatherWidgetOneIntent);

                Intent largeWeatherIntent = new Intent(this, Weather_2_2_WidgetProvider.class);
                largeWeatherIntent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT");
                sendBroadcast(largeWeatherIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rll_refresh:
                // Cycles 60 → 120 → 180 → 60: 180 + 60 = 240 exceeds 180 and wraps to 60. A stored
                // value such as 90 becomes 150, which is saved, but setRefreshLabel shows no label
                // for it.
                int refreshInterval = IconUtils.getRefreshInterval(this) + 60;
                if (refreshInterval > 180) {
                    refreshInterval = 60;
                }
                IconUtils.putInt(this, "WEATHER_REFRESH_1", refreshInterval);
                setRefreshLabel(refreshInterval);
                return;
            case R.id.rll_unit:
                // Toggle: 0 becomes 1, and any nonzero value becomes 0.
                int newUnit = 1;
                if (IconUtils.getWeatherUnit(this) != 0) {
                    newUnit = 0;
                }
                IconUtils.putInt(this, "WEATHER_UNIT", newUnit);
                setUnitLabel(newUnit);
                return;
            default:
                return;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        try {
            // Any Throwable from restoring state is discarded so the screen still opens.
            super.onRestoreInstanceState(bundle);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        try {
            super.onRestoreInstanceState(bundle, persistableBundle);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retaken on every resume, so onStop reacts only to changes made while the screen was
        // showing.
        this.savedUnit = IconUtils.getWeatherUnit(this);
        this.savedRefreshInterval = IconUtils.getRefreshInterval(this);
    }

    public final void setRefreshLabel(int minutes) {
        TextView textView;
        int labelRes;
        // Only 60, 120 and 180 minutes have labels; any other value returns early without touching
        // the text.
        if (minutes != 60) {
            if (minutes != 120) {
                if (minutes == 180) {
                    textView = this.refreshView;
                    labelRes = R.string._180_minutes;
                } else {
                    return;
                }
            } else {
                textView = this.refreshView;
                labelRes = R.string._120_minutes;
            }
        } else {
            textView = this.refreshView;
            labelRes = R.string._60_minutes;
        }
        textView.setText(labelRes);
    }

    public final void setUnitLabel(int unit) {
        TextView textView;
        String label;
        // 0 shows Celsius and 1 shows Fahrenheit; any other value returns without setting text.
        if (unit != 0) {
            if (unit != 1) {
                return;
            }
            textView = this.tempView;
            label = "⁰F";
        } else {
            textView = this.tempView;
            label = "⁰C";
        }
        textView.setText(label);
    }
}
