package oa;

import android.view.MotionEvent;
import android.view.View;

/** Takes every touch on the blur bar of the widget page, so the cards scrolled under it get none. */
public final class BlurTouchListener implements View.OnTouchListener {
    public static final BlurTouchListener INSTANCE = new BlurTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
