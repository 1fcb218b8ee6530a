/*
 * Runs the launcher's desktop settings screen: four option switches, an icon-size seek bar with a
 * live preview image, and a choice of 5, 6 or 7 grid rows. onCreate records the current option
 * values, icon size and row count in fields. While the screen is open, grid taps store a new row
 * count through IconUtils.setGridRows and SeekBarListener stores a new icon size. On finish the
 * recorded values are compared with the current ones, and any difference broadcasts
 * RELOAD_HOME_LAUNCHER. The seek bar's range depends on the laid-out height, so its listener is
 * attached from a one-shot pre-draw callback.
 */
package com.evbedex.speakkorean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.factor.bouncy.BouncyNestedScrollView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.SwitchIOS;

import base.BaseActivity;

import util.AdLoader;
import util.IconUtils;
import util.LauncherStatusChecker;

import kotlin.jvm.internal.Intrinsics;

import z9.DesktopClickListener;
import z9.DesktopSwitchListener;

public final class DesktopSetting extends BaseActivity implements View.OnClickListener {
    public SwitchIOS switchHideNavi;
    public SwitchIOS switchTurnOn;
    public SwitchIOS switchClock;
    public SwitchIOS switchDarkMode;
    /**
     * Values captured in onCreate; finish compares them with the current settings to decide
     * whether the launcher must reload.
     */
    public boolean turnOn;
    public boolean darkModeOn;
    public boolean hideNaviOn;
    public boolean clockOn;
    public AppCompatSeekBar iconSizeBar;
    /**
     * Icon size in sp when the screen opened; it is also the preview's starting size.
     */
    public float iconSize;
    /**
     * Top of the seek bar range in sp; it stays 0 until the pre-draw callback computes it from the
     * real layout height.
     */
    public int maxIconSize;
    /**
     * The 40 default is replaced in onCreate by the profile minimum, then by 35 in the pre-draw
     * callback, which is the value SeekBarListener reads.
     */
    public int minIconSize = 40;
    public int numRows;

    /**
     * Resizes the square preview image to an sp size converted to pixels, so the preview follows
     * the seek bar as it moves.
     */
    public static final void applyIconSize(DesktopSetting setting, float size) {
        ImageView img = setting.findViewById(R.id.imageView);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        DisplayMetrics metrics = LauncherAppState.getInstance(setting).mInvariantDeviceProfile.portraitProfile.dm;
        // Portrait display metrics may be absent, so the activity's own metrics are used instead.
        if (metrics == null) {
            metrics = setting.getResources().getDisplayMetrics();
        }
        int newSize = Utilities.pxFromSp(size, metrics);
        layoutParams.height = newSize;
        layoutParams.width = newSize;
        img.setLayoutParams(layoutParams);
    }

    @Override
    public void finish() {
        LauncherAppState app = LauncherAppState.getInstance(this);
        float newIconSize = IconUtils.getIconSize(this, app.mInvariantDeviceProfile.iconSize);
        int newNumRows = IconUtils.getGridRows(this, app.mInvariantDeviceProfile.numRows);
        // A changed size or row count also discards the cached LauncherAppState, so the home
        // screen rebuilds its profile rather than only reloading.
        if (iconSize != newIconSize || numRows != newNumRows) {
            LauncherAppState.destroy(this, true);
            Intent intent = new Intent("RELOAD_HOME_LAUNCHER");
            sendBroadcast(intent);
        } else {
            // Only switch options changed, so a reload broadcast is enough and the app state is
            // kept.
            if ((turnOn != IconUtils.isTurnOn(this)) ||
                (hideNaviOn != new LauncherStatusChecker(this).isNavigationHidden()) ||
                (clockOn != new LauncherStatusChecker(this).isAnimatedClock()) || (darkModeOn != new LauncherStatusChecker(this).isDarkTheme())) {
                Intent intent = new Intent("RELOAD_HOME_LAUNCHER");
                sendBroadcast(intent);
            }
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_setting);
        switchTurnOn = findViewById(R.id.switchCompat);
        switchHideNavi = findViewById(R.id.switchCompatHideNavi);
        switchClock = findViewById(R.id.switchClock);
        switchDarkMode = findViewById(R.id.switchDarkmode);
        // Each switch gets a DesktopSwitchListener with its own index: 0 hide navigation, 1 turn
        // on, 2 clock, 3 dark mode.
        if (switchHideNavi != null) {
            switchHideNavi.setStatusResult(new DesktopSwitchListener(this, 0));
        }
        if (switchTurnOn != null) {
            switchTurnOn.setStatusResult(new DesktopSwitchListener(this, 1));
        }
        if (switchClock != null) {
            switchClock.setStatusResult(new DesktopSwitchListener(this, 2));
        }
        if (switchDarkMode != null) {
            switchDarkMode.setStatusResult(new DesktopSwitchListener(this, 3));
        }
        findViewById(R.id.action_back).setOnClickListener(new DesktopClickListener(this,0));
        // Snapshot of the option values, taken before the user can change anything; finish depends
        // on it.
        turnOn = IconUtils.isTurnOn(this);
        darkModeOn = new LauncherStatusChecker(this).isDarkTheme();
        hideNaviOn = new LauncherStatusChecker(this).isNavigationHidden();
        clockOn = new LauncherStatusChecker(this).isAnimatedClock();
        if (switchTurnOn != null) {
            switchTurnOn.setChecked(turnOn);
        }
        if (switchClock != null) {
            switchClock.setChecked(clockOn);
        }
        if (switchHideNavi != null) {
            switchHideNavi.setChecked(hideNaviOn);
        }
        if (switchDarkMode != null) {
            switchDarkMode.setChecked(darkModeOn);
        }
        iconSizeBar = findViewById(R.id.seekbar);
        if (iconSizeBar != null) {
            // Progress runs 0 to 100, as a percentage of the range between minIconSize and
            // maxIconSize.
            iconSizeBar.setMax(100);
        }

        LauncherAppState p = LauncherAppState.getInstance(this);
        InvariantDeviceProfile mInvariantDeviceProfile = p.mInvariantDeviceProfile;
        minIconSize = mInvariantDeviceProfile.iconSizeValueMin;
        iconSize = IconUtils.getIconSize(this, mInvariantDeviceProfile.iconSize);
        numRows = IconUtils.getGridRows(this, p.mInvariantDeviceProfile.numRows);

        BouncyNestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setBindSpringToParent(true);

        // Height is zero before layout, so the size range is computed just before the first draw,
        // once the root view has its final height.
        findViewById(R.id.root_layout).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the range and progress are computed only on the first frame.
                findViewById(R.id.root_layout).getViewTreeObserver().removeOnPreDrawListener(this);
                int mGridHeight = findViewById(R.id.root_layout).getHeight();

                int numRowsVal = IconUtils.getGridRows(DesktopSetting.this, p.mInvariantDeviceProfile.numRows);
                // The height is shared among the grid rows plus two extra rows; for example, 1600
                // px with 6 rows gives 200 px per cell.
                int workspaceCellHeightForShortcut = mGridHeight / (numRowsVal + 2);

                DisplayMetrics metrics = p.mInvariantDeviceProfile.portraitProfile.dm;
                if (metrics == null) {
                    metrics = getResources().getDisplayMetrics();
                }

                int iconTextSize = Utilities.pxFromSp(p.mInvariantDeviceProfile.iconTextSize, metrics);
                // Pixels per sp; for example, a 12 sp label that converts to 30 px gives 2.5.
                float vScale = iconTextSize * 1f / p.mInvariantDeviceProfile.iconTextSize;

                // Largest icon that still fits a cell together with its label
                int fittingIconSize = (int) ((
                        workspaceCellHeightForShortcut - iconTextSize - Utilities.pxFromSp(15, metrics)
                ) * 1f / vScale);
                // With a 200 px cell, 30 px label and about 37 px of padding, (200 - 30 - 37) /
                // 2.5 gives 53 sp; the profile's icon size is a floor.
                maxIconSize = (int) Math.max((double) fittingIconSize, (double) p.mInvariantDeviceProfile.iconSize);

                minIconSize = 35;

                applyIconSize(DesktopSetting.this, iconSize);

                // Maps the stored size onto 0 to 100; for example, size 50 with range 35 to 65
                // gives 50.
                float val = (iconSize - minIconSize) / (maxIconSize - minIconSize) * 100;
                int currentProgress = (int) val;
                if (iconSizeBar != null) {
                    iconSizeBar.setProgress(currentProgress);
                }

                // Attached after setProgress, so setting the initial position does not write a
                // size back to preferences.
                if (iconSizeBar != null)
                    iconSizeBar.setOnSeekBarChangeListener(new SeekBarListener(DesktopSetting.this));

                // Returning false skips this frame; the next one draws with the resized preview
                // and seek bar.
                return false;
            }
        });

        InvariantDeviceProfile grid = p.mInvariantDeviceProfile;
        int currentIcons = IconUtils.getGridRows(this, grid.numRows);
        // The 7-row option appears when the profile allows more than 6 rows or 7 is already saved,
        // so a stored 7 stays visible.
        if (grid.maxGridSize > 6 || currentIcons == 7) {
            findViewById(R.id.divider_7_4).setVisibility(View.VISIBLE);
            findViewById(R.id.grid_7_4).setVisibility(View.VISIBLE);
        }
        updateGridSelection(IconUtils.getGridRows(this, p.mInvariantDeviceProfile.numRows));
        findViewById(R.id.action_done).setOnClickListener(new DesktopClickListener(this, 1));
        findViewById(R.id.action_done).setVisibility(View.VISIBLE);
        ViewGroup adsContainer = findViewById(R.id.desktop_setting_ads);
        ViewGroup adsContainerBanner = findViewById(R.id.desktop_setting_ads_container);
        AdLoader.loadNativeAds(this, adsContainer, adsContainerBanner, "ca-app-pub-0000000000000000/0000000000");

        ((RoundedImageView) findViewById(R.id.imageView)).setCornerRadius( IconUtils.isTablet(DesktopSetting.this) ? getResources().getDimensionPixelOffset(R.dimen._28sdp) : getResources().getDimensionPixelOffset(R.dimen._13sdp));
    }

    @Override
    public void onClick(View view) {
        SwitchIOS iosWidget;
        Intrinsics.checkNotNullParameter(view, "v");
        // Grid buttons save the row count and re-tint the choices; the rows and switches below
        // forward to the matching switch.
        switch (view.getId()) {
            case R.id.grid_5_4: {
                IconUtils.setGridRows(this, 5);
                updateGridSelection(5);
                break;
            }
            case R.id.grid_6_4: {
                IconUtils.setGridRows(this, 6);
                updateGridSelection(6);
                break;
            }
            case R.id.grid_7_4: {
                IconUtils.setGridRows(this, 7);
                updateGridSelection(7);
                break;
            }
            // Tapping the whole row or the switch itself toggles the same switch.
            case R.id.hide_navigation:
            case R.id.switchCompatHideNavi:
                iosWidget = switchHideNavi;
                // Throws if the layout had no such switch, even though onCreate tolerated its
                // absence.
                Intrinsics.checkNotNull(iosWidget);
                iosWidget.onClick(view);
                break;
            case R.id.turn_on:
            case R.id.switchCompat:
                iosWidget = switchTurnOn;
                Intrinsics.checkNotNull(iosWidget);
                iosWidget.onClick(view);
                break;
            case R.id.animate_clock:
            case R.id.switchClock:
                iosWidget = switchClock;
                Intrinsics.checkNotNull(iosWidget);
                iosWidget.onClick(view);
                break;
            case R.id.dark_mode:
            case R.id.switchDarkmode:
                iosWidget = switchDarkMode;
                Intrinsics.checkNotNull(iosWidget);
                iosWidget.onClick(view);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "state");
        // Any failure during restore is caught and ignored, so the activity keeps the state set up
        // in onCreate.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistableBundle) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistableBundle);
        } catch (Throwable unused) {
        }
    }

    public final void updateGridSelection(int numRows) {
        ImageView image5x4 = findViewById(R.id.image_5_4);
        ImageView image6x4 = findViewById(R.id.image_6_4);
        ImageView image7x4 = findViewById(R.id.image_7_4);

        // All three tints are cleared first, so only one choice ends up highlighted; a row count
        // other than 5, 6 or 7 leaves none highlighted.
        image5x4.clearColorFilter();
        image6x4.clearColorFilter();
        image7x4.clearColorFilter();

        if (numRows == 5) {
            image5x4.setColorFilter(getResources().getColor(R.color.color_blue_ios));
        } else if (numRows == 6) {
            image6x4.setColorFilter(getResources().getColor(R.color.color_blue_ios));
        } else if (numRows == 7) {
            image7x4.setColorFilter(getResources().getColor(R.color.color_blue_ios));
        }
    }
}
