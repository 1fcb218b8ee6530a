package listener;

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
        titleText.setText(info.title);
    }
}
