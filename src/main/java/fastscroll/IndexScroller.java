package fastscroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The fast scroller of AlphabetIndexFastScrollRecyclerView: the index bar, which can show the
 * section of the list's top row (or the one being dragged to) in a highlight colour, and tells its
 * callback each section the user drags to.
 */
public class IndexScroller extends FastScroller {
    /** Told each section the user drags to on the index bar. */
    public interface Callback {
        void onSectionSelected(int section);
    }

    public Callback callback;
    public boolean highlightTextVisible;

    public IndexScroller(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public int highlightedSection() {
        if (!highlightTextVisible || indexer == null) {
            return -1;
        }
        int current = currentSection;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (current < 0 && manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            current = first == RecyclerView.NO_POSITION ? -1 : indexer.getSectionForPosition(first);
        }
        return current;
    }

    @Override
    public void onSectionChanged(int section) {
        if (callback != null) {
            callback.onSectionSelected(section);
        }
    }
}
