package oa;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.widget.FragmentWidget;

import java.util.Collections;

import ba.WidgetsAdapter;
import util.AdLoader;

/**
 * A long press picks a card up and puts the page in edit mode (the add, done and wallpaper buttons
 * show, the list moves below the search bar); dragging it over other cards reorders them and marks
 * the list as changed.
 */
public final class WidgetDragCallback extends ItemTouchHelper.Callback {
    private final FragmentWidget widgetPage;

    public WidgetDragCallback(FragmentWidget widgetPage) {
        this.widgetPage = widgetPage;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        WidgetsAdapter adapter = WidgetsAdapter.of(widgetPage);
        Collections.swap(adapter.items, from.getAdapterPosition(), to.getAdapterPosition());
        adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        adapter.isDirty = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            widgetPage.findViewById(R.id.addOpenWidget).setVisibility(View.VISIBLE);
            widgetPage.findViewById(R.id.doneOpenWidget).setVisibility(View.VISIBLE);
            widgetPage.findViewById(R.id.firstWallpaper).setVisibility(View.VISIBLE);
            AdLoader.isEnabled = true;
            widgetPage.updateSearchBarLayout(true);
        }
    }
}
