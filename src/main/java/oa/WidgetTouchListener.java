package oa;

import android.view.MotionEvent;
import android.view.View;

import com.evbedex.speakkorean.widget.FragmentWidget;

/**
 * On the add-widgets panel: its content takes its own touches, so a touch that reaches the panel
 * itself is outside the content, and lifting the finger there closes the panel.
 */
public final class WidgetTouchListener implements View.OnTouchListener {
    private final FragmentWidget widgetPage;

    public WidgetTouchListener(FragmentWidget widgetPage) {
        this.widgetPage = widgetPage;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            widgetPage.hideAddOpenWidgetsView(null);
        }
        return true;
    }
}
