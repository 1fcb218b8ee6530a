package com.evbedex.speakkorean.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evbedex.speakkorean.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import util.PermissionNames;

/**
 * Base of SplashActivity: the splash's ad state, the first-run steps (permission step, then the
 * guide) and the way out to the main screen, which waits while the splash is paused.
 */
public class BaseActivity extends base.BaseActivity {
    private static final int PERMISSION_REQUEST = 1;
    private static final String[] PERMISSIONS = {
            PermissionNames.primary,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALENDAR
    };

    public volatile InterstitialAd mInterstitialAd;
    public volatile boolean isAdLoadFailed;
    public boolean isPause;
    public boolean hasNavigated;
    public boolean isShowAds;
    public boolean isFirstTime;
    /** The first-run step to show: R.id.show_permission while a permission is missing, else R.id.show_guide. */
    public int currentScreenId;
    public PermissionTask permissionTask;
    public boolean pendingOpenMain;
    public boolean isMainOpened;
    private volatile boolean permissionsAnswered;

    /** The app's wallpapers (drawable ids, WallpaperCatalog); none of them is a dark set. */
    public Integer currentWallpaper;
    public List<Integer> darkWallpapers = new ArrayList<>();
    public List<Integer> defaultWallpapers = new ArrayList<>(WallpaperCatalog.primaryWallpapers);
    public List<Integer> allWallpapers = new ArrayList<>();
    public int wallpaperIndex;

    {
        defaultWallpapers.addAll(WallpaperCatalog.secondaryWallpapers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentScreenId = missingPermissions().length > 0 ? R.id.show_permission : R.id.show_guide;
    }

    private String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** The permission step; while it shows, the splash neither navigates nor shows its ad. */
    public View overlayView() {
        return findViewById(R.id.show_permission);
    }

    public void setLoadingVisibility(int visibility) {
        findViewById(R.id.spin_kit).setVisibility(visibility);
    }

    /** Opens the main screen once; while paused it is left for onResume (pendingOpenMain). */
    public void openMainScreen() {
        if (isMainOpened) {
            return;
        }
        if (isPause) {
            pendingOpenMain = true;
            return;
        }
        isMainOpened = true;
        hasNavigated = true;
        pendingOpenMain = false;
        startActivity(new Intent(this, MainSettingActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            permissionsAnswered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (permissionTask != null) {
            permissionTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The first-run permission step: shows it and asks for the missing permissions, waits for the
     * answer off the main thread, then goes on to the guide.
     */
    public class PermissionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            setLoadingVisibility(View.GONE);
            overlayView().setVisibility(View.VISIBLE);
            String[] missing = missingPermissions();
            permissionsAnswered = missing.length == 0;
            if (!permissionsAnswered) {
                requestPermissions(missing, PERMISSION_REQUEST);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!permissionsAnswered && !isCancelled()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            overlayView().setVisibility(View.GONE);
            currentScreenId = R.id.show_guide;
            if (BaseActivity.this instanceof SplashActivity) {
                ((SplashActivity) BaseActivity.this).proceedToNextScreen();
            }
        }
    }
}
