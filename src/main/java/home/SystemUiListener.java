/*
 * Whenever the system reports that the navigation bar is visible again, a new
 * LauncherStatusChecker reads the stored setting, and if that setting hides the bar, the decor
 * view's flags are applied again.
 */
package home;

import android.view.View;

import com.evbedex.speakkorean.activity.HomeActivity;

import util.LauncherStatusChecker;

/** When the system bars come back, hides the navigation bar again if the setting asks for it. */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    private final View decorView;
    private final HomeActivity activity;

    public SystemUiListener(View decorView, HomeActivity activity) {
        this.decorView = decorView;
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && new LauncherStatusChecker(activity).isNavigationHidden()) {
            // In sticky immersive mode, a swipe shows the bars only for a moment. The two layout
            // flags keep the content laid out as if the bar were hidden, so it does not move.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
