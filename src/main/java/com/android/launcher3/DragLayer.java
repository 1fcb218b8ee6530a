/*
 * Root view of the launcher that passes system bar insets down as padding on home_content and
 * decides when a horizontal swipe belongs to the widget page controller. onInterceptTouchEvent
 * watches each gesture from its down event, hands it to the controller once it becomes a clear
 * sideways swipe the launcher allows, and then onTouchEvent feeds the controller until the finger
 * lifts. A release also ends any drag left running in the DragController. Until setup() is called,
 * touches pass straight to the children.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;

import com.android.launcher3.util.TouchController;
import com.evbedex.speakkorean.R;

/**
 * The launcher's root view. It hands the system bar insets to its children and gives a sideways
 * swipe between the first page and the widget page to the widget controller.
 */
public class DragLayer extends InsettableFrameLayout {
    private final int mTouchSlop;
    private Launcher mLauncher;
    private TouchController mController;
    private TouchController mActiveController;
    private float mDownX, mDownY;
    private MotionEvent mDownEvent;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setup(Launcher launcher, TouchController controller) {
        mLauncher = launcher;
        mController = controller;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        return insets;
    }

    @Override
    public void setInsets(Rect insets) {
        super.setInsets(insets);
        View content = findViewById(R.id.home_content);
        if (content != null) {
            content.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    public Rect getInsets() {
        return mInsets;
    }

    /** The descendant's position in this layer; returns the scale of the descendant (1 here). */
    public float getLocationInDragLayer(View descendant, int[] loc) {
        Rect r = new Rect(0, 0, descendant.getWidth(), descendant.getHeight());
        offsetDescendantRectToMyCoords(descendant, r);
        loc[0] = r.left;
        loc[1] = r.top;
        return 1f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLauncher == null || mController == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActiveController = null;
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (mDownEvent != null) {
                    mDownEvent.recycle();
                }
                // A copy of the down event is kept, recycling the previous one, so the controller
                // can be given the gesture's start when it takes over later.
                mDownEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Claims the gesture only past the touch slop and when mostly horizontal: with
                // slop 24, dx 30 and dy 10 take it, while dx 30 and dy 40 do not.
                if (mActiveController == null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                        && mLauncher.canSwipeWidgetPage(dx)) {
                    mActiveController = mController;
                    mActiveController.onControllerTouchEvent(mDownEvent);
                    // Returning true sends the rest of the gesture to onTouchEvent instead of the
                    // children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends at the next release; it is cancelled here, so the source hears the
                // item was not taken.
                if (mLauncher.mDragController.isDragging()) {
                    mLauncher.mDragController.cancelDrag(this);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mActiveController != null) {
            mActiveController.onControllerTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared on release so the next gesture starts unclaimed.
                mActiveController = null;
            }
            return true;
        }
        return false;
    }
}
