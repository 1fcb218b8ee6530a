package z9;

import com.evbedex.speakkorean.activity.DesktopSetting;
import com.evbedex.speakkorean.view.SwitchIOS;

import util.IconUtils;
import util.LauncherStatusChecker;

/**
 * The four switches of the home-screen settings: 0 hide navigation bar, 1 "turn on", 2 animated
 * clock, 3 dark mode. DesktopSetting.finish() tells the launcher what changed.
 */
public final class DesktopSwitchListener implements SwitchIOS.OnStatusResult {
    public final DesktopSetting activity;
    public final int which;

    public DesktopSwitchListener(DesktopSetting activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onStatus(boolean checked) {
        LauncherStatusChecker checker = new LauncherStatusChecker(activity);
        switch (which) {
            case 0:
                checker.setHideNavigation(checked);
                break;
            case 1:
                IconUtils.setTurnOn(activity, checked);
                break;
            case 2:
                checker.setAnimatedClock(checked);
                break;
            default:
                checker.setDarkTheme(checked);
                break;
        }
    }
}
