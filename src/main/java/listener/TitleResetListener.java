package listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.activity.EditAppActivity;

/** "Reset name" of the edit dialog: puts the app's own name back into the field. */
public final class TitleResetListener implements View.OnClickListener {
    public final EditAppActivity activity;
    public final ShortcutInfo info;
    public final EditText titleText;

    public TitleResetListener(EditAppActivity activity, ShortcutInfo info, EditText titleText) {
        this.activity = activity;
        this.info = info;
        this.titleText = titleText;
    }

    @Override
    public void onClick(View v) {
        activity.customTitle = null;
        titleText.setText(ownTitle(activity, info));
    }

    /** The app's own name: the list shows the home screen's, which may be a name the user gave it. */
    public static CharSequence ownTitle(Context context, ShortcutInfo info) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getActivityInfo(info.getTargetComponent(), 0).loadLabel(pm);
        } catch (Exception e) {
            return info.title;
        }
    }
}
