package listener;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.android.launcher3.LauncherAppState;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.MainSettingActivity;

import util.DisplayUtils;

/**
 * The deferred steps of MainSettingActivity, by mode:
 * 0 first start (the launcher never ran): set up the launcher's default settings, on a worker
 * thread; 1 draw the eye to the stars of the rate/exit dialog just shown; 2 reveal the gift box
 * once the ads had their head start (not for a premium user); 3 tap on the sponsored badge: the
 * premium offer.
 */
public class MainAction implements Runnable {
    private final MainSettingActivity activity;
    private final int mode;

    public MainAction(MainSettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The launcher's default profile (grid, icon size) and icon cache, which the
                // settings screens read, are set up before the launcher itself has ever run.
                LauncherAppState.getInstance(activity);
                break;
            case 1: {
                Dialog rateDialog = activity.getRateDialog();
                if (rateDialog == null) {
                    return;
                }
                ScaleAnimation pulse = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                pulse.setDuration(600);
                pulse.setRepeatCount(1);
                rateDialog.findViewById(R.id.stars_layout).startAnimation(pulse);
                break;
            }
            case 2:
                if (!DisplayUtils.isPremium(activity)) {
                    activity.findViewById(R.id.ads_box).setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                activity.launchPremiumFlow(true);
                break;
        }
    }
}
