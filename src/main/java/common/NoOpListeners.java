package common;

import android.view.View;

/** A click listener that does nothing: the view takes the click so it does not fall through. */
public final class NoOpListeners implements View.OnClickListener {
    public static final NoOpListeners INSTANCE = new NoOpListeners();

    @Override
    public void onClick(View v) {
    }
}
