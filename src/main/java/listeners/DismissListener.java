package listeners;

import android.view.View;

import com.evbedex.speakkorean.activity.LockAppsActivity;

/**
 * Called (with a null view) whenever the passcode prompt of the App Lock screen closes: puts the
 * switch, the list and the add button back to the stored passcode state.
 */
public final class DismissListener implements View.OnClickListener {
    public final LockAppsActivity activity;

    public DismissListener(LockAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updatePasscodeState();
    }
}
