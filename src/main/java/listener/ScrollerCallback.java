package listener;

import fastscroll.IndexScroller;

/** Index-bar callback of the edit-apps list: the list scrolls by itself, nothing more to do. */
public final class ScrollerCallback implements IndexScroller.Callback {
    @Override
    public void onSectionSelected(int section) {
    }
}
