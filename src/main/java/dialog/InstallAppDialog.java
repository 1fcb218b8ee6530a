package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evbedex.speakkorean.R;

/**
 * Offer to install a partner app that is not on the device: "Install" opens the app's store page
 * (the Play Store app, else its web page). The constructor builds and shows the dialog.
 */
public class InstallAppDialog extends AlertDialog {

    public InstallAppDialog(final Activity activity, boolean cancelable,
                            DialogInterface.OnDismissListener dismissListener, final String packageName) {
        super(activity);
        setTitle(R.string.install_app_title);
        setMessage(activity.getString(R.string.install_app_message, packageName));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.install_app_button), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore(activity, packageName);
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
        setCancelable(cancelable);
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
        show();
    }

    static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
