package z9;

import android.view.View;

import com.evbedex.speakkorean.activity.DesktopSetting;

/** Back (mode 0) and done (mode 1) of the home-screen settings: both close it; finish() applies. */
public final class DesktopClickListener implements View.OnClickListener {
    public final DesktopSetting activity;

    public DesktopClickListener(DesktopSetting activity, int mode) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
