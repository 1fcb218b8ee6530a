package listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the view it is set on (the gift-box overlay of MainSettingActivity), so
 * nothing behind it can be tapped.
 */
public final class TouchBlocker implements View.OnTouchListener {
    public static final TouchBlocker INSTANCE = new TouchBlocker();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
