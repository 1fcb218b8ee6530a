/*
 * Turns MotionEvents into a drag along one axis, with the states IDLE, DRAGGING and SETTLING.
 * onTouchEvent starts a drag once the movement along the axis passes the touch slop, is larger
 * than the movement across it, and passes isAllowed. It then sends the displacement and a smoothed
 * velocity to onDrag. An up or cancel moves the state to SETTLING, which reports onDragEnd. Only
 * an outside call to setState(STATE_IDLE) brings the detector back to IDLE.
 */
package com.android.launcher3.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.android.launcher3.Utilities;

/**
 * Follows a one-axis drag past the touch slop and reports start, progress and end to its listener.
 * Displacement grows rightwards / downwards; velocities are in px per ms.
 */
public class SwipeDetector {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /** Scroll condition bits: drags toward smaller / larger coordinates (mirrored in RTL). 0 allows both. */
    public static final int DIRECTION_NEGATIVE = 1;
    public static final int DIRECTION_POSITIVE = 2;

    public static final int STATE_IDLE = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_SETTLING = 3;

    /**
     * The velocity is limited to 3 px per ms (3000 px/s) unless preventMaxVelocity is set.
     */
    private static final float MAX_VELOCITY = 3f;
    /**
     * A release faster than 1 px per ms, in either direction, counts as a fling.
     */
    private static final float FLING_VELOCITY = 1f;
    private static final long ANIMATION_DURATION = 1200;

    public interface Listener {
        void onDragStart(boolean start);

        boolean onDrag(float displacement, float velocity);

        void onDragEnd(float velocity, boolean fling);
    }

    /** Fast start, slow end. */
    public static class ScrollInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // The curve is (t-1)^5 + 1; at t = 0.5 it already gives 0.96875, so most of the motion
            // happens early.
            t -= 1f;
            return t * t * t * t * t + 1f;
        }
    }

    private final Listener mListener;
    private final int mDirection;
    private final float mTouchSlop;
    private final boolean mIsRtl;
    public boolean preventMaxVelocity;
    public int mScrollConditions;
    /**
     * When true, an ACTION_DOWN during SETTLING goes straight back to DRAGGING without waiting for
     * the slop.
     */
    public boolean mIgnoreSlopWhenSettling;

    private int mState = STATE_IDLE;
    private float mDownPos;
    private float mDownOther;
    private float mLastPos;
    private float mVelocity;
    private long mCurrentMillis;

    public SwipeDetector(Context context, Listener listener, int direction) {
        mListener = listener;
        mDirection = direction;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIsRtl = Utilities.isRtl(context.getResources());
    }

    /**
     * A move to DRAGGING always calls onDragStart, passing true unless the drag resumes from
     * SETTLING. A move from DRAGGING to SETTLING stores the new state before calling onDragEnd, so
     * the listener already sees SETTLING. Any other move only stores the state.
     */
    public void setState(int newState) {
        if (newState == STATE_DRAGGING) {
            mListener.onDragStart(mState != STATE_SETTLING);
        } else if (newState == STATE_SETTLING && mState == STATE_DRAGGING) {
            mState = newState;
            // The last smoothed velocity decides the fling: -1.4 px/ms is a fling, 0.8 is not.
            mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > FLING_VELOCITY);
            return;
        }
        mState = newState;
    }

    public boolean isDraggingState() {
        return mState == STATE_DRAGGING;
    }

    public boolean isDraggingOrSettling() {
        return mState == STATE_DRAGGING || mState == STATE_SETTLING;
    }

    public boolean isIdleState() {
        return mState == STATE_IDLE;
    }

    private boolean isAllowed(float displacement) {
        int conditions = mScrollConditions;
        if (conditions == 0) {
            return true;
        }
        // In RTL the two bits swap, so DIRECTION_NEGATIVE (1) becomes DIRECTION_POSITIVE (2) and
        // the reverse.
        if (mIsRtl) {
            conditions = ((conditions & DIRECTION_NEGATIVE) != 0 ? DIRECTION_POSITIVE : 0)
                    | ((conditions & DIRECTION_POSITIVE) != 0 ? DIRECTION_NEGATIVE : 0);
        }
        // A displacement of 0 would test the NEGATIVE bit, but MOVE calls this only after the slop
        // check, so the displacement here is never 0.
        return (conditions & (displacement > 0 ? DIRECTION_POSITIVE : DIRECTION_NEGATIVE)) != 0;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        float pos = mDirection == HORIZONTAL ? ev.getX() : ev.getY();
        float other = mDirection == HORIZONTAL ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down resets the reference points and the velocity, and it sets mCurrentMillis
                // so the first velocity sample is timed from this down.
                mDownPos = mLastPos = pos;
                mDownOther = other;
                mVelocity = 0;
                mCurrentMillis = ev.getEventTime();
                if (mState == STATE_SETTLING && mIgnoreSlopWhenSettling) {
                    setState(STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float displacement = pos - mDownPos;
                // With a slop of 8 px, moving 12 px along the axis and 5 px across it starts the
                // drag, if the direction is allowed.
                if (mState != STATE_DRAGGING && Math.abs(displacement) > mTouchSlop
                        && Math.abs(displacement) > Math.abs(other - mDownOther) && isAllowed(displacement)) {
                    setState(STATE_DRAGGING);
                }
                if (mState == STATE_DRAGGING) {
                    // The velocity uses only the step since the previous event (mLastPos), while
                    // onDrag gets the total displacement from the down point.
                    computeVelocity(pos - mLastPos, ev.getEventTime());
                    mListener.onDrag(displacement, mVelocity);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAGGING) {
                    setState(STATE_SETTLING);
                }
                break;
        }
        // mLastPos is updated on every event, including before the drag starts, so the first
        // velocity step is measured from the previous event, not from the down.
        mLastPos = pos;
        return true;
    }

    /** Velocity from the movement since the previous call, smoothed with the earlier value. */
    public float computeVelocity(float delta, long currentMillis) {
        long previous = mCurrentMillis;
        mCurrentMillis = currentMillis;
        float deltaTime = currentMillis - previous;
        if (deltaTime > 0) {
            float velocity = delta / deltaTime;
            // When the previous velocity is near zero, the new sample is taken as it is; otherwise
            // the two are averaged, so a previous 2.0 and a sample of 1.0 give 1.5. When no time
            // has passed, the velocity is left unchanged, which avoids dividing by zero.
            mVelocity = Math.abs(mVelocity) < 0.001f ? velocity : mVelocity * 0.5f + velocity * 0.5f;
            if (!preventMaxVelocity) {
                mVelocity = Utilities.boundToRange(mVelocity, -MAX_VELOCITY, MAX_VELOCITY);
            }
        }
        return mVelocity;
    }

    /** Settle time in ms for the remaining fraction of the travel at this velocity. */
    public static long calculateDuration(float velocity, float progressNeeded) {
        // The divisor is at least 2 and the travel at least 0.2. Velocity 8 with progress 0.5
        // gives 1200 / 4 * 0.5 = 150 ms, and velocity 0 with progress 0.1 gives 120 ms. Anything
        // under 100 ms is raised to 100.
        float velocityDivisor = Math.max(2f, Math.abs(0.5f * velocity));
        float travelDistance = Math.max(0.2f, progressNeeded);
        return (long) Math.max(100, ANIMATION_DURATION / velocityDivisor * travelDistance);
    }
}
