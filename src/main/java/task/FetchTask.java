package task;

import android.view.View;

import com.evbedex.speakkorean.activity.MainSettingActivity;

import util.AdLoader;

/**
 * Ends the gift-box animation of MainSettingActivity: hides the full-screen overlay (back is
 * blocked while it shows) and then shows the full-screen ad the box stands for.
 */
public class FetchTask implements Runnable {
    private final View fullView;
    private final MainSettingActivity activity;

    public FetchTask(View fullView, MainSettingActivity activity) {
        this.fullView = fullView;
        this.activity = activity;
    }

    @Override
    public void run() {
        fullView.setVisibility(View.GONE);
        AdLoader.showFullScreenAds(activity);
    }
}
