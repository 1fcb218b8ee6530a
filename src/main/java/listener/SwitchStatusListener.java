package listener;

import android.app.Activity;
import android.content.Intent;

import com.evbedex.speakkorean.activity.AnimationsSetting;
import com.evbedex.speakkorean.activity.LibrarySettingActivity;
import com.evbedex.speakkorean.view.SwitchIOS;

import util.IconUtils;
import util.LauncherStatusChecker;

/**
 * Switch of the animations screen (stores "OPEN_CLOSE_ANIMATION"; the screen tells the launcher on
 * leave) or of the App Library screen (stores the App Library flag and tells the home screen).
 */
public final class SwitchStatusListener implements SwitchIOS.OnStatusResult {
    public final Activity activity;

    public SwitchStatusListener(AnimationsSetting activity) {
        this.activity = activity;
    }

    public SwitchStatusListener(LibrarySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(boolean checked) {
        if (activity instanceof AnimationsSetting) {
            IconUtils.setBoolean(activity, "OPEN_CLOSE_ANIMATION", checked);
        } else {
            new LauncherStatusChecker(activity).setLibraryEnabled(checked);
            activity.sendBroadcast(new Intent("RELOAD_LIBRARY_DATA"));
        }
    }
}
