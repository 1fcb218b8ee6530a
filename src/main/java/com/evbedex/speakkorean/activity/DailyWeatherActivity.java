/*
 * Full-screen daily weather screen that asks for location permission and reloads the
 * WeatherDailyView once location is available. onCreate records whether coarse location was
 * missing, requests it and then calls LocationHelper.INSTANCE.start. onActivityResult,
 * onRequestPermissionsResult and onResume each post a delayed WeatherReloadTask with a different
 * mode. EventBus string events reload the view while the activity is started, and onDestroy
 * releases the view's weather repository.
 */
package com.evbedex.speakkorean.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.widget.weather.WeatherDailyView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import listener.WeatherReloadTask;

import sa.LocationHelper;
import location.WeatherLocationListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.IconUtils;
import utils.ToastUtil;

import fa.WeatherRepository;

public final class DailyWeatherActivity extends AppCompatActivity {

    public WeatherDailyView weatherView;
    public boolean needsLocationPermission;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the content extend under the system bars, which
        // onWindowFocusChanged then hides.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        setContentView(R.layout.activity_daily_weather);
        this.weatherView = findViewById(R.id.contentView);

        boolean needRequestGps = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needRequestGps = true;
        }
        // This is set only here, so it reflects the permission state at creation and is never
        // cleared.
        needsLocationPermission = needRequestGps;
        // Runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The preference keyed by WeatherLocationListener's class name defaults to true and is
            // set false after the first request, so that request comes without a toast. Later
            // requests made when the system offers no rationale add the grant_location_for_weather
            // toast.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    IconUtils.getBoolean(this, WeatherLocationListener.class.getName(), true) ) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        20);
                IconUtils.setBoolean(this, WeatherLocationListener.class.getName(), false);

            } else {
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        20);
                ToastUtil.showToast(this, getResources().getString(R.string.grant_location_for_weather));
            }
        }
        LocationHelper.INSTANCE.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(weatherView != null) {
            WeatherRepository repository = weatherView.weatherRepository;
            if (repository != null) {
                // A null view or a null repository skips the release.
                repository.release();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        // These flags are applied on every focus change, so immersive mode with hidden navigation
        // is set again whenever the window gains or loses focus.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 190 triggers a reload, delayed by 2000 ms.
        if (requestCode == 190 && resultCode == RESULT_OK) {
            new Handler(Looper.getMainLooper()).postDelayed(new WeatherReloadTask(this, 0), 2000L);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(weatherView != null) {
            weatherView.refresh();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop; keep both in matching lifecycle callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Coarse location is checked directly as well as the first grant result. The request code
        // is not checked, so any granted request here schedules a reload 100 ms later.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            WeatherDailyView view = this.weatherView;
            if (view != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new WeatherReloadTask(this, 1), 100L);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because needsLocationPermission stays true, each resume after the permission is granted,
        // for example from system settings, posts another reload 100 ms later.
        if(needsLocationPermission) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    weatherView != null
            ) {
                new Handler(Looper.getMainLooper()).postDelayed(new WeatherReloadTask(this, 2), 100L);
            }
        }
    }

    /**
     * Only the exact string RELOAD_EVENT_WEATHER reloads; null and other strings are ignored.
     * Delivery is on the main thread and happens only while the activity is registered between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(String event) {
        WeatherDailyView view;
        if (event != null) {
            if (event.equals("RELOAD_EVENT_WEATHER")) {
                view = this.weatherView;
                if (view != null) {
                    view.reloadWeather();
                }
            }
        }
    }
}
