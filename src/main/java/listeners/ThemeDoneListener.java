package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.activity.ThemeSetting;

import util.IconUtils;

/**
 * Done button of the theme picker: stores the chosen theme, reloads the home screen when it
 * changed, and closes the picker.
 */
public final class ThemeDoneListener implements View.OnClickListener {
    public final ThemeSetting activity;
    public final boolean initialIsNight;

    public ThemeDoneListener(ThemeSetting activity, boolean initialIsNight) {
        this.activity = activity;
        this.initialIsNight = initialIsNight;
    }

    @Override
    public void onClick(View v) {
        boolean night = ((RadioButton) activity.findViewById(R.id.theme_dark)).isChecked();
        IconUtils.setNightTheme(activity, night);
        if (night != initialIsNight) {
            activity.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        }
        activity.finish();
    }
}
