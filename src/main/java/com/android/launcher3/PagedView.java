/*
 * Lays out each child one view-width apart along x and moves between them by scrolling this view.
 * It either follows a horizontal drag or animates with a Scroller to a chosen page. A drag starts
 * in onInterceptTouchEvent once horizontal movement passes the touch slop; onTouchEvent then
 * scrolls with the finger and, on release, picks a page from the position and fling velocity and
 * calls snapToPage. snapToPage records mNextPage and starts the Scroller, and computeScroll drives
 * the animation, committing mCurrentPage and telling the listener when it ends.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** Full-size pages side by side, swiped or snapped one at a time. */
public abstract class PagedView extends ViewGroup {

    public interface PagedViewListener {
        /** The page now at rest. */
        void onPageSwitch(int page);

        /** The pages started to move. */
        void onPageScroll();
    }

    protected int mCurrentPage;
    /**
     * -1 means no snap is pending; any other value is the page that a running Scroller, or one not
     * yet committed, is heading to.
     */
    protected int mNextPage = -1;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastX;
    private boolean mIsBeingDragged;
    private PagedViewListener mListener;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // Set to four times the system minimum, so only a brisk flick moves to the neighbouring
        // page; slower releases round to the nearest page.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setPagedViewListener(PagedViewListener listener) {
        mListener = listener;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return mNextPage != -1 ? mNextPage : mCurrentPage;
    }

    public void snapToPage(int page) {
        // Clamped to pages that exist; with no children, the range is 0..0.
        page = Utilities.boundToRange(page, 0, Math.max(0, getChildCount() - 1));
        mNextPage = page;
        int delta = page * getWidth() - getScrollX();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // The scroll takes 350 ms, or 0 ms when the view is already in place, so computeScroll
        // commits on the next frame; the listener still hears onPageScroll and then onPageSwitch.
        mScroller.startScroll(getScrollX(), 0, delta, 0, delta == 0 ? 0 : 350);
        if (mListener != null) {
            mListener.onPageScroll();
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (mNextPage != -1) {
            scrollTo(mNextPage * getWidth(), 0);
            mCurrentPage = mNextPage;
            mNextPage = -1;
            if (mListener != null) {
                mListener.onPageSwitch(mCurrentPage);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // This happens only when idle: it realigns the scroll to the page after a size change
        // without disturbing a running snap or drag. For example, a width change from 1080 to 1920
        // moves page 2 from x 2160 to 3840.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(getNextPage() * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Touching down while a snap is animating catches the pages at once, intercepting
                // the gesture without waiting for the slop.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // A drag needs horizontal travel beyond the slop and greater than the vertical
                // travel, which leaves vertical gestures to the children.
                if (!mIsBeingDragged && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mIsBeingDragged = true;
                    // Resetting mLastX here makes the pages start moving from this point, so the
                    // slop distance is not added as a jump.
                    mLastX = ev.getX();
                    if (mListener != null) {
                        mListener.onPageScroll();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Reuses the slop test when touches reach this view directly, for example
                    // because no child took the down event.
                    onInterceptTouchEvent(ev);
                }
                if (mIsBeingDragged) {
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                    // The scroll stays between the first and last page, with no overscroll.
                    int max = Math.max(0, (getChildCount() - 1) * getWidth());
                    // A finger moving left (mLastX greater than the new x) increases scrollX,
                    // bringing the next page in.
                    int x = Utilities.boundToRange(getScrollX() + (int) (mLastX - ev.getX()), 0, max);
                    scrollTo(x, 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The getWidth() > 0 check guards the division by width below.
                if (mIsBeingDragged && getWidth() > 0) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getXVelocity();
                    float position = getScrollX() / (float) getWidth();
                    // With a position of 1.3, a fast leftward fling (negative velocity) goes to
                    // ceil, page 2, and a fast rightward one goes to floor, page 1. A slow release
                    // rounds, so 1.3 gives page 1 and 1.6 gives page 2.
                    int page = Math.abs(velocity) > mMinFlingVelocity
                            ? (int) (velocity < 0 ? Math.ceil(position) : Math.floor(position)) : Math.round(position);
                    snapToPage(page);
                }
                mIsBeingDragged = false;
                // Released after each gesture; trackVelocity obtains a new tracker on the next
                // event.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
}
