/*
 * Starts dragging its row through the activity's touch helper the moment the handle is pressed.
 */
package z9;

import android.view.MotionEvent;
import android.view.View;

import com.evbedex.speakkorean.activity.WidgetSettingActivity;

/** Drag handle of a chosen widget row: touching it starts the drag. */
public final class ReorderTouchListener implements View.OnTouchListener {
    public final WidgetSettingActivity activity;
    public final WidgetSettingActivity.AppListAdapter.ItemViewHolder holder;

    public ReorderTouchListener(WidgetSettingActivity activity, WidgetSettingActivity.AppListAdapter.ItemViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first finger down starts a drag, and nothing happens while the activity has no
        // touch helper.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity.getTouchHelper() != null) {
            activity.getTouchHelper().startDrag(holder);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
