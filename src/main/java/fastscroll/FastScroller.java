/*
 * Index bar on a RecyclerView's right edge, driven by its host: onSizeChanged sets the bar's
 * rectangle, setAdapter picks up a SectionIndexer, and draw and onTouchEvent must be forwarded. A
 * touch on the bar maps the finger's y to a section cell, scrolls the list to that section's first
 * position and invalidates the list so the bar redraws. Subclasses hook in through
 * highlightedSection, sectionColor and onSectionChanged. Without a SectionIndexer adapter there
 * are no sections, so the bar neither draws nor takes touches.
 */
package fastscroll;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Index bar at the right edge of a RecyclerView: draws the sections of the adapter (a
 * SectionIndexer) one under the other and scrolls the list to the section under the finger.
 */
public class FastScroller {
    /** Told when the user starts and stops dragging on the index bar. */
    public interface OnFastScrollStateChangeListener {
        void onFastScrollStart();

        void onFastScrollStop();
    }

    public OnFastScrollStateChangeListener onFastScrollStateChangeListener;
    public final RecyclerView recyclerView;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF barRect = new RectF();
    public SectionIndexer indexer;
    /**
     * The section last scrolled to during a drag, or -1 outside a drag; it lets scrollTo skip
     * repeated moves inside one cell.
     */
    public int currentSection = -1;
    public int highlightTextColor = Color.BLACK;
    /**
     * True from an ACTION_DOWN on the bar until ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragging;

    public FastScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                recyclerView.getResources().getDisplayMetrics()));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // An adapter that is not a SectionIndexer clears the indexer, which leaves the bar empty.
        indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    public void onSizeChanged(int w, int h) {
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                recyclerView.getResources().getDisplayMetrics());
        // A strip 20dp wide along the right edge, spanning the full height.
        barRect.set(w - width, 0, w, h);
    }

    public Object[] getSections() {
        Object[] sections = indexer != null ? indexer.getSections() : null;
        // Never returns null, so callers only need to check the length.
        return sections != null ? sections : new Object[0];
    }

    /** Section drawn in highlightTextColor, -1 for none; IndexScroller highlights the current one. */
    public int highlightedSection() {
        return -1;
    }

    /** Colour of one letter of the bar, given the highlighted section (asked once per draw). */
    public int sectionColor(int section, int highlighted) {
        return section == highlighted ? highlightTextColor : Color.GRAY;
    }

    public void draw(Canvas canvas) {
        Object[] sections = getSections();
        // Nothing is drawn before onSizeChanged gives the bar a size.
        if (sections.length == 0 || barRect.isEmpty()) {
            return;
        }
        // Each section gets an equal cell; for example, 26 sections in 520 px gives 20 px each.
        float cell = barRect.height() / sections.length;
        int highlighted = highlightedSection();
        for (int i = 0; i < sections.length; i++) {
            textPaint.setColor(sectionColor(i, highlighted));
            // Ascent is negative, so this centres the text vertically in its cell.
            float baseline = barRect.top + cell * i + (cell - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), baseline, textPaint);
        }
    }

    public boolean contains(float x, float y) {
        return getSections().length > 0 && barRect.contains(x, y);
    }

    /** Returns true when the event belongs to the index bar. */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!contains(ev.getX(), ev.getY())) {
                    return false;
                }
                dragging = true;
                if (onFastScrollStateChangeListener != null) {
                    onFastScrollStateChangeListener.onFastScrollStart();
                }
                // The list jumps as soon as the finger lands, not only on move.
                scrollTo(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(ev.getY());
                }
                // Once a drag has started, moves outside the bar keep scrolling; scrollTo clamps
                // them to the first or last section.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Reset so the next drag's first section is not skipped as a repeat.
                currentSection = -1;
                if (onFastScrollStateChangeListener != null) {
                    onFastScrollStateChangeListener.onFastScrollStop();
                }
                // Redraws the list, so a highlight tied to the drag can change back.
                recyclerView.invalidate();
                return true;
            default:
                return dragging;
        }
    }

    public void scrollTo(float y) {
        Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        // For example, with the top at 0 and 20 px cells, y = 130 gives section 6; a y above or
        // below the bar is clamped to the first or last section.
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        if (section == currentSection) {
            return;
        }
        currentSection = section;
        // indexer is non-null here, because getSections returned sections only if an indexer is
        // set.
        int position = indexer.getPositionForSection(section);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        onSectionChanged(section);
        recyclerView.invalidate();
    }

    /** Called when dragging reaches another section. */
    public void onSectionChanged(int section) {
    }
}
