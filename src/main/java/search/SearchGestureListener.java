/*
 * Gesture callback for the results: on each scroll it compares where the drag began with the
 * scroll view's screen top, and mostly vertical drags hide the keyboard.
 */
package search;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evbedex.speakkorean.fragment.SearchFullScreenDialog;

/** Scrolling the results (a vertical drag that starts on them) closes the keyboard. */
public class SearchGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View scrollView;
    private final SearchFullScreenDialog dialog;

    public SearchGestureListener(View scrollView, SearchFullScreenDialog dialog) {
        this.scrollView = scrollView;
        this.dialog = dialog;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        // Both values are screen coordinates, and e1 can be null; a drag starting at y=300 over a
        // view whose top is 400 is ignored.
        if (e1 != null && e1.getRawY() >= location[1] && Math.abs(distanceY) > Math.abs(distanceX)) {
            dialog.hideKeyboard();
        }
        return false;
    }
}
