package callbacks;

import android.content.Intent;

import com.evbedex.speakkorean.activity.WallPaperActivity;
import com.evbedex.speakkorean.view.SwitchIOS;

import util.PrefUtils;

/** Wallpaper switch: stores whether the launcher shows its own wallpaper and tells the home screen. */
public final class SwitchStatusListener implements SwitchIOS.OnStatusResult {
    public final WallPaperActivity activity;

    public SwitchStatusListener(WallPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(boolean checked) {
        PrefUtils.setWallpaperEnabled(activity, checked);
        activity.sendBroadcast(new Intent("RELOAD_DEFAULT_WALLPAPER"));
    }
}
