package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Window;
import android.widget.Toast;

import com.evbedex.speakkorean.R;

/** Short messages, and the prompt that asks the user to make this app the default home app. */
public final class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the "set as default home app" dialog and returns it; its button opens the system's home-app settings.
     * When the user asked for it (openNow), the settings open at once and no dialog is made (returns null).
     */
    public static Dialog requestDefaultLauncher(final Activity activity, boolean openNow) {
        if (openNow) {
            openHomeSettings(activity);
            return null;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_default_launcher);
        dialog.findViewById(R.id.default_launcher_set).setOnClickListener(v -> {
            dialog.dismiss();
            openHomeSettings(activity);
        });
        dialog.findViewById(R.id.default_launcher_later).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    private static void openHomeSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
