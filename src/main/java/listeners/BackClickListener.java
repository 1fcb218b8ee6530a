package listeners;

import android.app.Activity;
import android.view.View;

/** Back button of a screen: acts as the system back key (so the screen's own onBackPressed runs). */
public final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
