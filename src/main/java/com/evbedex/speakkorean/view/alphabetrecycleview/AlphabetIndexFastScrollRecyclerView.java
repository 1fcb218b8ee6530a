package com.evbedex.speakkorean.view.alphabetrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fastscroll.IndexScroller;

/**
 * RecyclerView with an index bar (A-Z, the sections of an adapter that is a SectionIndexer) drawn
 * at its right edge; touching or dragging on the bar scrolls to that section.
 */
public class AlphabetIndexFastScrollRecyclerView extends RecyclerView {
    private final IndexScroller scroller;

    public AlphabetIndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public AlphabetIndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new IndexScroller(this);
    }

    public IndexScroller getScroller() {
        return scroller;
    }

    /** Shows the current section of the bar in the highlight colour. */
    public void setIndexBarHighLateTextVisibility(boolean visible) {
        scroller.highlightTextVisible = visible;
        invalidate();
    }

    /** Colour resource of the highlighted section. */
    public void setIndexbarHighLateTextColor(int colorRes) {
        scroller.highlightTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        scroller.setAdapter(adapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        scroller.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && scroller.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
