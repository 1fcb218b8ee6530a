package home;

import android.app.Dialog;

import com.evbedex.speakkorean.activity.HomeActivity;

/** Shows a popup of the home screen: mode 0 the rating popup, mode 1 the upgrade popup. */
public final class HomeRunnable implements Runnable {
    private final HomeActivity activity;
    private final int mode;

    public HomeRunnable(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = mode == 0 ? activity.getRatingDialog() : activity.getUpgradeDialog();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
