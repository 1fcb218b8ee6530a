/*
 * Turns HomeActivity's touch events into the pull-down gesture. A down records the start point and
 * asks canFling once whether this touch may pull at all. Moves then either drop a sideways touch
 * or, past the slop downward, start a drag that drives setSearchProgress. Release picks fling(0,
 * 1) or fling(0, -1). One VelocityTracker is reused across touches and cleared on each down.
 */
package utils;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.evbedex.speakkorean.activity.HomeActivity;

/**
 * HomeActivity's vertical gesture: pulling down on the home screen fades the search screen in,
 * and a downward fling (or enough pull) opens it.
 */
public class SwipeDetector {
    public final HomeActivity launcher;
    /** Height the pull is measured against. */
    public int screenHeight;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;
    private boolean mTracking;
    private boolean mDragging;

    public SwipeDetector(HomeActivity launcher) {
        this.launcher = launcher;
        screenHeight = launcher.getScreenHeight();
        ViewConfiguration config = ViewConfiguration.get(launcher);
        mTouchSlop = config.getScaledTouchSlop();
        // Four times the system minimum, in pixels per second as computeCurrentVelocity(1000)
        // gives them, so only a firm flick decides the gesture on its own.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    /** True when the search screen can be pulled in: nothing else covers or moves the home screen. */
    public boolean canFling() {
        return !mDragging && !launcher.isSearchVisible() && launcher.isPassCodeGone
                && launcher.mOpenWidgetView.getVisibility() != View.VISIBLE
                && launcher.mHelpView.getVisibility() != View.VISIBLE
                && !launcher.mDragController.isDragging();
    }

    /** vy > 0 opens the search screen, vy < 0 closes it. */
    public void fling(float vx, float vy) {
        if (vy > 0) {
            launcher.openSearchView();
        } else {
            launcher.closeSearchView();
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // canFling is checked only here, so a touch that begins while something covers or
                // moves the home screen is ignored until the next down.
                mTracking = canFling();
                mDragging = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    // Once sideways movement passes the slop and beats the vertical movement,
                    // tracking ends for this touch, so a page swipe never pulls the search screen.
                    if (Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getX() - mDownX) > Math.abs(dy)) {
                        mTracking = false;
                    } else if (dy > mTouchSlop) {
                        mDragging = true;
                    }
                }
                if (mDragging) {
                    // Full progress comes at 30% of screenHeight, clamped to 0..1: with 2000 px,
                    // dy 300 gives 300 / 600 = 0.5, and any upward dy gives 0.
                    launcher.setSearchProgress(Math.min(1f, Math.max(0f, dy / (screenHeight * 0.3f))));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // UP and CANCEL return before the shared addMovement at the end, so the
                    // release event is added here for the velocity to include it.
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vy = mVelocityTracker.getYVelocity();
                    // A fast downward flick opens and a fast upward one closes; anything slower
                    // opens only past 15% of screenHeight, which is 300 px of 2000.
                    boolean open = vy > mMinFlingVelocity || (vy > -mMinFlingVelocity && ev.getY() - mDownY > screenHeight * 0.15f);
                    mDragging = false;
                    fling(0f, open ? 1f : -1f);
                }
                mTracking = false;
                return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
}
