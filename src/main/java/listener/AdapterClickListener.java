package listener;

import android.view.View;

import com.android.launcher3.ShortcutInfo;
import com.evbedex.speakkorean.activity.EditAppActivity;

/** Tap on an app of the edit-apps list (the row's tag is its ShortcutInfo): opens its edit dialog. */
public final class AdapterClickListener implements View.OnClickListener {
    public final EditAppActivity activity;

    public AdapterClickListener(EditAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ShortcutInfo) {
            EditAppActivity.showEditDialog(activity, (ShortcutInfo) v.getTag());
        }
    }
}
