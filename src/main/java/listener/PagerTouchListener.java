package listener;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evbedex.speakkorean.widget.PagerIndicator;

import java.util.Map;

/**
 * Scrubbing along the page dots switches the page under the finger: the indicator's listener gets
 * the page of the nearest marker. A plain tap is left to the indicator's click listener.
 */
public class PagerTouchListener implements View.OnTouchListener {
    private final PagerIndicator indicator;
    private float downX;
    private boolean scrubbing;

    public PagerTouchListener(PagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                scrubbing = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!scrubbing && Math.abs(event.getX() - downX)
                        < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    return false;
                }
                scrubbing = true;
                selectPageAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    // The view saw the touch start: end it without a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return false;
            default:
                return scrubbing;
        }
    }

    private void selectPageAt(float x) {
        PagerIndicator.OnPagerChangedListener listener = indicator.getOnPagerChangedListener();
        if (listener == null || indicator.getViewPoints().isEmpty()) {
            return;
        }
        // Markers are laid out in page order, so the rank of the nearest one by x is its slot in
        // the visible window.
        Point nearest = null;
        for (Point p : indicator.getViewPoints().values()) {
            if (nearest == null || Math.abs(p.x - x) < Math.abs(nearest.x - x)) {
                nearest = p;
            }
        }
        int slot = 0;
        for (Point p : indicator.getViewPoints().values()) {
            if (p.x < nearest.x) {
                slot++;
            }
        }
        int page = indicator.getVisibleRange()[0] + slot;
        if (page != indicator.getSelectedPage()) {
            indicator.setActiveMarker(page);
            listener.onPageChanged(page);
        }
    }
}
