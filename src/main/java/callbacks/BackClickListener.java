package callbacks;

import android.app.Activity;
import android.view.View;

/** Back arrow of a settings screen: same as the system back. */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
