package listener;

import android.content.DialogInterface;

import com.evbedex.speakkorean.activity.MainSettingActivity;

/**
 * Dismiss of one of MainSettingActivity's exit dialogs (shown on back): mode 0 the quit-ads sheet,
 * mode 1 the rate/exit dialog. Either way the user is leaving, so the screen closes.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final MainSettingActivity activity;

    public DialogDismissListener(MainSettingActivity activity, int mode) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
