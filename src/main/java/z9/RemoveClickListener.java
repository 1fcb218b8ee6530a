/*
 * Moves one AppItem between WidgetSettingActivity's two lists when its row button is clicked, then
 * refreshes both adapters.
 */
package z9;

import android.view.View;

import com.evbedex.speakkorean.activity.WidgetSettingActivity;

import ha.AppItem;

/** Remove/add icon of a widget row: moves the item from its list to the other one. */
public final class RemoveClickListener implements View.OnClickListener {
    public final WidgetSettingActivity.AppListAdapter adapter;
    public final AppItem item;
    public final WidgetSettingActivity activity;

    public RemoveClickListener(WidgetSettingActivity.AppListAdapter adapter, AppItem item, WidgetSettingActivity activity, int position) {
        this.adapter = adapter;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A failed remove, as from a second click on the same row, stops here, so the item is
        // never added to the other list twice.
        if (!adapter.getItems().remove(item)) {
            return;
        }
        // An adapter with reorder shown sends the item to the available list, and any other
        // adapter sends it to the chosen list.
        if (adapter.getShowReorder()) {
            activity.getAvailableItems().add(item);
        } else {
            activity.getChosenItems().add(item);
        }
        activity.getChosenAdapter().notifyDataSetChanged();
        activity.getAppsAdapter().notifyDataSetChanged();
    }
}
