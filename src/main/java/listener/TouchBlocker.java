package listener;

import android.view.View;

import listeners.ConsumeTouchListener;

/**
 * Swallows every touch on the view it is set on (the gift-box overlay of MainSettingActivity), so
 * nothing behind it can be tapped: the shared listeners.ConsumeTouchListener.
 */
public final class TouchBlocker {
    public static final View.OnTouchListener INSTANCE = ConsumeTouchListener.INSTANCE;
}
