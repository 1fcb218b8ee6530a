package listeners;

import android.view.MotionEvent;
import android.view.View;

/** Takes every touch, so nothing below the view receives it. */
public final class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
