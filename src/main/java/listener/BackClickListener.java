package listener;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** Back button: closes the screen it was made for, or dismisses the dialog it was made for. */
public final class BackClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    public BackClickListener(Activity activity) {
        this.activity = activity;
        this.dialog = null;
    }

    public BackClickListener(Dialog dialog) {
        this.activity = null;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            activity.onBackPressed();
        }
    }
}
