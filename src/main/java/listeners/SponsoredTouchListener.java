/*
 * Moves the badge by rewriting its FrameLayout left and top margins. Each move is measured from
 * the raw touch point and the margins saved on the down event, all kept in fields of the
 * SponsoredView. The gesture detector gets each event before the drag logic runs. The suppressTap
 * flag is reset on down and set once a move leaves the touch slop.
 */
package listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.evbedex.speakkorean.view.SponsoredView;

/**
 * Lets the user drag the sponsored badge inside its SponsoredView (through its margins) and hands
 * every event to the tap detector; a drag suppresses the tap until the next touch.
 */
public class SponsoredTouchListener implements View.OnTouchListener {
    private final SponsoredView sponsoredView;
    private final GestureDetector detector;
    private final FrameLayout.LayoutParams params;
    private final View badge;

    public SponsoredTouchListener(SponsoredView sponsoredView, GestureDetector detector,
                                  FrameLayout.LayoutParams params, View badge) {
        this.sponsoredView = sponsoredView;
        this.detector = detector;
        this.params = params;
        this.badge = badge;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Fed before the switch, so the detector sees each event, down included, whatever the drag
        // logic does with it.
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sponsoredView.suppressTap = false;
                // Raw screen coordinates, so the offset stays correct while the badge, and with it
                // the view's own coordinate space, moves under the finger.
                sponsoredView.touchStartX = event.getRawX();
                sponsoredView.touchStartY = event.getRawY();
                // Margins at the start of the drag.
                sponsoredView.tempLocation[0] = params.leftMargin;
                sponsoredView.tempLocation[1] = params.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - sponsoredView.touchStartX;
                float dy = event.getRawY() - sponsoredView.touchStartY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Both offsets under the slop and no drag started yet: the move is treated as
                // jitter. Once suppressTap is set, even small moves keep following the finger.
                if (!sponsoredView.suppressTap && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    break;
                }
                sponsoredView.suppressTap = true;
                // Largest margins that keep the badge inside the parent; Math.max(0, …) covers a
                // badge larger than its parent.
                int maxX = Math.max(0, sponsoredView.getWidth() - badge.getWidth());
                int maxY = Math.max(0, sponsoredView.getHeight() - badge.getHeight());
                // Start margin plus offset, clamped to [0, maxX]. For example, a parent 300 wide,
                // a badge 100 wide, a start margin of 150 and dx of +80 give 230, clamped to 200.
                params.leftMargin = Math.max(0, Math.min(maxX, (int) (sponsoredView.tempLocation[0] + dx)));
                params.topMargin = Math.max(0, Math.min(maxY, (int) (sponsoredView.tempLocation[1] + dy)));
                badge.setLayoutParams(params);
                break;
            default:
                break;
        }
        // Each event is consumed, so the following moves and the up keep arriving at this
        // listener.
        return true;
    }
}
