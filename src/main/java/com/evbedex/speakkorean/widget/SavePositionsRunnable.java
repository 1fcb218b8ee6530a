package com.evbedex.speakkorean.widget;

import android.graphics.Point;
import android.view.View;

import com.evbedex.speakkorean.activity.WidgetSettingActivity;

import java.util.ArrayList;
import java.util.Map;

import ha.AppItem;
import util.IconUtils;

/**
 * Two jobs. With a PagerIndicator (posted after its markers changed): records the centre of each
 * marker in the indicator's viewPoints, which the indicator's touch listener reads. With the widget
 * settings screen (run on its executor): saves the ids of the chosen widgets, in order, where the
 * widget page loads them, then asks the home screen to reload.
 */
public final class SavePositionsRunnable implements Runnable {
    private final PagerIndicator indicator;
    private final WidgetSettingActivity activity;

    public SavePositionsRunnable(PagerIndicator indicator) {
        this.indicator = indicator;
        this.activity = null;
    }

    public SavePositionsRunnable(WidgetSettingActivity activity) {
        this.indicator = null;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (indicator != null) {
            for (Map.Entry<View, Point> entry : indicator.getViewPoints().entrySet()) {
                View marker = entry.getKey();
                entry.getValue().set((marker.getLeft() + marker.getRight()) / 2,
                        (marker.getTop() + marker.getBottom()) / 2);
            }
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (AppItem item : activity.getChosenItems()) {
            if (item != null) {
                ids.add(item.id);
            }
        }
        IconUtils.saveChosenOrder(activity, ids);
        activity.sendBroadcast(new android.content.Intent("RELOAD_HOME_LAUNCHER"));
    }
}
